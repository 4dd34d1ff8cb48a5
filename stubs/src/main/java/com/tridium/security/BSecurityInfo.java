// Stand-in for the host framework's security info of a source (the security module is absent): its name, a link to it, and dynamic facts such as the certificate "alias" it uses.
package com.tridium.security;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSecurityInfo
  extends BComponent
{
  public static final Property sourceName = newProperty(0, "", null);
  public String getSourceName() { return getString(sourceName); }
  public void setSourceName(String v) { setString(sourceName, v, null); }

  public static final Property hyperlink = newProperty(0, BOrd.NULL, null);
  public BOrd getHyperlink() { return (BOrd)get(hyperlink); }
  public void setHyperlink(BOrd v) { set(hyperlink, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecurityInfo.class);
}
