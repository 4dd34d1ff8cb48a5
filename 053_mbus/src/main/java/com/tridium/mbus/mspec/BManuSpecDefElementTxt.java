/*
 * Builds a string from a run of bytes, one character per byte, returned with ok status.
 */
package com.tridium.mbus.mspec;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Data element containing text strings
 */
@NiagaraType
public final class BManuSpecDefElementTxt
  extends BManuSpecDefElement
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDefElementTxt.class);
  
  public BStatusValue getValue(int[] inputArray)
  {
    String result = "";
    char[] charHold = null;
    
    if (inputArray == null) return null;
    
    // Characters are taken from the last byte back to the first, so bytes {'A','B','C'} give the
    // string "CBA". Length 0 gives an empty string.
    charHold = new char[getLength()];
    for (int i = 0; i < getLength(); i++)
      charHold[i] = (char)inputArray[getOffset() + getLength() - i - 1];
    
    result = new String(charHold);
    
    return new BStatusString(result, BStatus.ok);
  }
}
