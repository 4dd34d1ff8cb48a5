// Stand-in for the security application's core module (absent): BAccFloorJoin, an access right's elevator floor, keyed by both references.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccFloorJoin extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BAccFloorJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property accessRight = newProperty(0, com.tridium.orion.BRef.make(BAccessRight.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property floor = newProperty(0, com.tridium.orion.BRef.make(BAccFloorRec.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
}
