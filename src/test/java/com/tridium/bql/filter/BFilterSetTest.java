package com.tridium.bql.filter;

import static com.tridium.bql.SelectQueryTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import com.tridium.bql.SelectQueryTest;

import javax.baja.sys.BComplex;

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
    // This entry's first argument is false, and the predicate below leaves it out.
    set.add("name", new BFilterEntry(false, "Name", new BStringFilter("x", true, true)));

    // Included entries are joined with "and" in the order they were added, each in parentheses.
    // The minimum prints as 2.0.
    assertEquals("(kind like 'h%') and (value >= 2.0)", set.getPredicate());
    // p0 is hot but has value 1, so only p2 passes both parts.
    assertEquals(Arrays.asList("p2"), rows("select name from baja:Component where " + set.getPredicate()));
    assertFalse(set.accept((BComplex)pts.get("p0")));
  }
}
