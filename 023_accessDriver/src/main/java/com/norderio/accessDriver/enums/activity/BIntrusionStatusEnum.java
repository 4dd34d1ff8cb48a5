package com.norderio.accessDriver.enums.activity;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * An activity object. This is rendered as a frozen enum.
 */
@NiagaraEnum(
  range= {
    @Range("arming"),
    @Range("armed"),
    @Range("disarmed"),
    @Range("allowingTimeForDisarm"),
    @Range("unableToArm")
  }
)
/**
 * An activity object.
 */
public final class BIntrusionStatusEnum
  extends BActivity
{


  // These ordinals follow the order of the annotation's range list, from 0 through 4.
  public static final int ARMING = 0;
  public static final int ARMED = 1;
  public static final int DISARMED = 2;
  public static final int ALLOWING_TIME_FOR_DISARM = 3;
  public static final int UNABLE_TO_ARM = 4;
  public static final BIntrusionStatusEnum arming = new BIntrusionStatusEnum(BIntrusionStatusEnum.ARMING);
  public static final BIntrusionStatusEnum armed = new BIntrusionStatusEnum(BIntrusionStatusEnum.ARMED);
  public static final BIntrusionStatusEnum disarmed = new BIntrusionStatusEnum(BIntrusionStatusEnum.DISARMED);
  public static final BIntrusionStatusEnum allowingTimeForDisarm = new BIntrusionStatusEnum(BIntrusionStatusEnum.ALLOWING_TIME_FOR_DISARM);
  public static final BIntrusionStatusEnum unableToArm = new BIntrusionStatusEnum(BIntrusionStatusEnum.UNABLE_TO_ARM);

 /**
  * Get the BIntrusionStatusEnum instance for the specified ordinal.
  *
  * @param ordinal the ordinal
  * @return the BIntrusionStatusEnum instance of ordinal
  */
  public static BIntrusionStatusEnum make(int ordinal) {
    // The false argument makes the range lookup throw on an ordinal outside 0 to 4. The arming
    // instance is used only to reach the shared range.
    return (BIntrusionStatusEnum)arming.getRange().get(ordinal, false);
  }

 /**
  * Get the BIntrusionStatusEnum instance with the specified ordinal tag.
  */
  public static BIntrusionStatusEnum make(String tag) {
    // The tag must be one of the five range names, for example "armed" gives ordinal 1.
    return (BIntrusionStatusEnum)arming.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////


  /**
   * private constructor
   */
  private BIntrusionStatusEnum(int ordinal)
  {
    // The constructor is private, so the five constants above are the only instances and can be
    // compared with ==.
    super(ordinal);
  }


  /**
   * The default value.
   */
  public static final BIntrusionStatusEnum DEFAULT = BIntrusionStatusEnum.arming;


  /**
   * Returns the type.
   */
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * BIntrusionStatusEnum Type
   */
  public static final Type TYPE = Sys.loadType(BIntrusionStatusEnum.class);
}
