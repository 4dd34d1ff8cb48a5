/*
 * Exposes an AlarmInput as a table of alarm records that can be read only once, with columns
 * optionally limited to a projection of column specs. cursor() wraps an AlarmInputCursor over the
 * input, read with Context.NULL, in an AlarmTableCursor. getColumns() builds its columns from the
 * properties of a blank BAlarmRecord made with a random id.
 */
package com.tridium.alarm;

import com.tridium.bql.collection.BqlColumn;
import com.tridium.bql.collection.BqlColumnList;
import com.tridium.bql.collection.PropertyColumn;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.CursorException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

@NiagaraType
/*
   This BAlarmInputTable class record all the AlarmColumnSpec and provide methods to
   return cursor,ColumnList and facets.
 */
public class BAlarmInputTable
    extends BObject
    implements BITable<BAlarmRecord>
{
  @Override public Type getType() { return TYPE; }

  public BAlarmInputTable(AlarmColumnSpec[] projection, AlarmInput in)
  {
    this.projection = projection;
    this.in = in;
  }

  /**
   * The cursor can only be obtained once.
   */
  public TableCursor<BAlarmRecord> cursor()
  {
    // A second call throws instead of handing out another cursor over the same input.
    if (gotCursor) throw new CursorException("BAlarmTable cursor can only be used once.");
    gotCursor = true;
    return new AlarmTableCursor(this, new AlarmInputCursor(in, Context.NULL));
  }
  
  public ColumnList getColumns()
  {
    if (columns == null)
    {
      if (projection != null)
      {
        // Builds one column per spec, in projection order, by looking up each spec name as a
        // property of a throwaway record.
        BqlColumn[] cols = new BqlColumn[projection.length];
        for(int i=0; i<cols.length; ++i)
        {
          BAlarmRecord rec = new BAlarmRecord(BUuid.make());
          cols[i] = new PropertyColumn(rec.getProperty(projection[i].name));
        }
        // This path builds a new list on every call; only the full-record path below fills the
        // columns field.
        return new BqlColumnList((Column[]) cols);
      }
      else
      {
        // With no projection, every property of a blank record becomes a column, in the record's
        // property order.
        BAlarmRecord rec = new BAlarmRecord(BUuid.make());
        Property[] props = rec.getPropertiesArray();
        BqlColumn[] cols = new BqlColumn[props.length];
        for(int i=0; i<props.length; ++i)
          cols[i] = new PropertyColumn(props[i]);
        columns = new BqlColumnList((Column[]) cols);
      }
    }
    return columns;
  }

  /**
   * The table carries no facets of its own.
   */
  public BFacets getTableFacets() { return BFacets.NULL; }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BAlarmInputTable.class);
  /**
   * Null until getColumns takes the full-record path.
   */
  private ColumnList columns;
  private final AlarmColumnSpec[] projection;
  private final AlarmInput in;
  /**
   * Set by the first cursor() call.
   */
  private boolean gotCursor;
}
