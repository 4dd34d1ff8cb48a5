// Stand-in for the access-control application's access right record (entsec module absent): a permission in the Orion database.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessRight
  extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property id = newProperty(0, 0, ID_KEY);
  public static final Property name = newProperty(0, "", BFacets.make("width", 64));
  public static final Property threatLevelGroup = newProperty(0, 0, null);

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BAccessRight.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
