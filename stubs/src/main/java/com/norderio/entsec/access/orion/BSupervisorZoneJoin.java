// Stand-in for the security application's core module (absent): BSupervisorZoneJoin, a person's zone on the supervisor, whose person is a foreign key.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSupervisorZoneJoin extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BSupervisorZoneJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property person = newProperty(0, com.tridium.orion.BRef.make(BPerson.TYPE.getTypeSpec()), null);
}
