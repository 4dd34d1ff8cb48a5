// Stand-in for the workbench shell's manager table (the workbench module is absent): shows the model's rows; hears the components' events.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMgrTable
  extends javax.baja.workbench.component.table.BComponentTable
{
  public BMgrTable() { this(null); }

  public void focusGained(javax.baja.ui.event.BFocusEvent event) {}
  public BMgrTable(MgrModel model) { this.model = model; }

  public MgrModel getModel() { return model; }

  public BAbstractManager getManager() { return model == null ? null : model.getManager(); }

  /** The components the table shows: the model's rows. */
  public ComponentModel getComponentModel() { return componentModel; }

  public BComponent getComponentAt(int row) { return componentModel.getRows()[row]; }

  /** The components of the selected rows. */
  public BComponent[] getSelectedComponents()
  {
    int[] sel = getSelection().getRows();
    BComponent[] rows = componentModel.getRows();
    java.util.List<BComponent> a = new java.util.ArrayList<>();
    for (int r : sel) if (r < rows.length) a.add(rows[r]);
    return a.toArray(new BComponent[0]);
  }

  /** The model's column at the index. */
  public MgrColumn columnIndexToMgrColumn(int index) { return model.getColumns()[index]; }

  /** The cell's rectangle: rows of ROW_HEIGHT below a header row, the columns sharing the width evenly. */
  public javax.baja.gx.RectGeom getCellBounds(int row, int col)
  {
    double w = getWidth() / Math.max(1, model == null ? 1 : model.getColumns().length);
    return new javax.baja.gx.RectGeom(col * w, (row + 1) * ROW_HEIGHT, w, ROW_HEIGHT);
  }
  public static final double ROW_HEIGHT = 20;

  /** Sorts the rows by the column (see MgrColumn.toSortKey), now and on each load. */
  public void sortByColumn(int column, boolean ascending)
  {
    sortColumn = column;
    sortAscending = ascending;
    if (model != null && model.getManager().getCurrentValue() != null) model.load();
  }
  public int getSortColumn() { return sortColumn; }
  public boolean isSortAscending() { return sortAscending; }
  private int sortColumn = -1;
  private boolean sortAscending = true;

  public javax.baja.ui.table.TableCellRenderer getCellRenderer() { return cellRenderer; }
  public void setCellRenderer(javax.baja.ui.table.TableCellRenderer renderer) { this.cellRenderer = renderer; }
  private javax.baja.ui.table.TableCellRenderer cellRenderer;

  /** The renderer the manager's cells are drawn with. */
  public class CellRenderer
    extends javax.baja.ui.table.TableCellRenderer
  {
  }

  /** Loads the model's rows again. */
  public void reload()
  {
    if (model != null) model.load();
    getSelection().deselectAll();
    relayout();
  }

  /** A component of the table changed; the table shows the model's rows again. */
  public void handleComponentEvent(BComponentEvent event) { relayout(); }

  public class ComponentModel
    extends javax.baja.workbench.component.table.BComponentTable.ComponentModel
  {
    public BComponent[] getRows() { return model == null ? new BComponent[0] : model.getRows(); }
    public int getRowCount() { return getRows().length; }
  }

  /** The selected rows. */
  public javax.baja.ui.table.TableSelection getSelection() { return selection; }
  private final javax.baja.ui.table.TableSelection selection = new javax.baja.ui.table.TableSelection();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);

  private final MgrModel model;
  private final ComponentModel componentModel = new ComponentModel();
}
