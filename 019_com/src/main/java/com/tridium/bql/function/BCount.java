/*
 * Counts the non-null objects passed to aggregate and returns the total from commit as an integer;
 * the objects' values are never read.
 */
package com.tridium.bql.function;

import javax.baja.bql.BIAggregator;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public final class BCount extends BObject implements BIAggregator
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BCount.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BCount()
  {
  }
  
  /*
   * @see javax.baja.bql.BIAggregator#aggregate(javax.baja.sys.BObject)
   */
  public void aggregate(BObject object)
  {
    // Null inputs are skipped, so three calls with one null commit a count of 2.
    if (object!=null) count++;
  }
  
  /*
   * @see javax.baja.bql.BIAggregator#commit()
   */
  public BInteger commit()
  {
    return BInteger.make(count);
  }
  
  /**
   * The field is public and mutable, so code outside the class can also change the total that
   * commit returns.
   */
  public int count=0;

}
