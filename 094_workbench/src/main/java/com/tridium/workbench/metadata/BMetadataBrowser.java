package com.tridium.workbench.metadata;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.job.BJob;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * BMetadataBrowser shows the components under the one it is on as the rows of a table whose
 * columns are their properties; its command opens BSetDialog, which runs a BMetadataJob that
 * sets one of them on the components selected in the table.
 */
@NiagaraType(agent = @AgentOn(types = "baja:Component", requiredPermissions = "W"))
public class BMetadataBrowser
  extends BWbView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMetadataBrowser.class);

  public BMetadataBrowser()
  {
    // Multiple selection lets one job set the property on many components.
    table.setMultipleSelection(true);
    setContent(table);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    model.load((BComponent)value);
    // Selection is cleared before the table updates, because old row numbers would otherwise point
    // at the newly loaded components.
    table.getSelection().deselectAll();
    model.updateTable();
  }

  /** The toolbar with the command that opens the set dialog. */
  public BToolBar getViewToolBar()
  {
    BToolBar bar = new BToolBar();
    bar.add("set", new Command(this, Lexicon.make(BMetadataBrowser.class), "metadataBrowser.commands.slotEdit")
    {
      // Returns no artifact; the dialog does the work.
      public CommandArtifact doInvoke() { BSetDialog.open(BMetadataBrowser.this); return null; }
    });
    return bar;
  }

  /** The components of the rows selected in the table. */
  public BINavNode[] getSelectedNodes()
  {
    int[] sel = table.getSelection().getRows();
    BINavNode[] nodes = new BINavNode[sel.length];
    // Selected row numbers index model.rows directly.
    for (int i = 0; i < sel.length; ++i) nodes[i] = model.rows[sel[i]];
    return nodes;
  }

  /** The job still running, or null. */
  public BJob findJobInProgress() { return job != null && job.isAlive() ? job : null; }

  /** Runs the job. */
  public void setJob(BJob job)
  {
    // The job is stored before it is submitted, so findJobInProgress sees it at once. Any earlier
    // job is replaced without being checked.
    this.job = job;
    job.doSubmit(getCurrentContext());
  }

  public BJob getJob() { return job; }

  /** The rows: the components below the loaded one; the columns: their property names. */
  class Model
    extends TableModel
  {
    void load(BComponent root)
    {
      // Insertion order makes the columns appear as first met, each name once.
      Set<String> names = new LinkedHashSet<>();
      // Types from the previous load are dropped, so no stale column keeps its old type.
      types.clear();
      rows = root.getChildComponents();
      for (BComponent kid : rows)
        for (Property p : kid.getPropertiesArray())
        {
          names.add(p.getName());
          // The first component holding a property fixes that column's type; later ones with
          // another type do not change it.
          types.putIfAbsent(p.getName(), kid.get(p).getType());
        }
      columns = names.toArray(new String[0]);
    }

    String[] getAllColumns() { return columns.clone(); }

    public int getRowCount() { return rows.length; }
    public int getColumnCount() { return columns.length; }
    public String getColumnName(int col) { return columns[col]; }
    public Object getValueAt(int row, int col) { return rows[row].get(columns[col]); }
    public Object getSubject(int row) { return rows[row]; }

    /** The type of the column's values: that of the first component that has the property. */
    javax.baja.sys.Type getColumnType(String column) { return types.get(column); }

    private BComponent[] rows = new BComponent[0];
    private String[] columns = new String[0];
    private final java.util.Map<String, javax.baja.sys.Type> types = new java.util.HashMap<>();
  }

  /**
   * Declared before table, because the table is built on this model during field initialization.
   */
  final Model model = new Model();
  private final BTable table = new BTable(model);
  private BJob job;
}
