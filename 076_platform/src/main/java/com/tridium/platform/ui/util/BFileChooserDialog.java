package com.tridium.platform.ui.util;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.file.IFileFilter;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

/**
 * BFileChooserDialog asks the user for files or a file path through a
 * file chooser pane; each method returns null (or no files) when cancelled.
 */
@NiagaraType
public class BFileChooserDialog
  extends BDialog
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserDialog.class);

  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message, BIFile current,
                                     IFileFilter display, IFileFilter selection)
  {
    return chooseFiles(owner, icon, title, message, current, display, selection, null);
  }

  public static BIFile[] chooseFiles(BWidget owner, BImage icon, String title, String message, BIFile current,
                                     IFileFilter display, IFileFilter selection, BFileChooserListView.ListModel listModel)
  {
    // chooseFiles sets the first of the two flags and chooseFilePath the second. chooseFile sets
    // neither.
    BFileChooserPane pane = new BFileChooserPane(dir(current), display, selection, null, listModel, true, false, null);
    // Cancel gives an empty array, never null, so callers may loop without a null check.
    return open(owner, title, pane, icon) ? pane.getSelectedFiles() : new BIFile[0];
  }

  public static BIFile chooseFile(BWidget owner, BImage icon, String title, String message, BIFile current,
                                  IFileFilter display, IFileFilter selection, BFileChooserListView.ListModel listModel)
  {
    BFileChooserPane pane = new BFileChooserPane(dir(current), display, selection, null, listModel, false, false, null);
    // Cancel gives null.
    return open(owner, title, pane, icon) ? pane.getSelectedFile() : null;
  }

  public static BIFile chooseFile(BWidget owner, String title)
  {
    // The title is used as the message as well. With no filters or list model, the chooser starts
    // in the user home.
    return chooseFile(owner, null, title, title, null, null, null, null);
  }

  public static FilePath chooseFilePath(BWidget owner, BImage icon, String title, String message, BIFile current,
                                        IFileFilter display, IFilePathFilter pathFilter,
                                        BFileChooserListView.ListModel listModel, String defaultName)
  {
    // This passes no selection filter. The path filter and default name are given instead.
    BFileChooserPane pane = new BFileChooserPane(dir(current), display, null, pathFilter, listModel, false, true, defaultName);
    return open(owner, title, pane, icon) ? pane.getSelectedFilePath() : null;
  }

  /**
   * With no current file, the chooser starts in the user home.
   */
  private static BIFile dir(BIFile current) { return current != null ? current : BFileSystem.INSTANCE.getUserHome(); }

  private static boolean open(BWidget owner, String title, BWidget pane, BImage icon)
  {
    // Only OK counts. Any other way of closing the dialog is treated as a cancel.
    return BDialog.open(owner, title, pane, BDialog.OK_CANCEL, icon) == BDialog.OK;
  }
}
