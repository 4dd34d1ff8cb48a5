// Stand-in for the workbench's dialog field editor base (workbench module absent): a field editor with an edit button that opens a dialog.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public abstract class BDialogFE
  extends BWbFieldEditor
{
  /** The button that opens the editor's dialog (doEditPressed). */
  public BButton getEditButton()
  {
    if (editButton == null)
    {
      editButton = new BButton(new Command(this, "...")
      {
        public CommandArtifact doInvoke() throws Exception
        {
          doEditPressed();
          return null;
        }
      });
    }
    return editButton;
  }

  /** Opens the dialog; subclasses edit their value there. */
  public void doEditPressed() throws Exception {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialogFE.class);

  private BButton editButton;
}
