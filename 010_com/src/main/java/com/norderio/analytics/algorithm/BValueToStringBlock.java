/*
 * Turns each analytic value into a string value, formatted with the block's facets property, and
 * keeps the input's timestamp and status. The trend path and the value path each return a new
 * MyFunction, and each MyFunction reuses one string value of its own for its results.
 */
package com.norderio.analytics.algorithm;

import java.util.function.Function;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * Format a value using the facets property
 */
@NiagaraType
/*
 The facets used to format the value
 */
@NiagaraProperty(
  name = "facets",
  flags = 8,
  type = "BFacets",
  defaultValue = "BFacets.NULL"
)
public class BValueToStringBlock
  extends BFunctionBlock
{

  /*@<facets>@*/
  /**
   * Slot for the <code>facets</code> property.
   * The facets used to format the value
   *
   */
  public static final Property facets = newProperty(8, BFacets.NULL, null);

  public BFacets getFacets() { return (BFacets) get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  /*@</facets>@*/

  /*@<type>@*/
  /** {@inheritDoc} */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueToStringBlock.class);
  /*@</type>@*/

  @Override
  public Function<AnalyticValue, AnalyticValue> getTrendFunction(AnalyticTrend cx)
  {
    // A new function for each call, so separate trends do not share one cache.
    return new MyFunction();
  }

  @Override
  public Function<AnalyticValue, AnalyticValue> getValueFunction(final AnalyticContext cx)
  {
    return new MyFunction();
  }

  private class MyFunction
    implements Function<AnalyticValue, AnalyticValue>
  {

    @Override
    public AnalyticValue apply(AnalyticValue arg) {
      // Facets are read on every call, so a change to the facets property applies from the next
      // value on.
      String res = arg.toString(getFacets());

      // Copies the input's timestamp and status onto the cached string value, then sets the
      // formatted text as its value.
      return cache.copyTimestamp(arg).copyStatus(arg).setValue(res);
    }

    /**
     * Created once per function instance and filled again on every apply.
     */
    AnalyticValue cache = AnalyticValue.makeString();
  }
}
