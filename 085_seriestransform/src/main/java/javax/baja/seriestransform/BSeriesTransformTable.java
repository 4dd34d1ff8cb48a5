package javax.baja.seriestransform;

import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.PropertyColumn;
import com.tridium.seriestransform.IntervalSeriesCursor;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.seriestransform.graph.BSeriesSchema;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A named series output by a graph node: its schema and the table that holds its rows.
 */
@NiagaraType
public class BSeriesTransformTable
  extends BObject
  implements BITable<BComplex>
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSeriesTransformTable.class);

  /**
   * @param seriesName the name the series goes by, the name of the node that made it.
   * @param schema the fields of each row.
   * @param table the rows; a subclass that makes its own cursor passes null.
   */
  public BSeriesTransformTable(String seriesName, BSeriesSchema schema, BITable<? extends BComplex> table)
  {
    this.seriesName = seriesName;
    this.schema = schema;
    this.table = table;
  }

  public String getSeriesName()
  {
    return seriesName;
  }

  public BSeriesSchema getSchema()
  {
    return schema;
  }

  @Override
  @SuppressWarnings("unchecked")
  public TableCursor<BComplex> cursor()
  {
    // The unchecked cast holds because rows are only read through it. A subclass that passes a
    // null table must override this.
    return (TableCursor<BComplex>)table.cursor();
  }

  /** One column per schema field. */
  @Override
  public ColumnList getColumns()
  {
    BqlColumnList columns = new BqlColumnList();
    // Column names and order follow the schema's fields. The list is built afresh on every call.
    for (Property p : IntervalSeriesCursor.createTemplateRecord(schema).getPropertiesArray())
      columns.addColumn(new PropertyColumn(p));
    return columns;
  }

  private final String seriesName;
  private final BSeriesSchema schema;
  private final BITable<? extends BComplex> table;
}
