package com.tridium.bql.filter;

import com.tridium.query.expression.BField;

import javax.baja.bql.BIBqlFilter;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.query.BExpression;
import javax.baja.query.BIQueryFilter;
import javax.baja.query.expression.BFieldExpression;
import javax.baja.query.util.ExpressionBuilder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each child of filterEntries is a filter stored under a facet key, and the filters are combined
 * with "and".
 */
@NiagaraType(
  agent=@AgentOn(types={"baja:Facets"})
)
@NiagaraProperty(
  name = "filterEntries",
  type = "BVector",
  defaultValue = "new BVector()"
)
public class BFacetsFilter
  extends BComponent
  implements BIBqlFilter, BIQueryFilter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "filterEntries"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code filterEntries} property.
   * @see #getFilterEntries
   * @see #setFilterEntries
   */
  public static final Property filterEntries = newProperty(0, new BVector(), null);

  /**
   * Get the {@code filterEntries} property.
   * @see #filterEntries
   */
  public BVector getFilterEntries() { return (BVector)get(filterEntries); }

  /**
   * Set the {@code filterEntries} property.
   * @see #filterEntries
   */
  public void setFilterEntries(BVector v) { set(filterEntries, v, null); }

  //endregion Property "filterEntries"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsFilter.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// Constructors
/////////////////////////////////////////////////////////////////

  public BFacetsFilter() {
    super();
  }

  public BFacetsFilter(String[] keys, BIBqlFilter[] filters) {
    super();
    BComponent entries = getFilterEntries();
    for (int i = 0; i < keys.length; i++) {
      // The keys and filters arrays are matched by index. If filters is shorter than keys, this
      // throws ArrayIndexOutOfBoundsException.
      addFacetFilter(keys[i], filters[i]);
    }
  }

  /**
   *
   * Adds a copy of the given filter to the associated Filter list at the given key.
   *
   */
  public void addFacetFilter(final String key, final BIBqlFilter filter) {
    // A copy is stored, so later changes to the caller's filter do not affect this one. The filter
    // must be a BValue, or the cast throws.
    BValue value = ((BValue) filter).newCopy(true);
    final BComponent entries = getFilterEntries();

    //Check if the value is null
    if (entries.get(key) == null)
      entries.add(key, value);

    //The value already exists so just overwrite it
    else entries.set(key, value);
  }

  /**
   *
   * Remove the filter that would have applied to the facet denoted
   *    by key
   *
   */
  public BIBqlFilter removeFacetFilter(final String key) {
    BVector entries = getFilterEntries();
    BValue filter = entries.get(key);
    // If the key is absent, this returns null.
    entries.remove(key);
    return (BIBqlFilter) filter;
  }

  /**
   *
   * Return a list of all the keys associated with this
   *      Facet Filter.
   *
   */
  public String[] keys() {
    return getFilterEntries().getProperties().stream().map(prop -> prop.getName()).toArray(String[]::new);
  }

  /**
   *
   * Return the filter associated with this key.
   *
   */
  public BIBqlFilter getValue(final String key) {
    return (BIBqlFilter) getFilterEntries().get(key);
  }

  @Override
  public void init(BObject source) {

  }

  @Override
  public String getPredicate(final String columnName) {
    StringBuilder pred = new StringBuilder();
    BVector entries = getFilterEntries();

    for (Property prop : entries.getProperties()) {
      BIBqlFilter filter = (BIBqlFilter) entries.get(prop);

      //All facets are columns in the map so remember to change to map syntax when calling the filters
      String sub = filter.getPredicate(columnName + "." + prop.getName());
      if (sub == null || sub.length() == 0)
        continue;

      if (pred.length() > 0)
        pred.append(" and ");
      pred.append(sub);
    }

    // With no entries this returns null, so the caller adds no condition.
    return pred.length() > 0 ? pred.toString() : null;
  }

  @Override
  public BExpression getExpression(final BExpression columnExpression) {
    final ExpressionBuilder builder = new ExpressionBuilder();
    final BVector entries = getFilterEntries();

    entries.getProperties().stream().forEach(prop -> {
      String name = prop.getName();
      // Each entry is a filter; as in getPredicate, it is given the facet's field under the column
      BIQueryFilter filter = (BIQueryFilter) entries.get(name);
      BExpression sub = filter.getExpression(new BField(((BFieldExpression) columnExpression).getField() + "." + name));
      if (sub != null)
        builder.and(sub);
    });
    return builder.getExpression();
  }

  @Override
  public boolean accept(final BObject o) {
    BFacets facets = (BFacets)o;
    final BVector entries = getFilterEntries();

    // Every entry must accept the facets. With no entries the reduce returns true, and all entries
    // are evaluated even after one fails.
    return (Boolean) entries.getProperties().stream().map( prop -> {
      final String name = prop.getName();
      BIBqlFilter bqlFilter = (BIBqlFilter)entries.get(name);

      if (facets.get(name) == null) {
        if (bqlFilter instanceof BStringFilter) {
          // A missing facet is treated as an empty string or an empty bit string, so these filters
          // decide for themselves whether absence matches.
          return bqlFilter.accept(BString.DEFAULT);
        }
        else if (bqlFilter instanceof BBitStringFilter) {
          return bqlFilter.accept(BNullBitString.DEFAULT);
        }
        else {
          // other filters reject a missing facet
          return false;
        }
      }
      else {
        return bqlFilter.accept(facets.get(name));
      }
    }).reduce(true, (a, b) -> a && b);
  }

}
