package com.tridium.mbus.mspec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Data element containing BCD's
 */
@NiagaraType
public final class BManuSpecDefElementBcd
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementBcd.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    double result = 0.0;
    double multiplier = 1.0;
    int intHold = 0;
    int lowDigit = 0;
    int highDigit = 0;
    
    if (inputArray == null) return null;
    
    // A sign is only looked for when length exceeds 1; a high nibble of F in the last byte makes
    // the result negative, and that nibble is then read as digit 0.
    if (getLength() > 1)
      if ((inputArray[getOffset() + getLength() - 1] & 0xF0) == 0xF0)
        multiplier = -1.0;
    
    for (int i = 0; i < getLength(); i++)
    {
      // Bytes are read from the last one back to the first, so the last byte holds the most
      // significant digits: bytes 0x34, 0x12 give 1234.
      intHold = inputArray[getOffset() + getLength() - i - 1];
      lowDigit = intHold & 0x0F;
      highDigit = (intHold >> 4) & 0x0F;
      if (i == 0 && multiplier < 0) highDigit = 0;
      
      result *= 10.0;
      result += highDigit;
      result *= 10.0;
      result += lowDigit;
    }
    
    return new BStatusNumeric(result * multiplier, BStatus.ok);
  }
}
