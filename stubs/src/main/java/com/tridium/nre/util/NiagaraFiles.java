// Stand-in for the runtime's file locations (module absent).
package com.tridium.nre.util;

import javax.baja.sys.Sys;

public final class NiagaraFiles
{
  private NiagaraFiles() {}

  /** True when the system home cannot be written. */
  public static boolean isNiagaraHomeReadonly() { return !Sys.getBajaHome().canWrite(); }
}
