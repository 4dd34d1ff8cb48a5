// Stand-in for the security application's core module (absent): BLdapGroup, an LDAP group by name.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLdapGroup extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BLdapGroup.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property ldapGroupName = newProperty(0, "", javax.baja.sys.BFacets.make("key", true));
}
