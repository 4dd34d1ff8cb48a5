// Stand-in for the security application's core module (absent): BAccFloorRec, a station's elevator floor, by uuid.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccFloorRec extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property uuid = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final Property stationName = newProperty(0, "", null);
  public javax.baja.util.BUuid getUuid() { return (javax.baja.util.BUuid)get(uuid); }
  public String getStationName() { return getString(stationName); }

  public static final Type TYPE = Sys.loadType(BAccFloorRec.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
