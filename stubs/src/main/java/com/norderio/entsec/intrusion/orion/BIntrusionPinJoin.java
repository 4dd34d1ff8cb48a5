// Stand-in for the security application's core module (absent): BIntrusionPinJoin, an intrusion PIN's zone, keyed by both references.
package com.norderio.entsec.intrusion.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionPinJoin extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BIntrusionPinJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property intrusionPin = newProperty(0, com.tridium.orion.BRef.make(BIntrusionPin.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property intrusionZone = newProperty(0, com.tridium.orion.BRef.make(BIntrusionZoneRec.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
}
