package com.tridium.bql.filter;

import static com.tridium.bql.SelectQueryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import com.tridium.bql.SelectQueryTest;
import com.tridium.bql.query.BqlVisitor;
import com.tridium.query.expression.BField;

import javax.baja.bql.BIBqlFilter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;

import org.junit.Test;

public class BFilterSetTest
{
  @Test
  public void filterSetBecomesBqlThatSelectsTheComponents()
  {
    BComplex pts = (BComplex)SelectQueryTest.station().get("pts");
    BDoubleFilter atLeast2 = new BDoubleFilter();
    atLeast2.setMinEnabled(true);
    atLeast2.setMinValue(2);
    BFilterSet set = new BFilterSet();
    set.add("kind", new BFilterEntry(true, "Kind", new BStringFilter("h%", false, true)));
    set.add("value", new BFilterEntry(true, "Value", atLeast2));
    set.add("name", new BFilterEntry(false, "Name", new BStringFilter("x", true, true)));

    assertEquals("(kind like 'h%') and (value >= 2.0)", set.getPredicate());
    assertEquals(Arrays.asList("p2"), rows("select name from baja:Component where " + set.getPredicate()));
    assertFalse(set.accept((BComplex)pts.get("p0")));
  }

  /** A facets filter in a filter set becomes a query predicate on the facet under its key, which selects the components. */
  @Test
  public void facetsFilterBecomesAQueryPredicate()
  {
    BComplex pts = (BComplex)SelectQueryTest.station().get("pts");
    String[] units = { "kW", "m", "W" };
    for (int i = 0; i < 3; ++i)
      ((BComponent)pts.get("p" + i)).add("facets", BFacets.make("units", BString.make(units[i])));
    BFilterSet set = new BFilterSet();
    set.add("facets", new BFilterEntry(true, "Facets",
      new BFacetsFilter(new String[] { "units" }, new BIBqlFilter[] { new BStringFilter("kW", true, true) }), new BField("facets")));

    BqlVisitor v = new BqlVisitor();
    v.visit(set.getQueryPredicate());
    assertEquals("facets.units = 'kW'", v.getQueryString());
    assertEquals(Arrays.asList("p0"), rows("select name from baja:Component where " + v.getQueryString()));
  }
}
