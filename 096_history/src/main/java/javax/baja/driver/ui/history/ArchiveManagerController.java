package javax.baja.driver.ui.history;

import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.folder.FolderController;

/**
 * ArchiveManagerController is the controller of the history import and
 * export managers: the folder commands, and discover, which fills the learn
 * pane from the driver's history discovery.
 */
public class ArchiveManagerController
  extends FolderController
{
  public ArchiveManagerController(BArchiveManager manager)
  {
    super(manager);
  }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { newFolder, allDescendants, newCommand, edit, learnMode, discover, add, match };
  }

  /**
   * Adds a folder only where the driver's history ext supports archive folders.
   */
  public CommandArtifact doNewFolder()
    throws Exception
  {
    // Without folder support no folder is added and no artifact is returned.
    return ((BArchiveManager)getManager()).supportsArchiveFolders() ? super.doNewFolder() : null;
  }

  public final MgrCommand discover = new MgrCommand("discover", () ->
  {
    // The learn pane is shown even when the learn is no HistoryLearn and nothing is discovered.
    learnMode.setSelected(true);
    if (getManager().getLearn() instanceof HistoryLearn)
      ((HistoryLearn)getManager().getLearn()).discover();
    return null;
  });
}
