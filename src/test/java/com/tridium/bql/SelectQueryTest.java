package com.tridium.bql;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.bql.BIAggregator;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.Test;

public class SelectQueryTest
{
  /** A running station with pts/p0..p2: value 1, 2, 3 and kind hot, cold, hot. */
  public static BStation station()
  {
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BComponent pts = new BComponent();
    st.add("pts", pts);
    String[] kinds = { "hot", "cold", "hot" };
    for (int i = 0; i < 3; ++i)
    {
      BComponent p = new BComponent();
      p.add("value", BDouble.make(i + 1));
      p.add("kind", BString.make(kinds[i]));
      pts.add("p" + i, p);
    }
    st.start();
    return st;
  }

  /** The rows of the query on slot:/pts, cells joined by commas. */
  public static List<String> rows(String bql)
  {
    BITable<?> t = (BITable<?>)BOrd.make("station:|slot:/pts|bql:" + bql).get();
    Column[] cols = t.getColumns().list();
    List<String> rows = new ArrayList<>();
    try (TableCursor<?> c = t.cursor())
    {
      while (c.next())
      {
        StringBuilder sb = new StringBuilder();
        for (Column col : cols) sb.append(sb.length() == 0 ? "" : ",").append(c.cell(col));
        rows.add(sb.toString());
      }
    }
    return rows;
  }

  @Test
  public void selectWhereGivesRows()
  {
    station();
    assertEquals(Arrays.asList("p1,2.0", "p2,3.0"), rows("select name, value from baja:Component where value > 1"));
  }

  @Test
  public void projectionTopDistinctAndAggregates()
  {
    station();
    assertEquals(Arrays.asList("p2", "p1"), rows("select top 2 name from baja:Component order by value desc"));
    assertEquals(Arrays.asList("hot", "cold"), rows("select distinct kind from baja:Component"));
    assertEquals(Arrays.asList("7.0"), rows("select value * 2 + 1 as 'x' from baja:Component where kind = 'hot' and value > 1"));
    assertEquals(Arrays.asList("hot,2,4.0,2.0,1.0,3.0", "cold,1,2.0,2.0,2.0,2.0"),
      rows("select kind, count(*), sum(value), avg(value), min(value), max(value) from baja:Component"));
  }

  /** A function library with one aggregate, anyHot. */
  public static class BHotLib extends BObject
  {
    public static final Type[] anyHot = { BAnyHot.TYPE };
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHotLib.class);
  }

  /** TRUE when a group holds the kind hot, else no value (null). */
  public static class BAnyHot extends BObject implements BIAggregator
  {
    public void aggregate(BString kind) { if (kind.getString().equals("hot")) hot = BBoolean.TRUE; }
    public BBoolean commit() { return hot; }
    private BBoolean hot;
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAnyHot.class);
  }

  @Test
  public void havingWithoutValueDropsTheGroup()
  {
    station();
    Sys.loadType(BHotLib.class);
    assertEquals(Arrays.asList("hot,2"), rows("select kind, count(*) from baja:Component having bql:HotLib.anyHot(kind)"));
  }
}
