// Stand-in for the security application's core module (absent): BThreatLevelBadgeJoin, a badge's threat level group, keyed by both references.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevelBadgeJoin extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BThreatLevelBadgeJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property threatLevelGroup = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.threat.BThreatLevelGroupRec.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property badge = newProperty(0, com.tridium.orion.BRef.make(BBadge.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
}
