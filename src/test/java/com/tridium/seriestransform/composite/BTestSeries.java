package com.tridium.seriestransform.composite;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Row;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.seriestransform.BSeriesTransformTable;
import javax.baja.seriestransform.SeriesTransformRow;
import javax.baja.seriestransform.graph.BGraphNode;
import javax.baja.seriestransform.graph.BSeriesSchema;
import javax.baja.seriestransform.graph.GraphNodeParams;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.util.BTypeSpec;

/** Test source node: an in-memory series of (key, value) records. */
public class BTestSeries
  extends BGraphNode
  implements BITable<BComplex>
{
  /**
   * key names the time slot of each record and is the schema's primary key field.
   */
  public BTestSeries(String key) { this.key = key; }

  /**
   * Records come back in the order added; returns this for chaining.
   */
  public BTestSeries rec(long millis, double v)
  {
    BComponent r = new BComponent();
    r.add(key, BAbsTime.make(millis));
    r.add("value", BDouble.make(v));
    recs.add(r);
    return this;
  }

  public BSeriesSchema doGetSchema()
  {
    BSeriesSchema s = new BSeriesSchema();
    s.addField(key, BTypeSpec.make(BAbsTime.TYPE), BFacets.make("primaryKeyField", true));
    s.addField("value", BTypeSpec.make(BDouble.TYPE), BFacets.NULL);
    return s;
  }

  protected BSeriesTransformTable[] doResolve(BSeriesTransformTable[] in, GraphNodeParams p, BOrd base)
  {
    // Inputs are ignored: a source node gives one table backed by itself.
    return new BSeriesTransformTable[] { new BSeriesTransformTable(getName(), getSchema(), this) };
  }

  public TableCursor<BComplex> cursor()
  {
    // Each cursor call gets its own iterator and starts at the first record; adding a record while
    // a cursor is open makes the list iterator throw.
    Iterator<BComponent> it = recs.iterator();
    return new AbstractTableCursor<BComplex>(this)
    {
      // cur is null once the records run out.
      protected boolean advanceCursor() { cur = it.hasNext() ? it.next() : null; return cur != null; }
      public Row<BComplex> row() { return new SeriesTransformRow<>(getTable(), cur); }
      BComplex cur;
    };
  }

  public ColumnList getColumns() { return null; }

  private final String key;
  private final List<BComponent> recs = new ArrayList<>();
}
