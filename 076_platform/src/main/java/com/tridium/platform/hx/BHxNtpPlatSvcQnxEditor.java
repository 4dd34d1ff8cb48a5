package com.tridium.platform.hx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxNtpPlatSvcQnxEditor is the browser form of a host's NTP platform service: a text field for
 * each of its simple, writable settings.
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
    for (Property p : settings(service))
    {
      out.w("<tr><td>").safe(service.getDisplayName(p, op)).w("</td><td><input type='text' name='").safe(op.scope(p.getName()))
        .w("' value='").safe(((BSimple)service.get(p)).encodeToString()).w("'").w(op.isReadonly() ? " disabled='disabled'" : "").w("/></td></tr>");
    }
    out.w("</table>");
  }

  /** Writes the submitted settings into the service and saves them to the host; a readonly form changes nothing. */
  public BObject save(HxOp op)
    throws Exception
  {
    BComponent service = (BComponent)op.get();
    if (op.isReadonly()) return service;
    for (Property p : settings(service))
    {
      String v = op.getFormValue(p.getName());
      if (v != null) service.set(p, (BSimple)((BSimple)service.get(p)).decodeFromString(v), op);
    }
    if (service instanceof com.tridium.platform.BPlatformService) ((com.tridium.platform.BPlatformService)service).savePlatformServiceProperties();
    return service;
  }

  private static Property[] settings(BComponent service)
  {
    java.util.List<Property> list = new java.util.ArrayList<>();
    for (Property p : service.getPropertiesArray())
    {
      if (service.get(p) instanceof BSimple && !Flags.isReadonly(service, p) && !Flags.isHidden(service, p)) list.add(p);
    }
    return list.toArray(new Property[0]);
  }
}
