/*
 * Abstract base for single-input blocks that transform values with a function. getValue and
 * getTrend both pass the context through prepareContext first. getValue then applies the function
 * from getValueFunction to one input value. getTrend instead wraps the input trend in a
 * FunctionTrend that uses the function from getTrendFunction. Both hooks return the block itself
 * by default, so a subclass must override either apply or the hooks.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.trend.FunctionTrend;
import com.norderio.analytics.util.Utils;

import java.util.function.Function;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BBlockPin;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

@NiagaraType
@NiagaraProperty(
  name = "in",
  type = "BBlockPin",
  defaultValue = "new BBlockPin()",
  flags = 8
)
public abstract class BFunctionBlock
  extends BOutputBlock
  implements Function<AnalyticValue, AnalyticValue> 
{
  /**
   * The default throws, so a subclass that keeps the default hooks but does not override apply
   * fails on first use.
   */
  public AnalyticValue apply(AnalyticValue arg)
  {
    throw new IllegalStateException(Utils.lex("programmerError"));
  }
  
  /**
   * Receives the input trend, so a subclass can return a function built for that particular trend
   * instead of the shared block.
   */
  public Function<AnalyticValue, AnalyticValue> getTrendFunction(AnalyticTrend trend)
  {
    return this;
  }
  
  public Function<AnalyticValue, AnalyticValue> getValueFunction(AnalyticContext cx)
  {
    return this;
  }
  
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    cx = prepareContext(cx);
    return getValueFunction(cx).apply(getInput(0).getValue(cx));
  }
  
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The input trend is requested with the prepared context, and the function is chosen only
    // after that trend exists.
    AnalyticTrend trend = getInput(0).getTrend(prepareContext(cx));
    return new FunctionTrend(getTrendFunction(trend), trend);
  }
  
  /**
   * Hook for altering the context before the input is read; the default returns it unchanged.
   */
  protected AnalyticContext prepareContext(AnalyticContext arg)
  {
    return arg;
  }
  
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BBlockPin getIn() { return (BBlockPin)get(in); }
  public void setIn(BBlockPin v) { set(in,v,null); }
  public static final Property in = newProperty(8, new BBlockPin(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFunctionBlock.class);
}
