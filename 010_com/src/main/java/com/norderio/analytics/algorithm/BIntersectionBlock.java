/*
 * Combines two inputs into one output: the value comes from valueIn, and the timestamp and status
 * come from timestampIn. getValue does this for single values. MyTrend does it row by row as
 * BlockTrend advances, and ends when advance reports no further row.
 */
package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.algorithm.BlockTrend;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "timestampIn",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = 8
  ),
  @NiagaraProperty(
    name = "valueIn",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = 8
  )
})
public class BIntersectionBlock
  extends BOutputBlock
{
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }
  
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // Input 0 supplies the timestamp and status and input 1 supplies the value, matching the order
    // of the two pins.
    AnalyticValue v0 = getInput(0).getValue(cx),
      v1 = getInput(1).getValue(cx);
    
    // The returned object is v1 itself, with only its timestamp and status overwritten. Example:
    // v0 at time 5000 with status 0, plus v1 with value 42 at time 3000, gives 42 at time 5000
    // with status 0.
    return v1.copyTimestamp(v0).copyStatus(v0);
  }
  
  private static class MyTrend
    extends BlockTrend
  {
    public MyTrend(AlgorithmBlock block, AnalyticContext cx)
    {
      super(block, cx);
    }

    @Override
    protected AnalyticValue getNext()
    {
      // Null is returned once advance finds no further row, which ends the trend.
      if(!advance())
        return null;
      
      // Like getValue, the trend takes its timestamp and status from the timestamp input
      // and its value from valueIn.
      return getValue(1).copyTimestamp(getValue(0)).copyStatus(getValue(0));
    }
  }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BBlockPin getTimestampIn() { return (BBlockPin)get(timestampIn); }
  public void setTimestampIn(BBlockPin v) { set(timestampIn,v,null); }
  public static final Property timestampIn = newProperty(8, new BBlockPin(), null);

  public BBlockPin getValueIn() { return (BBlockPin)get(valueIn); }
  public void setValueIn(BBlockPin v) { set(valueIn,v,null); }
  public static final Property valueIn = newProperty(8, new BBlockPin(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntersectionBlock.class);
}
