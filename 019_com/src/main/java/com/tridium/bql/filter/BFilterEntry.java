package com.tridium.bql.filter;

import com.tridium.query.expression.BField;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * BFilterEntry is used to wrap filters that can be combined.
 *
 */
@NiagaraType
@NiagaraProperties({
  // An entry is inactive by default and holds a BNullFilter, so a newly created entry adds no
  // condition.
  @NiagaraProperty(
    name = "active",
    type = "boolean",
    defaultValue = "false"
  ),
  @NiagaraProperty(
    name = "label",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "filter",
    type = "BValue",
    defaultValue = "new BNullFilter()"
  ),
  @NiagaraProperty(
    name = "columnExpression",
    type = "BExpression",
    defaultValue = "new BField()"
  )
})
public class BFilterEntry
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "active"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code active} property.
   * @see #getActive
   * @see #setActive
   */
  public static final Property active = newProperty(0, false, null);

  /**
   * Get the {@code active} property.
   * @see #active
   */
  public boolean getActive() { return getBoolean(active); }

  /**
   * Set the {@code active} property.
   * @see #active
   */
  public void setActive(boolean v) { setBoolean(active, v, null); }

////////////////////////////////////////////////////////////////
// Property "label"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code label} property.
   * @see #getLabel
   * @see #setLabel
   */
  public static final Property label = newProperty(0, "", null);

  /**
   * Get the {@code label} property.
   * @see #label
   */
  public String getLabel() { return getString(label); }

  /**
   * Set the {@code label} property.
   * @see #label
   */
  public void setLabel(String v) { setString(label, v, null); }

////////////////////////////////////////////////////////////////
// Property "filter"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code filter} property.
   * @see #getFilter
   * @see #setFilter
   */
  public static final Property filter = newProperty(0, new BNullFilter(), null);

  /**
   * Get the {@code filter} property.
   * @see #filter
   */
  public BValue getFilter() { return (BValue)get(filter); }

  /**
   * Set the {@code filter} property.
   * @see #filter
   */
  public void setFilter(BValue v) { set(filter, v, null); }

////////////////////////////////////////////////////////////////
// Property "columnExpression"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code columnExpression} property.
   * @see #getColumnExpression
   * @see #setColumnExpression
   */
  public static final Property columnExpression = newProperty(0, new BField(), null);

  /**
   * Get the {@code columnExpression} property.
   * @see #columnExpression
   */
  public BExpression getColumnExpression() { return (BExpression)get(columnExpression); }

  /**
   * Set the {@code columnExpression} property.
   * @see #columnExpression
   */
  public void setColumnExpression(BExpression v) { set(columnExpression, v, null); }

  //endregion Property "columnExpression"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilterEntry.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Filter constructor.
   */
  public BFilterEntry()
  {
  }

  /**
   * Convenience constructor.
   */
  public BFilterEntry(boolean active, String label, BIBqlFilter filter)
  {
    // This constructor leaves columnExpression at its default BField.
    setActive(active);
    setLabel(label);
    // The filter must be a BValue, or the cast throws ClassCastException.
    setFilter((BValue) filter);
  }

  public BFilterEntry(boolean active, String label, BIQueryFilter filter, BExpression expression)
  {
    setActive(active);
    setLabel(label);
    setFilter((BValue) filter);
    setColumnExpression(expression);
  }

/////////////////////////////////////////////////////////////////
// methods
/////////////////////////////////////////////////////////////////

  /**
   * Return the filter as a BIBqlFilter.
   */
  public BIBqlFilter toFilter()
  {
    // The cast throws if the stored filter does not implement BIBqlFilter.
    return (BIBqlFilter) getFilter();
  }

  public BIQueryFilter toQueryFilter()
  {
    // The cast throws if the stored filter does not implement BIQueryFilter.
    return (BIQueryFilter) getFilter();
  }

  /**
   * Get the filter predicate
   */
  public String getPredicate(String slotName)
  {
    if (!getActive())
    {
      // Null means an inactive entry adds nothing to the combined predicate.
      return null;
    }

    return toFilter().getPredicate(slotName);
  }

  public BExpression getQueryPredicate()
  {
    if (!getActive())
    {
      return null;
    }

    // A copy of the column expression is passed, so the filter can attach it to a new expression
    // tree without taking this entry's stored property.
    return toQueryFilter().getExpression((BExpression) getColumnExpression().newCopy());
  }

  /**
   * toString.
   */
  @Override
  public String toString(Context cx)
  {
    StringBuilder s = new StringBuilder(32);

    if (getActive())
    {
      s.append("active(");
    }
    else
    {
      s.append("inactive(");
    }

    // The output has the form "active(label):filter".
    s.append(getLabel()).append("):");

    s.append(getFilter().toString(cx));

    return s.toString();
  }
}
