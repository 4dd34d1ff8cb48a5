// Stand-in for the access-control application's person record (entsec module absent): a credential holder in the Orion database, keyed by its uuid.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPerson
  extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property personId = newProperty(0, javax.baja.util.BUuid.DEFAULT, BFacets.make("key", true));
  public static final Property firstName = newProperty(0, "", BFacets.make("width", 64));
  public static final Property lastName = newProperty(0, "", BFacets.make("width", 64));
  public static final Property middleInitial = newProperty(0, "", BFacets.make("width", 4));
  public static final Property email = newProperty(0, "", BFacets.make("width", 128));
  public static final Property employeeId = newProperty(0, "", BFacets.make("width", 32));
  public static final Property department = newProperty(0, "", BFacets.make("width", 64));
  public static final Property contact = newProperty(0, "", BFacets.make("width", 32));
  public static final Property tenant = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BTenant.TYPE.getTypeSpec()), null);

  /** A new person gets a uuid of its own. */
  public BPerson() { set(personId, javax.baja.util.BUuid.make()); }

  public javax.baja.util.BUuid getPersonId() { return (javax.baja.util.BUuid)get(personId); }

  public String getFirstName() { return getString(firstName); }
  public String getLastName() { return getString(lastName); }
  public String getMiddleInitial() { return getString(middleInitial); }

  /** The person's badges. */
  public com.tridium.orion.OrionCursor getBadges(com.tridium.orion.OrionSession session)
  {
    return session.select(BBadge.ORION_TYPE, new com.tridium.orion.sql.PropertyValue(BBadge.owner, ref()));
  }

  /** The link to the LDAP server the person was imported from, or null. */
  public BPersonLdapServerJoin getPersonLdapServerJoin(com.tridium.orion.OrionSession session)
  {
    return (BPersonLdapServerJoin)session.read(BPersonLdapServerJoin.ORION_TYPE, new com.tridium.orion.sql.PropertyValue(BPersonLdapServerJoin.person, ref()));
  }

  /** A reference to this person, by its uuid. */
  public com.tridium.orion.BRef ref() { return com.tridium.orion.BRef.make(ORION_TYPE.getTypeSpec(), getPersonId()); }

  /** A person shows as its name. */
  public String toDisplayString(javax.baja.sys.Context cx) { return getFirstName() + " " + getLastName(); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BPerson.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
