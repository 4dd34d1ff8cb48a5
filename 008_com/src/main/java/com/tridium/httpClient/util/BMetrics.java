package com.tridium.httpClient.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Base for metric components. Subclasses declare long and double slots with METRIC_FLAGS, and
 * reset returns every one of them to its default.
 */
@NiagaraType
@NiagaraProperty(
  name = "lastSentTime",
  type = "BAbsTime",
  defaultValue = "BAbsTime.DEFAULT",
  flags = BMetrics.METRIC_FLAGS,
  facets = @Facet(
    name = "BFacets.SHOW_MILLISECONDS",
    value = "true"
  )
)
@NiagaraAction(
  name = "reset"
)
public abstract class BMetrics
  extends BComponent
{
  /**
   * Flag bits shared by every metric slot. Changing them changes how all metrics are stored and
   * shown.
   */
  public static final int METRIC_FLAGS = 73729;

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "lastSentTime"

  /**
   * Slot for the {@code lastSentTime} property.
   * Last time a request was sent
   * @see #getLastSentTime
   * @see #setLastSentTime
   */
  public static final Property lastSentTime = newProperty(METRIC_FLAGS, BAbsTime.DEFAULT, BFacets.make("showMilliseconds", true));

  /**
   * Get the {@code lastSentTime} property.
   * Last time a request was sent
   * @see #lastSentTime
   */
  public BAbsTime getLastSentTime() { return (BAbsTime)get(lastSentTime); }

  /**
   * Set the {@code lastSentTime} property.
   * Last time a request was sent
   * @see #lastSentTime
   */
  public void setLastSentTime(BAbsTime v) { set(lastSentTime, v, null); }

//endregion Property "lastSentTime"

//region Action "reset"

  /**
   * Slot for the {@code reset} action.
   * Reset all metrics
   * @see #reset()
   */
  public static final Action reset = newAction(0, null);

  /**
   * Invoke the {@code reset} action.
   * Reset all metrics
   * @see #reset
   */
  public void reset() { invoke(reset, null, null); }

//endregion Action "reset"

//region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Type registration for the component framework.
   */
  public static final Type TYPE = Sys.loadType(BMetrics.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////
  public void doReset()
  {
    // Holds the same lock as increaseMetric, so a reset cannot interleave with an increment and
    // lose the reset.
    synchronized (mutex)
    {
      // Covers every frozen slot, lastSentTime included, so the class has to keep only resettable
      // slots frozen.
      Property[] props = getFrozenPropertiesArray();
      // Returns each value to its declared default, for example zero counts and zero averages.
      Arrays.stream(props).forEach(property -> set(property, property.getDefaultValue()));
    }
  }

  /**
   * Unit facet for millisecond durations.
   */
  protected static BFacets createMillisUnitFacet()
  {
    return BFacets.make(BFacets.UNITS, BUnit.getUnit("millisecond"));
  }

  /**
   * Unit facet for byte sizes.
   */
  protected static BFacets createByteUnitFacet()
  {
    return BFacets.make(BFacets.UNITS, BUnit.getUnit("byte"));
  }

  /**
   * Display precision only; the stored value is not rounded by this facet.
   */
  protected static BFacets createPrecisionFacet(int precision)
  {
    return BFacets.make(BFacets.PRECISION, BInteger.make(precision));
  }

  /**
   * Computes sum divided by count at two decimals with HALF_UP rounding. For example, a sum of 7
   * over a count of 2 gives 3.50. This runs outside the mutex, and a zero count throws
   * ArithmeticException.
   */
  protected void calculateAverage(Property avgMetric, Property sumProperty, Property dividerProperty)
  {
    // setScale(2) comes before divide so the quotient keeps two decimals; the divide keeps the
    // dividend's scale.
    BigDecimal avg = BigDecimal.valueOf(getLong(sumProperty))
      .setScale(2, AVG_ROUNDING_MODE)
      .divide(BigDecimal.valueOf(getLong(dividerProperty)), AVG_ROUNDING_MODE);
    // The rounded value is stored as a double for display.
    setDouble(avgMetric, avg.doubleValue());
  }

  /**
   * Adds one; see increaseMetric.
   */
  protected void incrementMetric(Property property)
  {
    // Same path as any increase, so it takes the same lock.
    increaseMetric(property, 1);
  }

  /**
   * Read and write happen under one lock, so concurrent consumers do not lose increments. Long
   * overflow is not checked.
   */
  protected void increaseMetric(Property property, long increase)
  {
    // Shares the lock with doReset.
    synchronized (mutex)
    {
      // Writes the new total back to the slot.
      setLong(property, getLong(property) + increase);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Attribute
  ////////////////////////////////////////////////////////////////

  private static final RoundingMode AVG_ROUNDING_MODE = RoundingMode.HALF_UP;

  /**
   * One lock per instance, shared by increments and resets.
   */
  private final Object mutex = new Object();

}
