// Stand-in for the security application's core module (absent): BIntrusionZoneGroup, a station's intrusion zone, keyed by both.
package com.norderio.entsec.intrusion.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionZoneGroup extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BIntrusionZoneGroup.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property stationName = newProperty(0, "", javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property intrusionZone = newProperty(0, com.tridium.orion.BRef.make(BIntrusionZoneRec.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public com.tridium.orion.BRef getIntrusionZone() { return (com.tridium.orion.BRef)get(intrusionZone); }
  public void setIntrusionZone(com.tridium.orion.BRef v) { set(intrusionZone, v, null); }
  public void setStationName(String v) { setString(stationName, v, null); }
}
