// Stand-in for the data recovery module's recorder of component changes (module absent): its context that marks a change as not critical to record.
package com.tridium.dataRecovery;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public final class BDataRecoveryComponentRecorder
{
  private BDataRecoveryComponentRecorder() {}

  /** The context of a change that the recorder skips. */
  public static final Context SKIP_CRITICAL_CX = new BasicContext();
}
