package com.tridium.bql;

import com.tridium.bql.collection.BObjectTable;
import com.tridium.bql.expression.ExprEngine;
import com.tridium.collection.BListTable;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.query.BExpression;
import javax.baja.query.BOrderByColumn;
import javax.baja.query.expression.BSimpleExpression;
import javax.baja.sys.BIObject;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/**
 * Ordering sorts the rows of a table by the ORDER BY columns of a select.
 * A column given by number orders by that (1-based) projection column.
 * Nulls sort first; rows that tie keep their order.
 */
public class Ordering
{
  public Ordering(BSelect query)
  {
    this.query = query;
  }

  public BITable<? extends BIObject> order(BITable<? extends BIObject> table, Context cx)
  {
    BOrderByColumn[] cols = query.getOrdering().getOrderByColumns();
    BExpression[] exprs = new BExpression[cols.length];
    for (int i = 0; i < cols.length; ++i)
    {
      BExpression e = cols[i].getColumnExpression();
      // A number names a projection column, 1-based: ORDER BY 2 sorts by the second column's
      // expression. The number must lie from 1 to the column count.
      if (e instanceof BSimpleExpression && ((BSimpleExpression)e).getSimpleValue() instanceof BNumber)
        e = query.getProjection().getProjectionColumns()[((BNumber)((BSimpleExpression)e).getSimpleValue()).getInt() - 1].getColumnExpression();
      exprs[i] = e;
    }

    ExprEngine engine = query.getExprEngine();
    List<BObject> rows = new ArrayList<>();
    List<BObject[]> keys = new ArrayList<>();
    try (TableCursor<? extends BIObject> c = table.cursor())
    {
      while (c.next())
      {
        BObject o = (BObject)c.get();
        BObject[] k = new BObject[exprs.length];
        // Keys are evaluated once per row here, so the comparator never re-evaluates expressions.
        for (int i = 0; i < exprs.length; ++i) k[i] = engine.evaluate(exprs[i], o, cx);
        rows.add(o);
        keys.add(k);
      }
    }

    Integer[] idx = new Integer[rows.size()];
    for (int i = 0; i < idx.length; ++i) idx[i] = i;
    // Sorting indices keeps rows and keys aligned. Arrays.sort on objects is stable, so tied rows
    // keep table order.
    java.util.Arrays.sort(idx, (a, b) ->
    {
      for (int i = 0; i < cols.length; ++i)
      {
        int r = compare(keys.get(a)[i], keys.get(b)[i]);
        // Negating the comparison for a descending column also moves its nulls last.
        if (r != 0) return cols[i].isDescending() ? -r : r;
      }
      return 0;
    });
    List<BObject> sorted = new ArrayList<>(idx.length);
    for (Integer i : idx) sorted.add(rows.get(i));
    return new BObjectTable(table.getColumns(), new BListTable(sorted, cx));
  }

  @SuppressWarnings("unchecked")
  private static int compare(BObject a, BObject b)
  {
    boolean an = a == null || a.isNull(), bn = b == null || b.isNull();
    // A null reference and a null value are equal to each other and sort before everything else.
    if (an || bn) return an == bn ? 0 : an ? -1 : 1;
    // Numbers of different classes compare by value, so 2 sorts before 2.5.
    if (a instanceof BNumber && b instanceof BNumber)
      return Double.compare(((BNumber)a).getDouble(), ((BNumber)b).getDouble());
    if (a.getClass() == b.getClass() && a instanceof Comparable)
      return ((Comparable<Object>)a).compareTo(b);
    // Mixed types fall back to text order, where "10" sorts before "9".
    return a.toString().compareTo(b.toString());
  }

  private final BSelect query;
}
