// Stand-in for the workbench module's cell editor base (module absent): edits the value of one table cell.
package javax.baja.workbench.celleditor;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;

public abstract class BWbCellEditor
  extends BWbEditor
{
  /** The name of the property whose value the cell shows. */
  public String getPropertyName() { return propertyName; }
  public void setPropertyName(String name) { propertyName = name; }

  protected void doLoadValue(BObject v, Context cx) throws Exception { value = v; }
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return value; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbCellEditor.class);

  /** The value being edited. */
  protected BObject value;
  private String propertyName = "";
}
