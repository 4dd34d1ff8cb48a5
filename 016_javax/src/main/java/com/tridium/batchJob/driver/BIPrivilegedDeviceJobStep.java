package com.tridium.batchJob.driver;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marks a device job step that needs privileged access to the device it runs on.
 */
@NiagaraType
public interface BIPrivilegedDeviceJobStep
  extends BInterface
{
  /**
   * A marker only: steps carry this type and add no methods.
   */
  Type TYPE = Sys.loadType(BIPrivilegedDeviceJobStep.class);
}
