package com.tridium.workbench.fieldeditors.bajaui;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLayoutLocationUnits models the location units of a layout
 */
@NiagaraType
@NiagaraEnum(range = { @Range("abs"), @Range("percent") })
public final class BLayoutLocationUnits extends BFrozenEnum
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  /** 
   * Ordinal for abs
   */
  public static final int ABS = 0;

  /** 
   * Ordinal for percent
   */
  public static final int PERCENT = 1;

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  /**
   * Factory method from ordinal.
   */
  public static BLayoutLocationUnits make(int ordinal)
  {
    // Looks up by ordinal through any constant's range; the false argument controls handling of
    // ordinals outside 0 to 1.
    return (BLayoutLocationUnits)abs.getRange().get(ordinal, false);
  }

  /**
   * Factory method from tag value.
   */
  public static BLayoutLocationUnits make(String tag)
  {
    // Tag lookup accepts "abs" or "percent".
    return (BLayoutLocationUnits)abs.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BLayoutLocationUnits(int ordinal)
  {
    // Only the two constants below call this, so each ordinal has exactly one instance and
    // identity comparison works.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** 
   * Static constant for abs.
   */
  public static final BLayoutLocationUnits abs = new BLayoutLocationUnits(ABS);

  /** 
   * Static constant for percent.
   */
  public static final BLayoutLocationUnits percent = new BLayoutLocationUnits(PERCENT);

  /** 
   * Default value with abs units
   */
  public static final BLayoutLocationUnits DEFAULT = abs;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }

  /** 
   * Static type instance
   */
  public static final Type TYPE = Sys.loadType(BLayoutLocationUnits.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
