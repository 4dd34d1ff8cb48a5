package com.tridium.workbench.fieldeditors.bajaui;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLayoutSizeUnits models the size units of a layout
 */
@NiagaraType
@NiagaraEnum(range = { @Range("abs"), @Range("percent"), @Range("pref") })
public final class BLayoutSizeUnits extends BFrozenEnum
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

  /** 
   * Ordinal for pref
   */
  public static final int PREF = 2;

////////////////////////////////////////////////////////////////
// Factories
////////////////////////////////////////////////////////////////

  /**
   * Factory method from ordinal.
   */
  public static BLayoutSizeUnits make(int ordinal)
  {
    // Ordinals run 0 to 2; the false argument controls handling of ordinals outside that range.
    return (BLayoutSizeUnits)abs.getRange().get(ordinal, false);
  }

  /**
   * Factory method from tag value.
   */
  public static BLayoutSizeUnits make(String tag)
  {
    // Tag lookup accepts "abs", "percent" or "pref".
    return (BLayoutSizeUnits)abs.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BLayoutSizeUnits(int ordinal)
  {
    // Only the three constants below call this, so each ordinal has one instance.
    super(ordinal);
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  /** 
   * Static constant for abs.
   */
  public static final BLayoutSizeUnits abs = new BLayoutSizeUnits(ABS);

  /** 
   * Static constant for percent.
   */
  public static final BLayoutSizeUnits percent = new BLayoutSizeUnits(PERCENT);

  /** 
   * Static constant for pref.
   */
  public static final BLayoutSizeUnits pref = new BLayoutSizeUnits(PREF);

  /** 
   * Default value with abs sizing
   */
  public static final BLayoutSizeUnits DEFAULT = abs;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override public Type getType() { return TYPE; }

  /** 
   * Static type instance
   */
  public static final Type TYPE = Sys.loadType(BLayoutSizeUnits.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
