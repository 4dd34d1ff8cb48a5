/*
 * Selects between two inputs according to whether a test input is valid. When testIn is valid, the
 * result is validIn with the test's status folded in by orStatus; otherwise the result is
 * invalidIn. getValue makes this choice once, and MyTrend makes it row by row as BlockTrend
 * advances. Only testIn is marked as required.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.data.BooleanValue;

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
    name = "testIn",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = 8
  ),
  @NiagaraProperty(
    name = "validIn",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = 8
  ),
  @NiagaraProperty(
    name = "invalidIn",
    type = "BBlockPin",
    defaultValue = "new BBlockPin()",
    flags = 8
  )
})
public class BInvalidValueSwitchBlock
  extends BOutputBlock
{
  @Override
  public AnalyticValue getInputDefault(int idx, AnalyticContext cx)
  {
    // Index 1 (validIn) gets a boolean true and any other index gets false. Each default is
    // stamped with the current system time and status 0.
    if(idx == 1)
      return new BooleanValue(System.currentTimeMillis(), true, 0);
    
    return new BooleanValue(System.currentTimeMillis(), false, 0);
  }
  
  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }
  
  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    AnalyticValue in = getInput(0).getValue(cx);
    // orStatus folds the test value's status into the validIn value, so the test's status carries
    // into the output. The invalid branch returns invalidIn unchanged.
    if(in.isValid())
      return getInputValue(1, cx).orStatus(in);
    
    return getInputValue(2, cx);
  }
  
  @Override
  public boolean isInputRequired(int idx)
  {
    // Only index 0, testIn, is reported as required.
    return idx == 0;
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
      if(!advance())
        return null;
      
      // Each row repeats getValue's choice, keyed on that row's test value.
      AnalyticValue in = getValue(0);
      if(in.isValid())
        return getValue(1).orStatus(in);
      
      return getValue(2);
    }
  }
  
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BBlockPin getTestIn() { return (BBlockPin)get(testIn); }
  public void setTestIn(BBlockPin v) { set(testIn,v,null); }
  public static final Property testIn = newProperty(8, new BBlockPin(), null);
  
  public BBlockPin getValidIn() { return (BBlockPin)get(validIn); }
  public void setValidIn(BBlockPin v) { set(validIn,v,null); }
  public static final Property validIn = newProperty(8, new BBlockPin(), null);
  
  public BBlockPin getInvalidIn() { return (BBlockPin)get(invalidIn); }
  public void setInvalidIn(BBlockPin v) { set(invalidIn,v,null); }
  public static final Property invalidIn = newProperty(8, new BBlockPin(), null);

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvalidValueSwitchBlock.class);
}
