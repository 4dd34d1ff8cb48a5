/*
 * Reads a run of bytes, with the last byte most significant, as a two's complement signed number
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
 * signed byte value.
 */
@NiagaraType
public final class BManuSpecDefElementSInt
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementSInt.class);

  public BStatusValue getValue(int[] inputArray)
  {
    int signHold = 0;
    long signMask = 0xFFFFFFFFFFFFFFFFL;
    long result = 0;
    
    if (inputArray == null) return null;
    
    signHold = inputArray[getOffset() + getLength() - 1];
    for (int i = 0; i < getLength(); i++)
    {
      result = result << 8 | inputArray[getOffset() + getLength() - i - 1];
      // After the loop, signMask has ones in every bit above the bytes read, and these are filled
      // in when the top byte exceeds 0x7F.
      signMask = signMask << 8;
    }
    
    // Example: bytes {0x00, 0xFF} with length 2 give 0xFF00, and ORing in the mask yields -256.
    if (signHold > 0x7F)
      result = result | signMask;
    
    return new BStatusNumeric(result,BStatus.ok);
  }
}
