// Stand-in for the workbench module's component table (module absent): a widget showing components in rows.
package javax.baja.workbench.component.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BComponentTable
  extends javax.baja.ui.BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentTable.class);
}
