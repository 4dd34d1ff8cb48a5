/*
 * Frozen enum with two values, x32 and x64, that the weather views use to choose between the 32
 * and 64 pixel versions of an icon file. Instances exist only as these two constants, and make
 * looks them up by ordinal or by tag through their range.
 */
package com.tridium.weather.ui;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWeatherIconSize. The resource library has the same weather icons in different sizes.
 *     
 */
@NiagaraType
@NiagaraEnum(
  range = {
    @Range("x32"),
    @Range("x64")
  }
)
public final class BWeatherIconSize
  extends BFrozenEnum
{

  private BWeatherIconSize(int ordinal) { super(ordinal); }
  // Both lookups go through the range of x32, which holds both constants.
  public static BWeatherIconSize make(int ordinal) { return (BWeatherIconSize)x32.getRange().get(ordinal, false); }
  public static BWeatherIconSize make(String tag) { return (BWeatherIconSize)x32.getRange().get(tag); }

  // 32x32
  public static final int X_32 = 0; 
  // 64x64
  public static final int X_64 = 1;

  public static final BWeatherIconSize x32 = new BWeatherIconSize(X_32);
  public static final BWeatherIconSize x64 = new BWeatherIconSize(X_64);

  // DEFAULT is x32, while the iconSize properties of the forecast and moon views default to x64.
  public static final BWeatherIconSize DEFAULT = x32;

  //////////////////////////////////////////////////////////////////
  // BObject
  //////////////////////////////////////////////////////////////////  

  @Override
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BWeatherIconSize.class);
  
}
