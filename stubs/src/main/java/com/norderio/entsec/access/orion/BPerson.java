// Stand-in for the access-control application's person record (entsec module absent): a credential holder in the Orion database.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPerson
  extends BOrionObject
{
  public static final Property id = newProperty(0, 0, ID_KEY);
  public static final Property personId = newProperty(0, "", BFacets.make("width", 64));
  public static final Property firstName = newProperty(0, "", BFacets.make("width", 64));
  public static final Property lastName = newProperty(0, "", BFacets.make("width", 64));
  public static final Property middleInitial = newProperty(0, "", BFacets.make("width", 4));
  public static final Property email = newProperty(0, "", BFacets.make("width", 128));
  public static final Property employeeId = newProperty(0, "", BFacets.make("width", 32));
  public static final Property department = newProperty(0, "", BFacets.make("width", 64));
  public static final Property contact = newProperty(0, "", BFacets.make("width", 32));

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BPerson.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
