// Stand-in for the security application's core module (absent): BLdapServer, an LDAP server by name.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapServer extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BLdapServer.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property ldapServerName = newProperty(0, "", javax.baja.sys.BFacets.make("key", true));
}
