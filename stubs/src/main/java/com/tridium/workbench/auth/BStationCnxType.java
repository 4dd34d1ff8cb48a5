// Stand-in for the workbench module's station connection type (module absent): the kind of connection whose handlers (its agents, such as 075's fox-over-TLS handler) the shell offers to open a station.
package com.tridium.workbench.auth;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BStationCnxType
  extends BObject
{
  public static final BStationCnxType INSTANCE = new BStationCnxType();

  private BStationCnxType() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationCnxType.class);
}
