// Stand-in for the security application's core module (absent): BScheduleRec, a schedule record by uuid.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleRec extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BScheduleRec.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property scheduleId = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property scheduleName = newProperty(0, "", null);
}
