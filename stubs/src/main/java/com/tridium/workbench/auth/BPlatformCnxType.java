// Stand-in for the workbench module's platform connection type (module absent): the kind of connection whose handlers (its agents, 076's daemon handler and 075's daemon-over-TLS handler) the shell offers to open a platform.
package com.tridium.workbench.auth;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPlatformCnxType
  extends BObject
{
  public static final BPlatformCnxType INSTANCE = new BPlatformCnxType();

  private BPlatformCnxType() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformCnxType.class);
}
