// Stand-in for the Hx manager framework's model (hx module absent): the rows, columns and commands of an Hx manager.
package javax.baja.hx.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

public abstract class HxMgrModel
{
  public abstract String getTableTitle();

  /** The types of the rows shown; null for every child component. */
  public Type[] getIncludeTypes() { return null; }

  public Type[] getNewTypes() { return new Type[0]; }

  public BComponent newInstance(Type type) throws Exception { return (BComponent)type.getInstance(); }

  protected abstract HxMgrColumn[] makeColumns();

  protected HxMgrCommand[] makeCommands() { return new HxMgrCommand[0]; }

  public MgrOp getMgrOp() { return op; }

  public HxMgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public HxMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  /** The target's child components of the included types. */
  public BComponent[] getRows(BComponent target)
  {
    List<BComponent> rows = new ArrayList<>();
    Type[] inc = getIncludeTypes();
    for (BComponent c : target.getChildComponents())
    {
      boolean ok = inc == null;
      if (inc != null) for (Type t : inc) ok |= c.getType().is(t);
      if (ok) rows.add(c);
    }
    return rows.toArray(new BComponent[0]);
  }

  MgrOp op;
  private HxMgrColumn[] columns;
  private HxMgrCommand[] commands;
}
