/*
 * Holds BFilterEntry children, each stored under the name of the column or slot it filters.
 * getPredicate joins the active entries' BQL text with " and ", getQueryPredicate ANDs their query
 * expressions, and accept tests the same-named slot of a target object. Each of the three calls
 * loadSlots before walking the properties.
 */
package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BPredicate;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BFilterSet
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilterSet.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  /**
   * Default filter set constructor.
   */
  public BFilterSet()
  {
  }

/////////////////////////////////////////////////////////////////
// methods
/////////////////////////////////////////////////////////////////

  /**
   * Only BFilterEntry components or sub-components are allowed.
   */
  @Override public boolean isChildLegal(BComponent kid)
  {
    // The loops below cast every property value to BFilterEntry and rely on this rule.
    return kid instanceof BFilterEntry;
  }

  /**
   * toString.
   */
  @Override
  public String toString(Context cx)
  {
    StringBuilder s = new StringBuilder(128);

    SlotCursor<Property> c = getProperties();
    // Unlike the other loops, next(BFilterEntry.class) skips properties whose value is not an
    // entry.
    while (c.next(BFilterEntry.class))
    {
      s.append(c.property().getName())
       .append(':')
       .append(c.get())
       .append(';');
    }


    return s.toString();
  }

  public boolean anyActive()
  {
    SlotCursor<Property> c = getProperties();
    while(c.next())
    {
      BFilterEntry entry = (BFilterEntry)c.get();
      // Stops at the first active entry; an empty set yields false.
      if(entry.getActive()) return true;
    }

    return false;
  }

  /**
   * Get the filter as an BQL predicate.
   */
  public String getPredicate()
  {
    StringBuilder bql = new StringBuilder(64);
    loadSlots();

    SlotCursor<Property> c = getProperties();
    while (c.next())
    {
      BFilterEntry entry = (BFilterEntry)c.get();
      if (!entry.getActive())
      {
        continue;
      }
      BIBqlFilter filter = entry.toFilter();
      // The entry's property name serves as the column name, so an entry stored under "out"
      // produces a predicate on "out".
      String ftxt = filter.getPredicate(c.property().getName());

      // Null or empty text, as from a range filter with both bounds disabled, is skipped so no
      // empty parentheses or dangling "and" appear.
      if (ftxt == null || ftxt.length() == 0)
      {
        continue;
      }
      if (bql.length() != 0)
      {
        bql.append(" and ");
      }

      // Two entries give, for example, "(a >= 1.0) and (b.ordinal = 2)".
      bql.append('(').append(ftxt).append(')');
    }

    return bql.toString();
  }

  public BPredicate getQueryPredicate()
  {
    ExpressionBuilder b = new ExpressionBuilder();
    loadSlots();

    SlotCursor<Property> c = getProperties();
    while(c.next())
    {
      BFilterEntry entry = (BFilterEntry)c.get();
      if(!entry.getActive()) continue;

      BExpression e = entry.getQueryPredicate();

      // Null expressions, such as from an enum filter with no values, are left out of the
      // conjunction.
      if(e != null) b.and(e);
    }

    return new BPredicate(b.getExpression());
  }

/////////////////////////////////////////////////////////////////
// Local filtering
/////////////////////////////////////////////////////////////////

  /**
   * Return true if the given value is accepted by
   * this filter.
   */
  public boolean accept(BComplex obj)
  {
    loadSlots();
    boolean retVal = true;
    SlotCursor<Property> c = getProperties();
    while(c.next())
    {
      BFilterEntry entry = (BFilterEntry)c.get();
      if(!entry.getActive()) continue;
      BIBqlFilter filter = entry.toFilter();
      BObject value = obj.get(c.property().getName());
      // Once retVal is false, later filters are not called; an empty or all-inactive set accepts
      // every object.
      retVal = retVal && filter.accept(value);
    }

    return retVal;
  }
}
