/*
 * Component holding a snapshot of EWF overlay state: the enable state, the pending boot command
 * and the RAM used by the EWF engine. All three properties are flagged read-only and transient.
 * They default to unknown, unknown and 0.0 until a caller fills them in, either through the
 * setters or through the three-argument constructor.
 */
package com.tridium.platform.ewf;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEwfOverlayAttributes contains the EWF overlay attributes.
 * 
 */
@NiagaraType
@NiagaraProperties(
  {
    // Mirrors the hand-written property declarations below, with identical flags, defaults and
    // facets.
    @NiagaraProperty(name = "enableState",
      type = "BEwfEnableState",
      defaultValue = "BEwfEnableState.unknown",
      flags = Flags.READONLY | Flags.TRANSIENT),
    @NiagaraProperty(name = "bootCommand",
      type = "BEwfBootCommand",
      defaultValue = "BEwfBootCommand.unknown",
      flags = Flags.READONLY | Flags.TRANSIENT),
    @NiagaraProperty(name = "ramUsage",
      type = "double",
      defaultValue = "0.0",
      facets = @Facet("BFacets.makeNumeric(3)"),
      flags = Flags.READONLY | Flags.TRANSIENT)
  }
)
public class BEwfOverlayAttributes extends BComponent
{

  public BEwfEnableState getEnableState() { return (BEwfEnableState)get(enableState); }
  public void setEnableState(BEwfEnableState v) { set(enableState, v, null); }
  /**
   * The enable state of the overlay partition.
   *
   */
  public static final Property enableState = newProperty(Flags.READONLY | Flags.TRANSIENT, BEwfEnableState.unknown, null);

  public BEwfBootCommand getBootCommand() { return (BEwfBootCommand)get(bootCommand); }
  public void setBootCommand(BEwfBootCommand v) { set(bootCommand, v, null); }
  /**
   * The boot command of the overlay.
   *
   */
  public static final Property bootCommand = newProperty(Flags.READONLY | Flags.TRANSIENT, BEwfBootCommand.unknown, null);

  // ramUsage is stored as a double and carries numeric facets with a precision of 3 for display.
  public double getRamUsage() { return getDouble(ramUsage); }
  public void setRamUsage(double v) { setDouble(ramUsage, v, null); }
  /**
   * The amount of system RAM in use by the EWF engine.
   *
   */
  public static final Property ramUsage = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, BFacets.makeNumeric(3));

  //region Type
  @Override
  public Type getType() { return TYPE; }
  // TYPE is loaded once through Sys.loadType, and getType returns it for every instance.
  public static final Type TYPE = Sys.loadType(BEwfOverlayAttributes.class);
  //endregion Type
  
  /**
   * Default constructor
   *
   */
  public BEwfOverlayAttributes()
  {
  }

  /**
   * Convenience constructor
   * 
   */
  public BEwfOverlayAttributes(BEwfEnableState enableState, BEwfBootCommand bootCommand, double ramUsage)
  {
    // Each value passes through its setter with a null context, the same path that later updates
    // take.
    setEnableState(enableState);
    setBootCommand(bootCommand);
    setRamUsage(ramUsage);
  }
}
