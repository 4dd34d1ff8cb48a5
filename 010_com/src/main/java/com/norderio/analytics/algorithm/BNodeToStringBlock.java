package com.norderio.analytics.algorithm;

import com.norderio.analytics.trend.ConstantTrend;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BNodeToStringBlock outputs the result of the format for each node.
 */
@NiagaraProperty(
  name="format",
  type="String",
  defaultValue="%.%",
  flags=8
)
@NiagaraType
public class BNodeToStringBlock
  extends BOutputBlock
{

  /*-
  class BNodeToStringBlock
  {
  properties
    format: String
      The format to apply.  If unspecified the node's toString() 
      result is used.  
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "format"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code format} property.
   * The format to apply.  If unspecified the node's toString()
   * result is used.
   * @see #getFormat
   * @see #setFormat
   */
  public static final Property format = newProperty(8, "%.%", null);

  /**
   * Get the {@code format} property.
   * The format to apply.  If unspecified the node's toString()
   * result is used.
   * @see #format
   */
  public String getFormat() { return getString(format); }

  /**
   * Set the {@code format} property.
   * The format to apply.  If unspecified the node's toString()
   * result is used.
   * @see #format
   */
  public void setFormat(String v) { setString(format, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNodeToStringBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The node text does not change over time, so the trend repeats one value for every timestamp.
    return new ConstantTrend(make(cx), cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    return make(cx);
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    // False because the output is derived from the node, not from recorded history.
    return false;
  }

  @Override
  public boolean isAvailable(BINavNode node)
  {
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Implementation
  ////////////////////////////////////////////////////////////////

  protected AnalyticValue make(AnalyticContext cx)
  {
    String s = getFormat();
    // An empty format falls back to the node's own toString; otherwise the format is resolved
    // against the node in this context.
    if (s.length() == 0) s = cx.getNode().toString(null);
    else s = BFormat.format(s, cx.getNode(), cx);
    // The result is always a string value, even when the format produces a number.
    return AnalyticValue.makeString().setValue(s);
  }

}
