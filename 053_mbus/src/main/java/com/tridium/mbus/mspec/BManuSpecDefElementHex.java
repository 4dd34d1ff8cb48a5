/*
 * Reads a run of bytes as one unsigned number, with the last byte most significant, and returns it
 * as an ok numeric.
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
 * multi byte hex value.
 */
@NiagaraType
public final class BManuSpecDefElementHex
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementHex.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    int intHold = 0;
    int lowDigit = 0;
    int highDigit = 0;
    double result = 0.0;
    
    if (inputArray == null) return null;
    
    // With length 0 the loop is skipped and the result is 0. Example: offset 0, length 2 and bytes
    // {0x34, 0x12} give 0x12 = 18 first, then 18*16+3 and *16+4 = 4660, which is 0x1234.
    for (int i = 0; i < getLength(); i++)
    {
      intHold = inputArray[getOffset() + getLength() - i - 1];
      // Each nibble is a hex digit, 0 to 15.
      lowDigit = intHold & 0x0F;
      highDigit = (intHold >> 4) & 0x0F;
      
      result *= 16.0;
      result += highDigit;
      result *= 16.0;
      result += lowDigit;
    }
    
    return new BStatusNumeric(result, BStatus.ok);
  }
}
