package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFloatFilter is used to filter a property of type float.
 *
 */
@NiagaraType(
  agent=@AgentOn(types={"baja:Float"})
)
@NiagaraProperties({
  // Both bounds default to 0; whether a bound applies is decided by the enabled flags inherited
  // from BRangeFilter.
  @NiagaraProperty(
    name = "minValue",
    type = "float",
    defaultValue = "0f"
  ),
  @NiagaraProperty(
    name = "maxValue",
    type = "float",
    defaultValue = "0f"
  )
})
public class BFloatFilter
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
  public static final Property minValue = newProperty(0, 0.0f, null);

  /**
   * Get the {@code minValue} property.
   * @see #minValue
   */
  public float getMinValue() { return getFloat(minValue); }

  /**
   * Set the {@code minValue} property.
   * @see #minValue
   */
  public void setMinValue(float v) { setFloat(minValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "maxValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code maxValue} property.
   * @see #getMaxValue
   * @see #setMaxValue
   */
  public static final Property maxValue = newProperty(0, 0.0f, null);

  /**
   * Get the {@code maxValue} property.
   * @see #maxValue
   */
  public float getMaxValue() { return getFloat(maxValue); }

  /**
   * Set the {@code maxValue} property.
   * @see #maxValue
   */
  public void setMaxValue(float v) { setFloat(maxValue, v, null); }

  //endregion Property "maxValue"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloatFilter.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  /**
   * public no-arg constructor.
   */
  public BFloatFilter()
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
    float min = getMinValue();
    float max = getMaxValue();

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
        // The bound is written in BFloat string encoding, so the BQL text is parsed back as a
        // float.
        s.append(BFloat.make(min).encodeToString());
      }
      catch(Exception e)
      {
        e.printStackTrace();
        // On an encoding failure the text "error" is written in place of the number, so the
        // predicate will not parse as a valid comparison.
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
        s.append(BFloat.make(max).encodeToString());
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
    BFloat min = BFloat.make(getMinValue());
    BFloat max = BFloat.make(getMaxValue());

    if(!getMinEnabled() && !getMaxEnabled()) return null;

    // When both bounds are enabled, the else branch gives the le comparison its own copy of the
    // column expression, so no node is shared.
    if(getMinEnabled() && !getMaxEnabled())
      return Predicates.ge(columnExpression, min);
    else if(getMaxEnabled() && !getMinEnabled())
      return Predicates.le(columnExpression, max);
    else return Predicates.and(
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
    // The cast throws ClassCastException if the value is not a BFloat.
    float value = ((BFloat) obj).getFloat();
    float min = getMinValue();
    float max = getMaxValue();
    boolean retVal = true;

    // Both bounds are inclusive. If min is greater than max with both enabled, no value is
    // accepted.
    if(getMinEnabled() && value < min) retVal = false;
    if(getMaxEnabled() && value > max) retVal = false;

    return retVal;
  }
}
