/*
 * Stores a numeric trend value as a full 64-bit double by overriding the trend read and write
 * hooks, so the value is saved with writeDouble and loaded with readDouble.
 */
package com.tridium.history;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BNumericTrendRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *  BNumeric64BitTrendRecord holds a double-precision type value.
 */
@NiagaraType
public class BNumeric64BitTrendRecord 
  extends BNumericTrendRecord
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNumeric64BitTrendRecord.class);

///////////////////////////////////////////////////////////////
// Trend I/O
///////////////////////////////////////////////////////////////

  protected void doReadTrend(DataInput in)
    throws IOException
  {
    // Reads exactly eight bytes, matching what doWriteTrend writes, so a stored record decodes to
    // the same value.
    setValue(in.readDouble());
  }

  protected void doWriteTrend(DataOutput out)
    throws IOException
  {
    out.writeDouble(getValue());
  }
 
}
