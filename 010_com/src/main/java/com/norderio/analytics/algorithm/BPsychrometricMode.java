/*
 * Frozen enum of the five output calculations that BPsychrometricBlock can perform. The int
 * constants are what BPsychrometricBlock switches on, so each must equal the ordinal of its
 * matching @Range entry. Because the constructor is private, the five static instances are the
 * only values, and both make methods look one up by ordinal or by tag through the enum range
 * reached from dewpointTemp.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPsychrometricMode is an enum used by base psychrometric algorithm
 */
@NiagaraEnum(
  range = { 
    @Range(value="dewpointTemp", ordinal=0), 
    @Range(value="enthalpy", ordinal=1), 
    @Range(value="saturationPressure", ordinal=2), 
    @Range(value="vaporPressure", ordinal=3), 
    @Range(value="wetbulbTemp", ordinal=4)
  }
)
@NiagaraType
public final class BPsychrometricMode
  extends BFrozenEnum
{

  public static BPsychrometricMode make(int ordinal)
  {
    return (BPsychrometricMode)dewpointTemp.getRange().get(ordinal, false);
  }
  
  public static BPsychrometricMode make(String tag)
  {
    return (BPsychrometricMode)dewpointTemp.getRange().get(tag);
  }
  
  private BPsychrometricMode(int ordinal)
  {
    super(ordinal);
  }

  // These values must stay in step with the @Range ordinals and with the case labels in
  // BPsychrometricBlock.eval.
  public static final int DEWPOINT_TEMP = 0;
  public static final int ENTHALPY = 1;
  public static final int SATURATION_PRESSURE = 2;
  public static final int VAPOR_PRESSURE = 3;
  public static final int WETBULB_TEMP = 4;
  
  public static final BPsychrometricMode dewpointTemp = new BPsychrometricMode(DEWPOINT_TEMP);
  public static final BPsychrometricMode enthalpy = new BPsychrometricMode(ENTHALPY);
  public static final BPsychrometricMode saturationPressure = new BPsychrometricMode(SATURATION_PRESSURE);
  public static final BPsychrometricMode vaporPressure = new BPsychrometricMode(VAPOR_PRESSURE);
  public static final BPsychrometricMode wetbulbTemp = new BPsychrometricMode(WETBULB_TEMP);
  
  // This is dewpointTemp, while BPsychrometricBlock's mode property defaults to enthalpy.
  public static final BPsychrometricMode DEFAULT = dewpointTemp;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPsychrometricMode.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
