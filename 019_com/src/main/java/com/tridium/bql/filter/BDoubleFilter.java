package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDoubleFilter is used to filter a property of type double.
 *
 */
@NiagaraType(
  agent=@AgentOn(types={"baja:Double"})
)
@NiagaraProperties({
  // Both bounds default to 0; whether a bound applies is decided by the enabled flags inherited
  // from BRangeFilter, not by these values.
  @NiagaraProperty(name = "minValue", type = "double", defaultValue = "0d"),
  @NiagaraProperty(name = "maxValue", type = "double", defaultValue = "0d")
})
public class BDoubleFilter
  extends BRangeFilter
  implements BIBqlFilter, BIQueryFilter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "minValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code minValue} property.
   * @see #getMinValue
   * @see #setMinValue
   */
  public static final Property minValue = newProperty(0, 0.0, null);

  /**
   * Get the {@code minValue} property.
   * @see #minValue
   */
  public double getMinValue() { return getDouble(minValue); }

  /**
   * Set the {@code minValue} property.
   * @see #minValue
   */
  public void setMinValue(double v) { setDouble(minValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxValue} property.
   * @see #getMaxValue
   * @see #setMaxValue
   */
  public static final Property maxValue = newProperty(0, 0.0, null);

  /**
   * Get the {@code maxValue} property.
   * @see #maxValue
   */
  public double getMaxValue() { return getDouble(maxValue); }

  /**
   * Set the {@code maxValue} property.
   * @see #maxValue
   */
  public void setMaxValue(double v) { setDouble(maxValue, v, null); }

  //endregion Property "maxValue"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDoubleFilter.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  /**
   * public no-arg constructor.
   */
  public BDoubleFilter()
  {
  }
  
  @Override
  public void init(BObject source)
  {
     // nothing is taken over from the source value
  }

/////////////////////////////////////////////////////////////////
// BIBqlFilter interface
/////////////////////////////////////////////////////////////////

  @Override
  public String getPredicate(String columnName)
  {
    // The bounds are read before the enabled check, so they are read even when the method returns
    // null.
    double min = getMinValue();
    double max = getMaxValue();

    // With neither bound enabled the filter adds no condition, and null tells the caller to skip
    // it.
    if(!getMinEnabled() && !getMaxEnabled()) return null;

    StringBuilder s = new StringBuilder(64);
    if (getMinEnabled())
    {
      s.append(columnName);
      s.append(" >= ");
      try
      {
        // The bound is written in BDouble string encoding, so the BQL text is parsed back as a
        // double and not as a locale-formatted number.
        s.append(BDouble.make(min).encodeToString());
      }
      catch(Exception e)
      {
        e.printStackTrace();
        // On an encoding failure the text "error" is written in place of the number, so the
        // predicate still forms but will not parse as a valid comparison.
        s.append("error");
      }
    }
    if(getMaxEnabled())
    {
      // The " and " is added only when a min clause was written, for example "x >= 1.0 and x <=
      // 5.0".
      if (s.length() != 0) s.append(" and ");
  
      s.append(columnName).append(" <= ");
      try
      {
        s.append(BDouble.make(max).encodeToString());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        s.append("error");
      }
    }
    return s.toString();
  }

/////////////////////////////////////////////////////////////////
// BIQueryFilter interface
/////////////////////////////////////////////////////////////////

  @Override
  public BExpression getExpression(BExpression columnExpression)
  {
    BDouble min = BDouble.make(getMinValue());
    BDouble max = BDouble.make(getMaxValue());

    if(!getMinEnabled() && !getMaxEnabled()) return null;

    if(getMinEnabled() && !getMaxEnabled())
      return Predicates.ge(columnExpression, min);
    else if(getMaxEnabled() && !getMinEnabled())
      return Predicates.le(columnExpression, max);
    // Both bounds are enabled here. The second comparison gets its own copy of the column
    // expression, so the same expression node is never placed under two parents in the tree.
    return Predicates.and(
             Predicates.ge(columnExpression, min),
             Predicates.le((BExpression) columnExpression.newCopy(), max));
  }

/////////////////////////////////////////////////////////////////
// Local filtering
/////////////////////////////////////////////////////////////////

  /**
   * Return true if the given value is accepted by
   * this filter.
   */
  public boolean accept(BObject obj)
  {
    // The cast throws ClassCastException if the value is not a BDouble.
    double value = ((BDouble) obj).getDouble();
    double min = getMinValue();
    double max = getMaxValue();
    boolean retVal = true;

    // Both bounds are inclusive. If min is greater than max with both enabled, no value is
    // accepted.
    if(getMinEnabled() && value < min) retVal = false;
    if(getMaxEnabled() && value > max) retVal = false;

    return retVal;
  }
}
