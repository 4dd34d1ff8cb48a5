/*
 * Decodes an IEEE 754 value stored with its last byte most significant: 4 bytes as a float, 8
 * bytes as a double.
 */
package com.tridium.mbus.mspec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/* 
 * Data element for fetching and converting
 * real or floating point numbers.
 */
@NiagaraType
public final class BManuSpecDefElementReal
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementReal.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    int hold = 0;
    long hold2 = 0;
    double result = 0.0;
    
    if (inputArray == null) return null;
    
    // Any length other than 4 or 8 skips both branches and returns 0.0 with ok status.
    if (getLength() == 4)
    {
      // Bytes are collected from the highest offset down, so the last byte ends up in the top 8
      // bits before the bits are reinterpreted.
      for (int i = 0; i < getLength(); i++)
        hold = hold << 8 | inputArray[getOffset() + getLength() -i -1];
      
      result = Float.intBitsToFloat(hold);
    }
    else if (getLength() == 8)
    {
      for (int i = 0; i < getLength(); i++)
        hold2 = hold2 << 8 | inputArray[getOffset() + getLength() -i -1];
      
      result = Double.longBitsToDouble(hold2);
    }
    
    return new BStatusNumeric(result, BStatus.ok);
  }
}
