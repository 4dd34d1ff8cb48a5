// Stand-in for the security application's core module (absent): BLdapGroupRefFE, the field editor type that the mapped ord of an LDAP group attribute names; the Hx editor is its agent.
package com.norderio.entsec.ldap;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapGroupRefFE extends BObject
{
  public static final Type TYPE = Sys.loadType(BLdapGroupRefFE.class);
  @Override public Type getType() { return TYPE; }
}
