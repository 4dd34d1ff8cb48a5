// Stand-in for the security application's core module (absent): BIntrusionZoneGroup, only the members the web UI parts call.
package com.norderio.entsec.intrusion.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionZoneGroup extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BIntrusionZoneGroup.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property stationName = newProperty(0, "", null);
  public static final javax.baja.sys.Property intrusionZone = newProperty(0, com.tridium.orion.BRef.NULL, null);
  public com.tridium.orion.BRef getIntrusionZone() { return (com.tridium.orion.BRef)get(intrusionZone); }
  public void setIntrusionZone(com.tridium.orion.BRef v) { set(intrusionZone, v, null); }
  public void setStationName(String v) { setString(stationName, v, null); }
}
