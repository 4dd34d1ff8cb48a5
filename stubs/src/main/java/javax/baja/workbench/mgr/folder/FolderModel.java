// Stand-in for the workbench shell's folder manager model (the workbench module is absent): rows of a component and, on request, of its folders' descendants.
package javax.baja.workbench.mgr.folder;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

public class FolderModel
  extends MgrModel
{
  public FolderModel(BAbstractManager manager) { super(manager); }

  /** The type of the folders rows may be found in. */
  public Type getFolderType() { return BFolder.TYPE; }

  /** Whether the rows include the descendants found through folders, or of the row types at any depth (the all-descendants toggle). */
  public boolean isAllDescendants() { return getManager().getController().allDescendants.isSelected(); }

  public void load()
  {
    super.load();
    if (!isAllDescendants()) return;
    List<BComponent> all = new ArrayList<>();
    if (getIncludeTypes() != null)
    {
      addIncluded(all, (BComponent)getManager().getCurrentValue());
      rows = all.toArray(new BComponent[0]);
      return;
    }
    for (BComponent c : getRows()) addDescendants(all, c);
    rows = all.toArray(new BComponent[0]);
  }

  /** The descendants, at any depth, of the row types. */
  private void addIncluded(List<BComponent> all, BComponent parent)
  {
    for (BComponent k : parent.getChildComponents())
    {
      for (Type t : getIncludeTypes()) if (k.getType().is(t)) { all.add(k); break; }
      addIncluded(all, k);
    }
  }

  private void addDescendants(List<BComponent> all, BComponent c)
  {
    all.add(c);
    if (c.getType().is(getFolderType()))
      for (BComponent k : c.getChildComponents()) addDescendants(all, k);
  }

  public BComponent[] getRows() { return rows == null ? super.getRows() : rows; }

  private BComponent[] rows;
}
