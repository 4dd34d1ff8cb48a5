// Stand-in for the security application's core module (absent): BAccReaderJoin, an access right's reader, keyed by both references.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccReaderJoin extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BAccReaderJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property accessRight = newProperty(0, com.tridium.orion.BRef.make(BAccessRight.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property reader = newProperty(0, com.tridium.orion.BRef.make(BAccReaderRec.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
}
