// Stand-in for the workbench shell's learn table widget (the workbench module is absent): shows the learn pane's roots.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BLearnTable
  extends BWidget
{
  public BLearnTable() { this(null); }
  public BLearnTable(MgrLearn learn) { this.learn = learn; }

  public MgrLearn getLearn() { return learn; }

  /** The discovered objects selected in the table. */
  public Object[] getSelectedObjects()
  {
    if (learn == null) return selected.clone();
    Object[] roots = learn.getRoots();
    java.util.List<Object> a = new java.util.ArrayList<>(java.util.Arrays.asList(selected));
    for (int r : getSelection().getRows()) if (r < roots.length && !a.contains(roots[r])) a.add(roots[r]);
    return a.toArray();
  }
  public void setSelectedObjects(Object[] objects) { selected = objects.clone(); }

  private Object[] selected = new Object[0];

  /** The selected rows. */
  public javax.baja.ui.table.TableSelection getSelection() { return selection; }
  private final javax.baja.ui.table.TableSelection selection = new javax.baja.ui.table.TableSelection();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnTable.class);

  private final MgrLearn learn;
}
