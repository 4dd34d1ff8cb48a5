// Stand-in for the security application's core module (absent): BIntrusionZoneRec, a station's intrusion zone, by uuid, and the zone component it stands for.
package com.norderio.entsec.intrusion.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionZoneRec extends com.norderio.entsec.orionTools.replicate.BReplicableObject implements com.norderio.entsec.orionTools.BIOrdMappable
{
  public static final Property uuid = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final Property intrusionZoneName = newProperty(0, "", null);
  public static final Property stationName = newProperty(0, "", null);
  public static final Property mappedOrd = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.util.BUuid getUuid() { return (javax.baja.util.BUuid)get(uuid); }
  public String getIntrusionZoneName() { return getString(intrusionZoneName); }
  public String getStationName() { return getString(stationName); }
  public javax.baja.naming.BOrd getMappedOrd() { return (javax.baja.naming.BOrd)get(mappedOrd); }

  public static final Type TYPE = Sys.loadType(BIntrusionZoneRec.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
