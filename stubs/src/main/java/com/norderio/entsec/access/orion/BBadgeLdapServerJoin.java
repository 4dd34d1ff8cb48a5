// Stand-in for the access-control application's link of a badge to the LDAP server it was imported from (entsec module absent), in the Orion database.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBadgeLdapServerJoin
  extends BOrionObject
{
  /** The badge. */
  public static final Property badge = newProperty(0, com.tridium.orion.BRef.make(BBadge.TYPE.getTypeSpec()), BFacets.make("key", true));
  /** The name of the LDAP server. */
  public static final Property ldapServer = newProperty(0, "", BFacets.make("width", 64));

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BBadgeLdapServerJoin.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
