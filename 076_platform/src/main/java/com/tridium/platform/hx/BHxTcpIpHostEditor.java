package com.tridium.platform.hx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.tcpip.BTcpIpHostSettings;

/**
 * BHxTcpIpHostEditor is the browser form of a host's TCP/IP settings: host
 * name, domain, default gateway and DNS hosts (comma separated).
 */
@NiagaraType
public class BHxTcpIpHostEditor
  extends BHxView
{
  /**
   * One shared instance serves every request; the editor keeps no state of its own.
   */
  public static final BHxTcpIpHostEditor INSTANCE = new BHxTcpIpHostEditor();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxTcpIpHostEditor.class);

  /**
   * The DNS hosts are not among these fields; they are edited as one comma-separated field.
   */
  private static final Property[] FIELDS = { BTcpIpHostSettings.hostName, BTcpIpHostSettings.domain, BTcpIpHostSettings.defaultGateway };

  public void write(HxOp op)
    throws Exception
  {
    BTcpIpHostSettings s = (BTcpIpHostSettings)op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table class='tcpipHost'>");
    for (Property p : FIELDS) row(out, op, p.getName(), s.getString(p));
    row(out, op, "dnsHosts", join(s));
    out.w("</table>");
  }

  private static void row(HtmlWriter out, HxOp op, String name, String value)
  {
    out.w("<tr><td>").safe(op.getLexicon("platform").getText("TcpIpHostEditor." + name)).w("</td><td><input type='text' name='")
      .safe(op.scope(name)).w("' value='").safe(value).w("'").w(op.isReadonly() ? " disabled='disabled'" : "").w("/></td></tr>");
  }

  private static String join(BTcpIpHostSettings s)
  {
    StringBuilder sb = new StringBuilder();
    // Hosts "ns1" and "ns2" show as "ns1,ns2"; no hosts gives an empty field.
    for (Property p : s.getDnsHosts().getPropertiesArray()) sb.append(sb.length() > 0 ? "," : "").append(s.getDnsHosts().get(p));
    return sb.toString();
  }

  /** Writes the submitted fields into the settings; a readonly form changes nothing. */
  public BObject save(HxOp op)
    throws Exception
  {
    BTcpIpHostSettings s = (BTcpIpHostSettings)op.get();
    if (op.isReadonly()) return s;
    for (Property p : FIELDS)
    {
      String v = op.getFormValue(p.getName());
      // A field that was not posted keeps its value; a posted one is trimmed.
      if (v != null) s.setString(p, v.trim(), null);
    }
    String dns = op.getFormValue("dnsHosts");
    // A DNS field that was not posted leaves the list as it is; a posted empty field clears it.
    if (dns != null)
    {
      // The whole list is replaced. Blank entries are dropped and the kept ones are named host0,
      // host1 and so on in order, so " a, ,b" gives host0 "a" and host1 "b".
      s.getDnsHosts().removeAll();
      int i = 0;
      for (String h : dns.split(",")) if (!h.trim().isEmpty()) s.getDnsHosts().add("host" + i++, BString.make(h.trim()));
    }
    return s;
  }
}
