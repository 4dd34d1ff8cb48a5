// Stand-in for the access-control application's badge record (entsec module absent): a credential, held by a person, in the Orion database.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBadge
  extends BOrionObject
{
  public static final Property id = newProperty(0, 0, ID_KEY);
  public static final Property badgeId = newProperty(0, "", BFacets.make("width", 64));
  public static final Property credential = newProperty(0, 0, null);
  public static final Property facilityCode = newProperty(0, 0, null);
  public static final Property enabled = newProperty(0, true, null);
  /** The id of the person holding the badge. */
  public static final Property person = newProperty(0, 0, null);
  public static final Property validFrom = newProperty(0, "", BFacets.make("width", 40));
  public static final Property validTo = newProperty(0, "", BFacets.make("width", 40));

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BBadge.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
