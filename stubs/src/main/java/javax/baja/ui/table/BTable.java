// Stand-in for the UI table module's table widget (module absent): shows a model; fires tableModified when the model changes.
package javax.baja.ui.table;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTable
  extends javax.baja.ui.transfer.BTransferWidget
{
  public static final Topic tableModified = newTopic(0, null);
  /** Fired when the selected rows change. */
  public static final Topic selectionModified = newTopic(0, null);

  public BTable() { this(new DefaultTableModel(), new TableController()); }
  public BTable(TableModel model) { this(model, new TableController()); }

  public BTable(TableModel model, TableController controller)
  {
    setController(controller);
    setModel(model);
  }

  public TableModel getModel() { return model; }

  public TableController getController() { return controller; }
  public void setController(TableController controller) { this.controller = controller; controller.table = this; }

  public boolean isMultipleSelection() { return multipleSelection; }
  public void setMultipleSelection(boolean multiple) { multipleSelection = multiple; }
  private boolean multipleSelection;
  public void setCellRenderer(TableCellRenderer renderer) { this.cellRenderer = renderer; renderer.table = this; }
  public void setOptionsButtonVisible(boolean visible) { optionsButtonVisible = visible; }
  private boolean optionsButtonVisible = true;
  public TableCellRenderer getCellRenderer() { return cellRenderer; }
  public TableSelection getSelection() { return selection; }
  /** Takes another selection model, for example one bound to commands. */
  public void setSelection(TableSelection selection) { this.selection = selection; }
  private TableCellRenderer cellRenderer = new TableCellRenderer();
  private TableSelection selection = new TableSelection();

  public boolean isHeaderVisible() { return headerVisible; }
  public void setHeaderVisible(boolean visible) { headerVisible = visible; }
  private boolean headerVisible = true;

  /** Each column is made as wide as its widest cell (the renderer's preferred width). */
  public void sizeColumnsToFit()
  {
    int n = model.getColumnCount();
    columnWidths = new double[n];
    for (int c = 0; c < n; c++)
      for (int r = 0; r < model.getRowCount(); r++)
        columnWidths[c] = Math.max(columnWidths[c], cellRenderer.getPreferredCellWidth(new TableCellRenderer.Cell(r, c, model.getValueAt(r, c))));
    relayout();
  }
  public double[] getColumnWidths() { return columnWidths == null ? new double[0] : columnWidths.clone(); }
  private double[] columnWidths;

  public void setModel(TableModel model)
  {
    this.model = model;
    model.table = this;
    if (model instanceof DynamicTableModel && ((DynamicTableModel)model).getRootModel() != null) ((DynamicTableModel)model).getRootModel().table = this;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);

  private TableModel model;
  private TableController controller;
}
