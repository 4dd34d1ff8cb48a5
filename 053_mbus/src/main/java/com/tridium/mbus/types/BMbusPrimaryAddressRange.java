package com.tridium.mbus.types;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Support class for scanner primary address filtering
 */

@NiagaraType
@NiagaraProperties( {
    // The slot defaults below are literal values (0 and 250). Keep them in step with these
    // annotation defaults.
    @NiagaraProperty( name = "start", type = "int", defaultValue = "MbusConst.MIN_PRIMARY"),
    @NiagaraProperty( name = "end", type = "int", defaultValue = "MbusConst.MAX_PRIMARY"),
})
public final class BMbusPrimaryAddressRange extends BStruct
{
///////////////////////////////////////////////////////////////
// start
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code start} property.
   */
  public static final Property start =
      newProperty(0, 0, null);


  /**
   * Get the {@code start} property.
   *
   * @see #start
   */
  public int getStart()
  {
    return getInt(start);
  }

  /**
   * Set the {@code start} property.
   *
   * @see #start
   */
  public void setStart(int v)
  {
    setInt(start, v, null);
  }

///////////////////////////////////////////////////////////////
// end
///////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code end} property.
   */
  public static final Property end = newProperty(0, 250, null);

  /**
   * Get the {@code end} property.
   *
   * @see #end
   */
  public int getEnd()
  {
    return getInt(end);
  }

  /**
   * Set the {@code end} property.
   *
   * @see #end
   */
  public void setEnd(int v)
  {
    setInt(end, v, null);
  }

 @Override
 public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusPrimaryAddressRange.class);

  public int[] getRangeAsIntArray()
  {
    // Start and end may be given in either order; the range is inclusive. For example, start 5 and
    // end 2 give [2, 3, 4, 5], and the defaults of 0 and 250 give 251 entries.
    int max = Math.max(getStart(),getEnd());
    int min = Math.min(getStart(),getEnd());
    int[] results = new int[max-min+1];
    int no = min;

    for(int i=0; i < results.length; i++, no++)
    {
      results[i]=no;
    }
    return results;
  }

  public Array<BInteger> getRangeAsBIntegerArray()
  {
    // This uses the same inclusive, order-independent range as getRangeAsIntArray, with each value
    // boxed as a BInteger.
    Array<BInteger> results = new Array<BInteger>(BInteger.class);
    int max = Math.max(getStart(),getEnd());
    int min = Math.min(getStart(),getEnd());
    int count = max-min+1;
    int no = min;
    for(int i = 0; i < count; i++, no++)
    {
      results.add(BInteger.make(no));
    }
    return results;
  }

}
