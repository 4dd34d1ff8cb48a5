/*
 * Adds up the values passed to aggregate and returns the total from commit as a BDouble. The
 * status overload skips any value whose status is not valid.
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
public final class BSum extends BObject implements BIAggregator
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BSum.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BSum()
  {
  }

  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.sys.BNumber)
   */
  public void aggregate(BNumber value)
  {
    // A plain number carries no status, so each one is added.
    sum+=value.getDouble();
  }

  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.status.BStatusNumeric)
   */
  public void aggregate(BStatusNumeric value)
  {
    BStatus status=value.getStatus();
    // For example, a valid 1.5 and a 2.0 with an invalid status commit 1.5.
    if (status.isValid()) sum+=value.getNumeric();
  }
  
  /*
   * @see javax.baja.bql.BIAggregator#commit()
   */
  public BDouble commit()
  {
    // Because the sum starts at zero, an empty input gives 0.0 rather than NaN.
    return BDouble.make(sum);
  }
  
  double sum = 0d;
}
