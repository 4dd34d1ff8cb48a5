package javax.baja.driver.ui.history;

import javax.baja.sys.BComponent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * HistoryLearn is the learn pane of a history import manager: the driver
 * discovers the remote histories of the loaded device ext, shown as the roots.
 */
public abstract class HistoryLearn
  extends MgrLearn
{
  /**
   * The manager is the archive manager this learn pane belongs to.
   */
  public HistoryLearn(BArchiveManager manager)
  {
    super(manager);
  }

  /**
   * The discovered objects for the target (the device ext or archive folder).
   */
  public abstract Object[] getDiscovery(BComponent target);

  /**
   * Loads the pane for the manager's component and runs the discovery on it;
   * its results become the roots.
   */
  public void discover()
  {
    // The manager's current value must be a BComponent; anything else fails this cast before any
    // discovery runs.
    BComponent target = (BComponent)getManager().getCurrentValue();
    // The target is loaded first, and only then are its discovered objects set as the roots.
    load(target);
    updateRoots(getDiscovery(target));
  }

  /**
   * The types a discovered object may be added as; drivers name them for
   * their histories, other discovered objects (such as devices) are not added.
   */
  public MgrTypeInfo[] toTypes(Object discovery)
  {
    // Empty by default, so a discovered object offers no type to add until a driver overrides
    // this.
    return new MgrTypeInfo[0];
  }

  protected MgrColumn[] makeColumns()
  {
    // A single column that shows each discovered object by its toString.
    return new MgrColumn[] { new MgrColumn.ToString(histLex.getText("historyExtManager.history"), 0) };
  }

  protected static final Lexicon histLex = Lexicon.make("history");
}
