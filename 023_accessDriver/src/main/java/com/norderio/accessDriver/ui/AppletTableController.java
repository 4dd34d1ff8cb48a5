/*
 * Replaces the standard export entry in a table's options menu with a command that opens
 * BAppletExportDialog with asPrint set to true. makeOptionsMenu and the static replaceExport
 * helper take that same path.
 */
package com.norderio.accessDriver.ui;

import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.util.UiLexicon;

/**
 * A table controller whose export command brings up the applet export dialog.
 */
public class AppletTableController
  extends TableController
{
  @Override
  protected BMenu makeOptionsMenu()
  {
    BTable table = getTable();
    BMenu menu = super.makeOptionsMenu();
    menu = replaceExport(menu, table);
    return menu;
  }

  public static BMenu replaceExport(BMenu menu, BTable table)
  {
    // A menu without an export entry comes back unchanged. Otherwise the new command is moved to
    // the top, then resizeColumns is moved above it, so export ends up second.
    if (menu.get("export") != null)
    {
      menu.remove("export");
      menu.add("export", new AppletExportCommand(table));
      menu.reorderToTop(menu.getProperty("export"));
      menu.reorderToTop(menu.getProperty("resizeColumns"));
    }
    return menu;
  }

  public static CommandArtifact exportDialog(BTable table, boolean asPrint)
    throws Exception
  {
    return BAppletExportDialog.invoke(table, asPrint);
  }

  public static class AppletExportCommand extends Command
  {
    AppletExportCommand(BTable owner) {
      super(owner, UiLexicon.bajaui().module, "commands.export");
      // No keyboard shortcut is bound to this export command.
      this.accelerator = null;
    }

    public CommandArtifact doInvoke() throws Exception {
      return AppletTableController.exportDialog((BTable)getOwner(), true);
    }
  }
}
