// Stand-in for the security application's core module (absent): BAccessRightLdapGroupJoin, the LDAP group an access right was imported from.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessRightLdapGroupJoin extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BAccessRightLdapGroupJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property accessRight = newProperty(0, com.tridium.orion.BRef.make(BAccessRight.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property ldapGroup = newProperty(0, "", null);
}
