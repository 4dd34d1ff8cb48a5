package com.tridium.nrio.components;

import com.tridium.nrio.util.DualModuleUtils;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BInterface;
import javax.baja.sys.Property;

/**
 * Output values a module drives on comm loss or at startup, and their encoding for the module.
 */
@NiagaraType
public interface BIOutputDefaultValues
  extends BInterface
{
  /** Facets of the analog output defaults, in volts. */
  BFacets aoFacets = BFacets.make(BFacets.MIN, BFloat.make(0f), BFacets.MAX, BFloat.make(DualModuleUtils.AO_MAX));

  /**
   * The enable flags decide whether the module uses its defaults at all; the timeouts decide when.
   */
  boolean getEnableCommLossDefaults();
  void setEnableCommLossDefaults(boolean v);
  boolean getEnableStartupDefaults();
  void setEnableStartupDefaults(boolean v);
  void setCommLossTimeout(int v);
  void setStartupTimeout(int v);
  boolean isDualModule();
  /**
   * For a dual module, isPrimary selects which module's bytes are built.
   */
  byte[] toMessageBytes(boolean isPrimary);
  Property[] getDoProperties();
  Property[] getAoProperties();

  /** The 12-bit value the module uses for an analog output value. */
  default int getRawValue(float value)
  {
    // Delegated so every module encodes analog defaults the same way; input is volts in 0..AO_MAX,
    // as aoFacets states.
    return DualModuleUtils.toRaw(value);
  }
}
