package com.norderio.analytics.algorithm;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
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
            name = "sourceIn",
            type = "BBlockPin",
            defaultValue = "new BBlockPin()",
            flags = 8
        ),
        @NiagaraProperty(
            name = "oldTextIn",
            type = "BBlockPin",
            defaultValue = "new BBlockPin()",
            flags = 8
        ),
        @NiagaraProperty(
            name = "newTextIn",
            type = "BBlockPin",
            defaultValue = "new BBlockPin()",
            flags = 8
        )
    }
)
/**
 *  BStringReplaceBlock replaces a given substring of the source with a new
 *  substring.
 */
public class BStringReplaceBlock
    extends BOutputBlock
{
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "sourceIn"

  /**
   * Slot for the {@code sourceIn} property.
   * @see #getSourceIn
   * @see #setSourceIn
   */
  public static final Property sourceIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the {@code sourceIn} property.
   * @see #sourceIn
   */
  public BBlockPin getSourceIn() { return (BBlockPin)get(sourceIn); }
  
  /**
   * Set the {@code sourceIn} property.
   * @see #sourceIn
   */
  public void setSourceIn(BBlockPin v) { set(sourceIn, v, null); }

  //endregion Property "sourceIn"

  //region Property "oldTextIn"

  /**
   * Slot for the {@code oldTextIn} property.
   * @see #getOldTextIn
   * @see #setOldTextIn
   */
  public static final Property oldTextIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the {@code oldTextIn} property.
   * @see #oldTextIn
   */
  public BBlockPin getOldTextIn() { return (BBlockPin)get(oldTextIn); }
  
  /**
   * Set the {@code oldTextIn} property.
   * @see #oldTextIn
   */
  public void setOldTextIn(BBlockPin v) { set(oldTextIn, v, null); }

  //endregion Property "oldTextIn"

  //region Property "newTextIn"

  /**
   * Slot for the {@code newTextIn} property.
   * @see #getNewTextIn
   * @see #setNewTextIn
   */
  public static final Property newTextIn = newProperty(8, new BBlockPin(), null);
  
  /**
   * Get the {@code newTextIn} property.
   * @see #newTextIn
   */
  public BBlockPin getNewTextIn() { return (BBlockPin)get(newTextIn); }
  
  /**
   * Set the {@code newTextIn} property.
   * @see #newTextIn
   */
  public void setNewTextIn(BBlockPin v) { set(newTextIn, v, null); }

  //endregion Property "newTextIn"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringReplaceBlock.class);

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
    AnalyticValue src = (getInput(0)).getValue(cx);
    AnalyticValue old = (getInput(1)).getValue(cx);
    AnalyticValue neu = (getInput(2)).getValue(cx);

    // Every occurrence of the old text is replaced. Each input is converted with toString, so the
    // inputs do not need to be string values.
    String res = TextUtil.replace(src.toString(), old.toString(), neu.toString());
    AnalyticValue ret = AnalyticValue.makeString();
    // The timestamp follows the source only, but a bad status on the old or new text input also
    // marks the result.
    ret.copyTimestamp(src).orStatus(src).orStatus(old).orStatus(neu);
    return ret.setValue(res);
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

      AnalyticValue src = getValue(0);
      AnalyticValue old = getValue(1);
      AnalyticValue neu = getValue(2);

      // The buffer is cleared first so text from the previous row does not carry over.
      buf.setLength(0);
      buf.append(src.toString());
      // The replacement is done in place on the buffer, which already holds the source text for
      // this row.
      TextUtil.replace(buf, old.toString(), neu.toString());

      // The cached value is reused on every row: it takes the source's timestamp and the ORed
      // status of all three inputs. Callers must copy it if they keep it past the next row.
      cache.copyTimestamp(src).orStatus(src).orStatus(old).orStatus(neu);
      return cache.setValue(buf.toString());
    }

    StringBuffer buf = new StringBuffer();
    AnalyticValue cache = AnalyticValue.makeString();
  }
  
}
