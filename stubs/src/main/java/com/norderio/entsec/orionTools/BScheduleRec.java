// Stand-in for the security application's core module (absent): BScheduleRec, only the members the web UI parts call.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BScheduleRec extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BScheduleRec.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
