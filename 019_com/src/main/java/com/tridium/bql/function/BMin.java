/*
 * Tracks the smallest value passed to the aggregate calls and returns it from commit. The NaN
 * constant is the empty start value, so commit yields NaN when no value was accepted, and values
 * whose status is not valid are ignored.
 */
package com.tridium.bql.function;

import javax.baja.bql.BIAggregator;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BMin extends BObject implements BIAggregator
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMin.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BMin()
  {
  }

  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.sys.BNumber)
   */
  public void aggregate(BNumber value)
  {
    BDouble temp=BDouble.make(value.getDouble());
    // The first value replaces the NaN start. After that, a value replaces the min only when the
    // current min compares higher, so a tie keeps the earlier value; 5, then 3, then 7 leaves 3.
    if (min==BDouble.NaN ||  min.compareTo(temp)>0) min=temp;
  }

  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.status.BStatusNumeric)
   */
  public void aggregate(BStatusNumeric value)
  {
    BStatus status=value.getStatus();
    if (status.isValid())
    {
      BDouble temp=BDouble.make(value.getNumeric());
      if (min==BDouble.NaN ||  min.compareTo(temp)>0) min=temp;
    }
  }
  
  /*
   * @see javax.baja.bql.BIAggregator#commit()
   */
  public BDouble commit()
  {
    return min;
  }
  
  private BDouble min=BDouble.NaN;

}
