/*
 * Defines a frozen enum of sixteen DVR channel values tagged ch1 to ch16, with ordinals 0 to 15.
 * Each value is a static instance, make turns an ordinal or a tag back into one of them, and
 * DEFAULT picks ch1.
 */
package com.tridium.nmilestone;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BMilestoneDvrChannelEnum lists values that can be assigned as DVR network channel
 */
@NiagaraType
@NiagaraEnum(range = {
  @Range("ch1"),
  @Range("ch2"),
  @Range("ch3"),
  @Range("ch4"),
  @Range("ch5"),
  @Range("ch6"),
  @Range("ch7"),
  @Range("ch8"),
  @Range("ch9"),
  @Range("ch10"),
  @Range("ch11"),
  @Range("ch12"),
  @Range("ch13"),
  @Range("ch14"),
  @Range("ch15"),
  @Range("ch16"),
})
public final class BMilestoneDvrChannelEnum
  extends BFrozenEnum
{
  
/*
 AUTO-GENERATED CODE -- DO NOT MODIFY BETWEEN
 BEGIN AUTO-GENERATED CODE AND END AUTO-GENERATED CODE
 IF YOU NEED TO CHANGE THIS CODE, CHANGE CODEGEN AND RE-GENERATE
*/

//region /*FreezeEnum_all*/

  public static final int CH_1 = 0;
  // Ordinals are zero-based and one less than the number in the tag, so CH_2 is 1 and CH_16 is 15.
  public static final int CH_2 = 1;
  public static final int CH_3 = 2;
  public static final int CH_4 = 3;
  public static final int CH_5 = 4;
  public static final int CH_6 = 5;
  public static final int CH_7 = 6;
  public static final int CH_8 = 7;
  public static final int CH_9 = 8;
  public static final int CH_10 = 9;
  public static final int CH_11 = 10;
  public static final int CH_12 = 11;
  public static final int CH_13 = 12;
  public static final int CH_14 = 13;
  public static final int CH_15 = 14;
  public static final int CH_16 = 15;

  // The constructor is private, so these sixteen instances are the only values of the type, and
  // each wraps the ordinal constant of the same number.
  public static final BMilestoneDvrChannelEnum ch1 = new BMilestoneDvrChannelEnum(CH_1);
  public static final BMilestoneDvrChannelEnum ch2 = new BMilestoneDvrChannelEnum(CH_2);
  public static final BMilestoneDvrChannelEnum ch3 = new BMilestoneDvrChannelEnum(CH_3);
  public static final BMilestoneDvrChannelEnum ch4 = new BMilestoneDvrChannelEnum(CH_4);
  public static final BMilestoneDvrChannelEnum ch5 = new BMilestoneDvrChannelEnum(CH_5);
  public static final BMilestoneDvrChannelEnum ch6 = new BMilestoneDvrChannelEnum(CH_6);
  public static final BMilestoneDvrChannelEnum ch7 = new BMilestoneDvrChannelEnum(CH_7);
  public static final BMilestoneDvrChannelEnum ch8 = new BMilestoneDvrChannelEnum(CH_8);
  public static final BMilestoneDvrChannelEnum ch9 = new BMilestoneDvrChannelEnum(CH_9);
  public static final BMilestoneDvrChannelEnum ch10 = new BMilestoneDvrChannelEnum(CH_10);
  public static final BMilestoneDvrChannelEnum ch11 = new BMilestoneDvrChannelEnum(CH_11);
  public static final BMilestoneDvrChannelEnum ch12 = new BMilestoneDvrChannelEnum(CH_12);
  public static final BMilestoneDvrChannelEnum ch13 = new BMilestoneDvrChannelEnum(CH_13);
  public static final BMilestoneDvrChannelEnum ch14 = new BMilestoneDvrChannelEnum(CH_14);
  public static final BMilestoneDvrChannelEnum ch15 = new BMilestoneDvrChannelEnum(CH_15);
  public static final BMilestoneDvrChannelEnum ch16 = new BMilestoneDvrChannelEnum(CH_16);

  // Looks the ordinal up in the enum range, reached through ch1 because every value shares the
  // same range; for example, make(4) returns ch5.
  public static BMilestoneDvrChannelEnum make(int ordinal) { return (BMilestoneDvrChannelEnum)ch1.getRange().get(ordinal, false); }
  // Resolves a tag against the same range; for example, make("ch10") returns ch10, whose ordinal
  // is 9.
  public static BMilestoneDvrChannelEnum make(String tag)   { return (BMilestoneDvrChannelEnum)ch1.getRange().get(tag); }
  private BMilestoneDvrChannelEnum(int ordinal) { super(ordinal); }

//endregion /*FreezeEnum_all*/


  public static final BMilestoneDvrChannelEnum DEFAULT = ch1;

//region Type
  
  public Type getType() { return TYPE; }
  // Sys.loadType binds this class to its registered Type, which getType returns for every
  // instance.
  public static final Type TYPE = Sys.loadType(BMilestoneDvrChannelEnum.class);
  
//endregion Type
}
