package com.tridium.platform.hx;

import com.tridium.platform.ntp.BNtpPlatformService;
import com.tridium.platform.ntp.BNtpServer;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxNtpPlatSvcQnxEditor is the browser form of a host's NTP platform service: a text field for
 * each of its simple, writable settings and those of each of its time servers.
 */
@NiagaraType
public class BHxNtpPlatSvcQnxEditor
  extends BHxView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxNtpPlatSvcQnxEditor.class);

  public void write(HxOp op)
    throws Exception
  {
    BComponent service = (BComponent)op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table class='ntp'>");
    // The service's own settings carry no prefix. Server settings are named "timeServers.<slot>."
    // so that two servers' fields never share a name.
    writeFields(service, "", op);
    // each time server's settings follow, named under timeServers and the server's slot
    for (BNtpServer s : ((BNtpPlatformService)service).getTimeServers().getChildren(BNtpServer.class))
      writeFields(s, "timeServers." + s.getName() + ".", op);
    out.w("</table>");
  }

  private static void writeFields(BComplex c, String prefix, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    for (Property p : settings(c))
    {
      // Every text goes through safe, so names and values are escaped in the HTML; a readonly form
      // disables the inputs.
      out.w("<tr><td>").safe(c.getDisplayName(p, op)).w("</td><td><input type='text' name='").safe(op.scope(prefix + p.getName()))
        .w("' value='").safe(((BSimple)c.get(p)).encodeToString()).w("'").w(op.isReadonly() ? " disabled='disabled'" : "").w("/></td></tr>");
    }
  }

  /** Writes the submitted settings and time servers into the service and saves them to the platform; a readonly form changes nothing. */
  public BObject save(HxOp op)
    throws Exception
  {
    BNtpPlatformService service = (BNtpPlatformService)op.get();
    // A readonly form is never applied, even when values are posted.
    if (op.isReadonly()) return service;
    saveFields(service, "", op);
    // Uses the same prefixes as write, so the posted names match the fields written.
    for (BNtpServer s : service.getTimeServers().getChildren(BNtpServer.class))
      saveFields(s, "timeServers." + s.getName() + ".", op);
    // Saving to the platform comes after every field is set. A value that fails to decode throws
    // first, so nothing reaches the platform, though settings set before it stay changed in the
    // service.
    service.savePlatformServiceProperties();
    return service;
  }

  private static void saveFields(BComplex c, String prefix, HxOp op)
    throws Exception
  {
    for (Property p : settings(c))
    {
      String v = op.getFormValue(prefix + p.getName());
      // A field that was not posted keeps its value; the text is decoded by the type of the
      // current value.
      if (v != null) c.set(p, (BSimple)((BSimple)c.get(p)).decodeFromString(v), op);
    }
  }

  private static Property[] settings(BComplex service)
  {
    java.util.List<Property> list = new java.util.ArrayList<>();
    for (Property p : service.getPropertiesArray())
    {
      // Only simple values that are neither readonly nor hidden get a field. Write and save both
      // use this filter, so they always agree on the fields.
      if (service.get(p) instanceof BSimple && (service.getFlags(p) & (Flags.READONLY | Flags.HIDDEN)) == 0) list.add(p);
    }
    return list.toArray(new Property[0]);
  }
}
