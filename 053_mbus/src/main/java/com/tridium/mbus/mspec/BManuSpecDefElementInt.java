/*
 * Converts a run of bytes into an unsigned whole number, with the last byte most significant,
 * returned as an ok numeric.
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
 * multi byte integer.
 */
@NiagaraType
public final class BManuSpecDefElementInt
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementInt.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    int intHold = 0;
    long result = 0;
    
    if (inputArray == null) return null;
    
    for (int i = 0; i < getLength(); i++)
    {
      intHold = inputArray[getOffset() + getLength() - i - 1];
      // Each step shifts the earlier bytes up by 8 bits. For bytes {0x34, 0x12} at offset 0 with
      // length 2, the result is 0x1234, which is 4660. No sign is applied.
      result = result << 8 | intHold;
    }
    return new BStatusNumeric(result, BStatus.ok);
  }
}
