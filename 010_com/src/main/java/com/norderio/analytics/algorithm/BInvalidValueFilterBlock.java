/*
 * Drops invalid rows from an input trend. MyTrend advances the single input and returns the first
 * valid row it reaches, skipping any invalid ones, and returns null when the input ends. getValue
 * does no filtering; it returns the input value with status 64.
 */
package com.norderio.analytics.algorithm;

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
@NiagaraProperty(
  name = "trendIn",
  type = "BBlockPin",
  defaultValue = "new BBlockPin()",
  flags = 8
)
public class BInvalidValueFilterBlock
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
    // For a single value, status 64 is applied to the input value whatever its own status was.
    return getInput(0).getValue(cx)
      .setStatus(64);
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
      // Example: input rows that are valid, invalid, invalid, valid give two output rows. The two
      // invalid rows are consumed inside the second call.
      while(advance())
      {
        AnalyticValue in = getValue(0);
        // The input row is passed through as is, not copied.
        if(in.isValid())
          return in;
      }
      return null;
    }
  }
  
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BBlockPin getTrendIn() { return (BBlockPin)get(trendIn); }
  public void setTrendIn(BBlockPin v) { set(trendIn,v,null); }
  public static final Property trendIn = newProperty(8, new BBlockPin(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvalidValueFilterBlock.class);
}
