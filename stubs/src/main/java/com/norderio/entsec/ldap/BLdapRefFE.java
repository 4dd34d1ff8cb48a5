// Stand-in for the security application's core module (absent): BLdapRefFE, the field editor type that an LDAP attribute's mapped ord names; the Hx editor is its agent.
package com.norderio.entsec.ldap;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapRefFE extends BObject
{
  public static final Type TYPE = Sys.loadType(BLdapRefFE.class);
  @Override public Type getType() { return TYPE; }
}
