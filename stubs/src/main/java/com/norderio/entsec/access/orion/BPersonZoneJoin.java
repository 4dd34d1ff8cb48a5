// Stand-in for the security application's core module (absent): BPersonZoneJoin, a person's zone, whose person is a foreign key.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPersonZoneJoin extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BPersonZoneJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property person = newProperty(0, com.tridium.orion.BRef.make(BPerson.TYPE.getTypeSpec()), null);
}
