/*
 * Computes the arithmetic mean of the values passed to the aggregate calls and reports it from
 * commit. Both overloads add to one running sum and count, and the status overload ignores values
 * whose status is not valid.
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
public final class BAvg extends BObject implements BIAggregator
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAvg.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BAvg()
  {
  }

  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.sys.BNumber)
   */
  public void aggregate(BNumber value)
  {
    // A plain number carries no status, so each one is counted.
    count++;
    sum+=value.getDouble();
  }
  
  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.status.BStatusNumeric)
   */
  public void aggregate(BStatusNumeric value)
  {
    BStatus status=value.getStatus();
    if (status.isValid())
    {
      count++;
      sum+=value.getValue();
    }
  }
  
  /*
   * @see javax.baja.bql.BIAggregator#commit()
   */
  public BDouble commit()
  {
    // With nothing counted the mean is undefined, so NaN is returned instead of dividing by zero.
    // For example, 2, 4 and an invalid 9 give a sum of 6 over a count of 2, so 3.0.
    if (count==0) return BDouble.NaN;
    return BDouble.make(sum/(double)count);
  }
  
  private double sum;
  private long count;

}
