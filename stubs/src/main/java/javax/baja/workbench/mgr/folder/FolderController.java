// Stand-in for the workbench shell's folder manager controller (the workbench module is absent): the new-folder command adds a folder under the loaded component.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.BComponent;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BFolder;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrController;

public class FolderController
  extends MgrController
{
  public FolderController(BAbstractManager manager)
  {
    super(manager);
  }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newFolder, allDescendants, newCommand, edit }; }

  /** Adds a folder named "Folder" (made unique) under the loaded component. */
  public CommandArtifact doNewFolder()
    throws Exception
  {
    ((BComponent)getManager().getCurrentValue()).add("Folder?", new BFolder());
    return null;
  }
}
