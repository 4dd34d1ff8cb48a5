/*
 * Subclass of the QNX system platform service that overrides the inherited minFreeHeap property
 * with its own declaration, giving it a default of 16 and flags value 1. getType returns the TYPE
 * loaded for this class, so the framework sees this subclass rather than its parent.
 */
package com.tridium.platform.qnx;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is used to manage Qnx daemon within a station.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "minFreeHeap",
  type = "int",
  defaultValue = "16",
  flags = 1,
  override = true
)
public class BSystemPlatformServiceQnxTitan
  extends BSystemPlatformServiceQnx
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

  public static final Property minFreeHeap = newProperty(1, 16, null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  /**
   * Loaded once when the class initializes; every instance reports this same Type through getType.
   */
  public static final Type TYPE = Sys.loadType(BSystemPlatformServiceQnxTitan.class);
}
