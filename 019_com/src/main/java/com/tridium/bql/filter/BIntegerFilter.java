package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This filter is used to filter an integer value by defining a range of values.
 * The minimum and maximum are inclusive in a range.
 *
 */
@NiagaraType(
  agent = @AgentOn(types = {"baja:Integer"})
)
@NiagaraProperties(
{
  // Both bounds default to 0, but neither takes effect until minEnabled or maxEnabled is set in
  // the base class.
  @NiagaraProperty(
    name = "minValue",
    type = "int",
    defaultValue = "0"
   ),
  @NiagaraProperty(
    name = "maxValue",
    type = "int",
    defaultValue = "0"
   )  
}
)
public class BIntegerFilter 
     extends BRangeFilter
  implements BIBqlFilter,
             BIQueryFilter
{
/**
   * Slot for the <code>minValue</code> property.
   * The minimum value of the range.
   * @see #getMinValue
   * @see #setMinValue
   */
  public static final Property minValue = newProperty(0,0,null);

  /**
   * Getter for the <code>minValue</code> property.
    * @see #minValue
   */
  public int getMinValue() { return getInt(minValue); }

  /**
   * Setter for the <code>minValue</code> property.
   * @see #minValue
   */
  public void setMinValue(int v) { setInt(minValue,v,null); }
  
  /**
   * Slot for the <code>maxValue</code> property.
   * The maximum value of the range.
   * @see #getMaxValue
   * @see #setMaxValue
   */  
  public static final Property maxValue = newProperty(0,0,null);

  /**
   * Getter for the <code>maxValue</code> property.
    * @see #maxValue
   */
  public int getMaxValue() { return getInt(maxValue); }

  /**
   * Setter for the <code>maxValue</code> property.
   * @see #maxValue
   */
  public void setMaxValue(int v) { setInt(maxValue,v,null); }  

  /////////////////////////////////////////////////////////////////
  // Type
  /////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerFilter.class);
  
  @Override
  public void init(BObject obj)
  {
    
  }

  // Builds a BQL predicate from the enabled bounds only. With min 5, max 10 and column "x" the
  // result is "x >= 5 and x <= 10"; with only max enabled it is "x <= 10".
  @Override
  public String getPredicate(String columnName)
  {
    int min = getMinValue();
    int max = getMaxValue();
    
    // Null signals that no restriction applies.
    if ((!getMinEnabled()) && (!getMaxEnabled())) 
      return null;

    StringBuilder s = new StringBuilder(64);

    if (getMinEnabled()) 
    {
      s.append(columnName);
      s.append(" >= ");
      try
      { 
        s.append(BInteger.make(min).encodeToString());
      }
      catch(Exception e)
      {
        e.printStackTrace();
        s.append("error");
      }
    }
    if (getMaxEnabled()) 
    {
      // The joiner is needed only when the lower bound was already written.
      if (s.length() != 0) s.append(" and ");
      s.append(columnName);
      s.append(" <= ");
      try
      { 
        s.append(BInteger.make(max).encodeToString());
      }
      catch(Exception e)
      {
        e.printStackTrace();
        s.append("error");
      }
    }
    
    return s.toString();
  }

  // Returns null when no bound is enabled. When both are enabled, the second comparison gets its
  // own copy of the column expression, so the two predicates do not share one node.
  @Override
  public BExpression getExpression(BExpression columnExpression)
  {
    BInteger min = BInteger.make(getMinValue());
    BInteger max = BInteger.make(getMaxValue());

    if ((!getMinEnabled()) && (!getMaxEnabled())) 
      return null;
    
    if (getMinEnabled() && (!getMaxEnabled())) 
      return Predicates.ge(columnExpression, min);
    
    else if (getMaxEnabled() && (!getMinEnabled()))
      return Predicates.le(columnExpression, max);

    else 
      return Predicates.and(Predicates.ge(columnExpression, min),
                            Predicates.le((BExpression)columnExpression.newCopy(), max));      
  }

  // Bounds are inclusive, so a value equal to min or max passes. The object must be a BInteger or
  // the cast throws. If min exceeds max with both enabled, no value passes.
  @Override
  public boolean accept(BObject obj)
  {
    int value = ((BInteger)obj).getInt();
    int min = getMinValue();
    int max = getMaxValue();
    
    boolean retVal = true;

    if (getMinEnabled()) 
    {
      if (value < min) retVal = false;
    }
    if (getMaxEnabled()) 
    {
      if (value > max) retVal = false;
    }
    
    return retVal;
  }
}
