/*
 * Holds the settings for missing data: an on/off switch, how to aggregate, how to interpolate, and
 * the k used for nearest-neighbour filling. When enabled, toString sums these up as
 * semicolon-separated display tags. enable turns the strategy on and locks the switch against
 * editing in one chained call. getDisplayName gives the enabled slot a label from this class's
 * lexicon.
 */
package com.norderio.analytics.algorithm.missingdata;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Describes how to handle missing points in data.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "enabled",
  type = "boolean",
  defaultValue = "false"
)
@NiagaraProperty(
  name = "aggregationStrategy",
  type = "BAggregationStrategy",
  defaultValue = "BAggregationStrategy.ignoreSeries"
)
@NiagaraProperty(
  name = "interpolationAlgorithm",
  type = "BInterpolationAlgorithm",
  defaultValue = "BInterpolationAlgorithm.none"
)
@NiagaraProperty(
  name = "kValue",
  type = "int",
  defaultValue = "1",
  facets = {
    @Facet(name = "BFacets.MIN", value = "1"),
    @Facet(name = "BFacets.MAX", value = "30")
  }
)
public class BMissingDataStrategy
  extends BComponent
{
  //enabled

  /*@<enabled>@*/
  /**
   * Slot for the <code>enabled</code> property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, false, null);

  /** Get the <code>enabled</code> property. */
  public boolean getEnabled() { return getBoolean(enabled); }

  /** Set the <code>enabled</code> property. */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /*@</enabled>@*/

  //aggregationStrategy

  /*@<aggregationStrategy>@*/
  /**
   * Slot for the <code>aggregationStrategy</code> property.
   * @see #getAggregationStrategy
   * @see #setAggregationStrategy
   */
  public static final Property aggregationStrategy = newProperty(0, BAggregationStrategy.ignoreSeries, null);

  // The property defaults to ignoreSeries, which differs from BAggregationStrategy.DEFAULT
  // (ignorePoint).
  public BAggregationStrategy getAggregationStrategy() { return (BAggregationStrategy) get(aggregationStrategy); }
  public void setAggregationStrategy(BAggregationStrategy v) { set(aggregationStrategy, v, null); }

  /*@</aggregationStrategy>@*/

  //interpolationAlgorithm

  /*@<interpolationAlgorithm>@*/
  /**
   * Slot for the <code>interpolationAlgorithm</code> property.
   * @see #getInterpolationAlgorithm
   * @see #setInterpolationAlgorithm
   */
  public static final Property interpolationAlgorithm = newProperty(0, BInterpolationAlgorithm.none, null);

  // Defaults to none, so no interpolation is done until another algorithm is chosen.
  public BInterpolationAlgorithm getInterpolationAlgorithm() { return (BInterpolationAlgorithm) get(interpolationAlgorithm); }
  public void setInterpolationAlgorithm(BInterpolationAlgorithm v) { set(interpolationAlgorithm, v, null); }

  /*@</interpolationAlgorithm>@*/

  //kValue

  /*@<kValue>@*/
  /**
   * Slot for the <code>kValue</code> property.
   * @see #getKValue
   * @see #setKValue
   */
  public static final Property kValue = newProperty(0, 1,
    BFacets.make(BFacets.make(BFacets.MIN,1),BFacets.make(BFacets.MAX,30)));

  // The facets declare a range of 1 to 30 for editors. The value is only used in toString, and
  // only when the algorithm is kNearestNeighbour.
  public int getKValue() { return getInt(kValue); }
  public void setKValue(int v) { setInt(kValue, v, null); }

  /*@</kValue>@*/

  /*@<type>@*/
  /** {@inheritDoc} */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMissingDataStrategy.class);
  /*@</type>@*/

  /** Shared default instance */
  public static final BMissingDataStrategy DEFAULT = new BMissingDataStrategy();

  public BMissingDataStrategy enable(){
    // Sets the value before the flags change. setFlags then replaces all flags on enabled with 5
    // instead of adding bits.
    setEnabled(true);
    // hidden and readonly
    setFlags(enabled, 5);
    // Returns this so that a new strategy can be made and enabled in one expression.
    return this;
  }

  @Override
  public String toString(Context cx){

    StringBuilder buffer = new StringBuilder();
    // A disabled strategy gives an empty string, whatever the other settings are.
    if(getEnabled()){
      buffer.append(getAggregationStrategy().getDisplayTag(cx));
      buffer.append(";");
      BInterpolationAlgorithm algo = getInterpolationAlgorithm();
      buffer.append(algo.getDisplayTag(cx));
      // For example, with ignoreSeries, kNearestNeighbour and k equal to 5, the result is the two
      // display tags and then 5, separated by semicolons. With linearInterpolation there are only
      // two parts.
      if(algo.getOrdinal()==BInterpolationAlgorithm.K_NEAREST_NEIGHBOUR){
        buffer.append(";");
        buffer.append(getKValue());
      }
    }

    // Display tags are resolved with the given context, so the text follows its locale.
    return buffer.toString();

  }

  @Override
  public String getDisplayName(Slot slot, Context cx)
  {
    // Customize the displayName of the enabled property
    if (enabled.getName().equals(slot.getName()))
    {
      // Slots are matched by name, not by reference, and only enabled gets the lexicon label.
      return lex.get(MISSING_STRAT_ENABLED);
    }

    // Every other slot keeps the framework's default display name.
    return super.getDisplayName(slot, cx);
  }

  // One lexicon per instance, looked up for this class's module.
  private Lexicon lex = Lexicon.make(BMissingDataStrategy.class);
  // The lexicon key for the label of the enabled slot.
  private static final String MISSING_STRAT_ENABLED = "MissingDataStrategy.enabled";



}
