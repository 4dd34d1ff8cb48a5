package com.norderio.accessDriver.enums.activity;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Time and attendance marker. Ordinal 0 means no clock event.
 */
@NiagaraType
/**
 * An activity object. This is rendered as a frozen enum.
 */
@NiagaraEnum(
  range= {
    @Range("none"),
    @Range("clockIn"),
    @Range("clockOut")
  }
)
/**
 * An activity object.
 */
public final class BTimeAttendEnum
  extends BActivity
{


  // The ordinals must match the range order, from 0 through 2.
  public static final int NONE = 0;
  public static final int CLOCK_IN = 1;
  public static final int CLOCK_OUT = 2;
  public static final BTimeAttendEnum none = new BTimeAttendEnum(BTimeAttendEnum.NONE);
  public static final BTimeAttendEnum clockIn = new BTimeAttendEnum(BTimeAttendEnum.CLOCK_IN);
  public static final BTimeAttendEnum clockOut = new BTimeAttendEnum(BTimeAttendEnum.CLOCK_OUT);

 /**
  * Get the BTimeAttendEnum instance for the specified ordinal.
  *
  * @param ordinal the ordinal
  * @return the BTimeAttendEnum instance of ordinal
  */
  public static BTimeAttendEnum make(int ordinal) {
    // The false argument makes the range lookup throw on an ordinal outside 0 to 2. The none
    // instance is used only to reach the shared range.
    return (BTimeAttendEnum)none.getRange().get(ordinal, false);
  }

 /**
  * Get the BTimeAttendEnum instance with the specified ordinal tag.
  */
  public static BTimeAttendEnum make(String tag) {
    // The tag must match a range name exactly, for example "clockOut" gives ordinal 2.
    return (BTimeAttendEnum)none.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


  /**
   * private constructor
   */
  private BTimeAttendEnum(int ordinal)
  {
    super(ordinal);
  }


  /**
   * The default value.
   */
  public static final BTimeAttendEnum DEFAULT = BTimeAttendEnum.none;


  /**
   * Returns the type.
   */
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * BTimeAttendEnum Type
   */
  public static final Type TYPE = Sys.loadType(BTimeAttendEnum.class);
}
