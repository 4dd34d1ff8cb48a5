package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BooleanFilter matches a boolean true or false.
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "baja:Boolean" }
  )
)
@NiagaraProperty(
  name = "value",
  type = "boolean",
  defaultValue = "false"
)
public class BBooleanFilter
  extends BStruct
  implements BIBqlFilter, BIQueryFilter
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code value} property.
   * This filter accepts only values that match this.  If the
   * value property is true than the obj must be true.  If it
   * is false than it accepts anything that is not true.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(0, false, null);

  /**
   * Get the {@code value} property.
   * This filter accepts only values that match this.  If the
   * value property is true than the obj must be true.  If it
   * is false than it accepts anything that is not true.
   * @see #value
   */
  public boolean getValue() { return getBoolean(value); }

  /**
   * Set the {@code value} property.
   * This filter accepts only values that match this.  If the
   * value property is true than the obj must be true.  If it
   * is false than it accepts anything that is not true.
   * @see #value
   */
  public void setValue(boolean v) { setBoolean(value, v, null); }

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanFilter.class);

  /**
   * Implements the BIBqlFilter interface.
   */
  @Override
  public void init(BObject obj)
  {
  }

  /**
   * Implements the BIBqlFilter Interface
   */
  @Override
  public String getPredicate(String columnName)
  {
    // Gives e.g. "col = true"; there is no null case, so this filter always adds a predicate.
    return columnName + " = " + getValue();
  }

  @Override
  public boolean accept(BObject obj)
  {
    boolean val = ((BBoolean)obj).getBoolean();
    // Exact equality: a false filter accepts only false, and obj must be a BBoolean or the cast
    // fails.
    return val == getValue();
  }

  @Override
  public BExpression getExpression(BExpression columnExpression) {
    return Predicates.eq(columnExpression, BBoolean.make(getValue()));
  }
}
