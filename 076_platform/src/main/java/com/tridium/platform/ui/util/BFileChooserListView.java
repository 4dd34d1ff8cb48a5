package com.tridium.platform.ui.util;

import javax.baja.file.BIFile;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;

import com.tridium.ui.file.FileChooserModel;

/**
 * BFileChooserListView lists the files of a chooser model's directory, with
 * the columns of its list model.
 */
@NiagaraType
public class BFileChooserListView
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChooserListView.class);

  /**
   * With no chooser model, populateChildren shows an empty list.
   */
  public BFileChooserListView() { this(null); }

  public BFileChooserListView(FileChooserModel model)
  {
    super(new ListModel());
    this.chooser = model;
    ((ListModel)getModel()).view = this;
  }

  /**
   * ListModel is the columns shown for the files: by default their names.
   */
  public static class ListModel
    extends javax.baja.ui.table.TableModel
  {
    public int getRowCount() { return kids.length; }
    public int getColumnCount() { return 1; }
    public String getColumnName(int col) { return "Name"; }
    /**
     * Every column shows the name, since col is ignored.
     */
    public Object getValueAt(int row, int col) { return kids[row].getNavName(); }

    protected BINavNode[] kids = new BINavNode[0];
    BFileChooserListView view;
  }

  /** The details view: the default list model. */
  public void setDetailsView() { setView(new ListModel(), true); }

  public void setView(ListModel model, boolean details)
  {
    model.view = this;
    // The new model takes over the current rows, so switching views keeps the listing without
    // repopulating.
    model.kids = ((ListModel)getModel()).kids;
    setModel(model);
  }

  public void setMultipleSelection(boolean multiple) { this.multiple = multiple; }
  public boolean isMultipleSelection() { return multiple; }

  /** Fills the list with the files of the chooser's directory. */
  public void populateChildren()
  {
    // A null chooser gives no rows.
    BIFile[] files = chooser == null ? new BIFile[0] : chooser.getFiles();
    ((ListModel)getModel()).kids = files;
    // This is called after the rows are replaced so that the table redraws with them.
    getModel().updateTable();
  }

  private final FileChooserModel chooser;
  private boolean multiple;
}
