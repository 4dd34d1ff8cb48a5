package javax.baja.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHistorySchema is the layout of a history's records: a column a record
 * property, in order, with the type of its values.
 */
@NiagaraType
public final class BHistorySchema
  extends BObject
{
  public BHistorySchema(BHistoryRecord prototype)
  {
    // Columns are the prototype's properties in the order getPropertiesArray gives them.
    this.columns = prototype.getPropertiesArray();
    this.prototype = prototype;
  }

  public int getColumnCount() { return columns.length; }
  public String getColumnName(int index) { return columns[index].getName(); }

  /** The type spec of the values of the column. */
  public BTypeSpec getColumnType(int index) { return prototype.get(columns[index]).getType().getTypeSpec(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySchema.class);

  private final Property[] columns;
  private final BHistoryRecord prototype;
}
