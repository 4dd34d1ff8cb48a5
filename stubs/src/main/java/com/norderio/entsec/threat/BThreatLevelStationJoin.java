// Stand-in for the security application's core module (absent): BThreatLevelStationJoin, a threat level group shared with a subordinate station.
package com.norderio.entsec.threat;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevelStationJoin extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property threatLevelGroup = newProperty(0, com.tridium.orion.BRef.make(BThreatLevelGroupRec.TYPE.getTypeSpec()), BFacets.make("key", true));
  public static final Property stationName = newProperty(0, "", BFacets.make("key", true));
  public void setThreatLevelGroup(com.tridium.orion.BRef v) { set(threatLevelGroup, v, null); }
  public void setStationName(String v) { setString(stationName, v, null); }

  public static final Type TYPE = Sys.loadType(BThreatLevelStationJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
