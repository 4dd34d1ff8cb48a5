/*
 * Decodes packed BCD, two decimal digits per byte with the last byte most significant, into a
 * signed ok numeric.
 */
package com.tridium.mbus.mspec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Converts raw data from an SBCD (signed BCD)
 * attribute
 */
@NiagaraType
public final class BManuSpecDefElementSBcd
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementSBcd.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    int intHold = 0;
    int lowDigit = 0;
    int highDigit = 0;
    double result = 0.0;
    double multiplier = 1.0;
    
    if (inputArray == null) return null;
    
    for (int i = 0; i < getLength(); i++)
    {
      intHold = inputArray[getOffset() + getLength() - i - 1];
      lowDigit = intHold & 0x0F;
      highDigit = (intHold >> 4) & 0x0F;
      
      // Only the first byte read, the most significant one, can carry the sign. A high nibble of F
      // makes the result negative and counts as digit 0, even when length is 1.
      if ((i == 0) && (highDigit == 0x0F))
      {
        multiplier = -1.0;
        highDigit = 0;
      }
      
      result *= 10.0;
      result += highDigit;
      result *= 10.0;
      result += lowDigit;
    }
    
    // Example: bytes {0x45, 0xF1} with length 2 give 01 and then 145, returned as -145.
    return new BStatusNumeric(result * multiplier, BStatus.ok);
  }
}
