package com.tridium.bql.projection;

import com.tridium.bql.collection.BqlColumnList;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Table exposing the rows of an inner table through projected columns.
 */
@NiagaraType
public class BProjectionTable<T extends BIObject>
    extends BObject
    implements BITable<T>
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProjectionTable.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BProjectionTable(ProjectionColumn[] projection, BITable<T> inner)
  {
    // Wraps the projection array in a column list; the other constructor uses the given list as
    // is.
    this.columns = new BqlColumnList(projection);
    this.inner = inner;
    this.namedColumns = projection.length > 0;
  }

  public BProjectionTable(ColumnList columns, BITable<T> inner)
  {
    this.columns = columns;
    this.inner = inner;
  }

  ///////////////////////////////////////////////////////////////
  // BITable
  ///////////////////////////////////////////////////////////////

  @Override
  public TableCursor<T> cursor()
  {
    // Each cursor opens a fresh inner cursor, so rows are produced lazily from the inner table.
    TableCursor<T> innerCursor = inner.cursor();
    return new ProjectionTableCursor<>(this, innerCursor);
  }

  @Override
  public ColumnList getColumns()
  {
    return columns;
  }

  @Override
  public BFacets getTableFacets()
  {
    // Facets come from the inner table unchanged; projecting columns does not alter them.
    return inner.getTableFacets();
  }

  ///////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////

  private final ColumnList columns;
  /** Set for a projection of named columns (not "select *"): its cursor yields data rows of the cells. */
  boolean namedColumns;
  /**
   * The table owns no rows; all row data is read through this inner table.
   */
  private final BITable<T> inner;

}
