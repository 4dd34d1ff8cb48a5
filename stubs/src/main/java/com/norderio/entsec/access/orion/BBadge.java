// Stand-in for the access-control application's badge record (entsec module absent): a credential by its badge id, held by a person, in the Orion database.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBadge
  extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property badgeId = newProperty(0, "", BFacets.make(BFacets.make("key", true), BFacets.make("width", 64)));
  public static final Property credential = newProperty(0, 0, null);
  public static final Property facilityCode = newProperty(0, 0, null);
  public static final Property enabled = newProperty(0, true, null);
  /** The person holding the badge. */
  public static final Property owner = newProperty(0, com.tridium.orion.BRef.make(BPerson.TYPE.getTypeSpec()), null);
  public static final Property tenant = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BTenant.TYPE.getTypeSpec()), null);
  public static final Property wiegandFormat = newProperty(0, com.tridium.orion.BRef.make(BWiegandFormat.TYPE.getTypeSpec()), null);
  public static final Property validFrom = newProperty(0, "", BFacets.make("width", 40));
  public static final Property validTo = newProperty(0, "", BFacets.make("width", 40));

  /** A new badge has an id of its own until one is given. */
  public BBadge() { setString(badgeId, javax.baja.util.BUuid.make().encodeToString(), null); }

  public String getBadgeId() { return getString(badgeId); }

  /** A reference to the person holding the badge; unbound when nobody holds it. */
  public com.tridium.orion.BRef getOwner() { return (com.tridium.orion.BRef)get(owner); }

  /** The link to the LDAP server the badge was imported from, or null. */
  public BBadgeLdapServerJoin getBadgeLdapServerJoin(com.tridium.orion.OrionSession session)
  {
    return (BBadgeLdapServerJoin)session.read(BBadgeLdapServerJoin.ORION_TYPE, new com.tridium.orion.sql.PropertyValue(BBadgeLdapServerJoin.badge, com.tridium.orion.BRef.make(ORION_TYPE.getTypeSpec(), get(badgeId).asSimple())));
  }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BBadge.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
