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
@NiagaraProperties(
    {
        @NiagaraProperty(
            name = "prefixIn",
            type = "BBlockPin",
            defaultValue = "new BBlockPin()",
            flags = 8
        ),
        @NiagaraProperty(
            name = "suffixIn",
            type = "BBlockPin",
            defaultValue = "new BBlockPin()",
            flags = 8
        )
    }
)
/**
 *  BStringConcatBlock concatenates two input strings.
 */
public class BStringConcatBlock
    extends BOutputBlock
{
    
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "prefixIn"

  /**
   * Slot for the {@code prefixIn} property.
   * @see #getPrefixIn
   * @see #setPrefixIn
   */
  public static final Property prefixIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the {@code prefixIn} property.
   * @see #prefixIn
   */
  public BBlockPin getPrefixIn() { return (BBlockPin)get(prefixIn); }
  
  /**
   * Set the {@code prefixIn} property.
   * @see #prefixIn
   */
  public void setPrefixIn(BBlockPin v) { set(prefixIn, v, null); }

  //endregion Property "prefixIn"

  //region Property "suffixIn"

  /**
   * Slot for the {@code suffixIn} property.
   * @see #getSuffixIn
   * @see #setSuffixIn
   */
  public static final Property suffixIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the {@code suffixIn} property.
   * @see #suffixIn
   */
  public BBlockPin getSuffixIn() { return (BBlockPin)get(suffixIn); }
  
  /**
   * Set the {@code suffixIn} property.
   * @see #suffixIn
   */
  public void setSuffixIn(BBlockPin v) { set(suffixIn, v, null); }

  //endregion Property "suffixIn"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringConcatBlock.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//------------------------------------------------------------------------
// AlgorithmBlock
//------------------------------------------------------------------------

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    return new MyTrend(this, cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // Both values are turned into text with toString, so the inputs do not need to be strings.
    AnalyticValue v0 = (getInput(0)).getValue(cx);
    AnalyticValue v1 = (getInput(1)).getValue(cx);

    AnalyticValue ret = AnalyticValue.makeString();
    ret.setValue(v0.toString() + v1.toString());
    // The timestamp comes from the prefix only, while the status combines both inputs.
    return ret.copyTimestamp(v0).orStatus(v0).orStatus(v1);
  }

//------------------------------------------------------------------------
// MyTrend
//------------------------------------------------------------------------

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
      if (!advance()) return null;

      AnalyticValue v0 = getValue(0);
      AnalyticValue v1 = getValue(1);

      // The buffer is cleared so text from the previous row does not carry into this one.
      buf.setLength(0);
      buf.append(v0.toString());
      buf.append(v1.toString());

      // The output takes the prefix's timestamp, and the statuses of both inputs are ORed onto it.
      // The cached value is reused and overwritten on every row, so callers must copy it if they
      // keep it.
      cache.copyTimestamp(v0).orStatus(v0).orStatus(v1);
      return cache.setValue(buf.toString());
    }

    StringBuilder buf = new StringBuilder();
    AnalyticValue cache = AnalyticValue.makeString();
  }
}
