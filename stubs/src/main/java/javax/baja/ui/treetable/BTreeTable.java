// Stand-in for the UI tree table module's widget (module absent): a model, renderers, a controller and edit switches; painting is the renderer's.
package javax.baja.ui.treetable;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.table.TableHeaderRenderer;

public class BTreeTable
  extends BTransferWidget
{
  public TreeTableModel getModel() { return model; }
  public void setModel(TreeTableModel model) { this.model = model; }
  public TreeTableCellRenderer getCellRenderer() { return cellRenderer; }
  public void setCellRenderer(TreeTableCellRenderer renderer) { this.cellRenderer = renderer; }
  public void setHeaderRenderer(TableHeaderRenderer renderer) { this.headerRenderer = renderer; }
  public void setController(TreeTableController controller) { this.controller = controller; controller.table = this; }
  public void setMultipleSelection(boolean multiple) { this.multiple = multiple; }
  public void setCopyEnabled(boolean b) { copyEnabled = b; }
  public void setCutEnabled(boolean b) { cutEnabled = b; }
  public void setPasteEnabled(boolean b) { pasteEnabled = b; }
  public void setDuplicateEnabled(boolean b) { duplicateEnabled = b; }

  /** The row at a height in the table, rows being ROW_HEIGHT high; -1 below the last. */
  public int getRowAt(double y)
  {
    int row = (int)(y / ROW_HEIGHT);
    return model == null || y < 0 || row >= model.getRowCount() ? -1 : row;
  }

  public TransferEnvelope getTransferData() throws Exception { return null; }
  public CommandArtifact insertTransferData(TransferContext cx) throws Exception { return null; }
  public CommandArtifact removeTransferData(TransferContext cx) throws Exception { return null; }
  public CommandArtifact doDelete() throws Exception { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreeTable.class);

  public static final double ROW_HEIGHT = 18;
  private TreeTableModel model;
  private TreeTableCellRenderer cellRenderer = new TreeTableCellRenderer();
  private TableHeaderRenderer headerRenderer = new TreeTableHeaderRenderer();
  private TreeTableController controller;
  boolean multiple = true;
  boolean copyEnabled, cutEnabled, pasteEnabled, duplicateEnabled;
}
