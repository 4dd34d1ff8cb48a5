// Stand-in for the UI tree table module's model (module absent): the rows are the roots and the children of expanded nodes, in order.
package javax.baja.ui.treetable;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

public abstract class TreeTableModel
  extends TableModel
{
  public abstract int getRootCount();
  public abstract TreeTableNode getRoot(int index);

  public int getRowCount() { return rows().size(); }
  public Object getValueAt(int row, int col) { return rowToNode(row).getValueAt(col); }
  public TreeTableNode rowToNode(int row) { return rows().get(row); }
  public int nodeToRow(TreeTableNode node) { return rows().indexOf(node); }
  public BImage getRowIcon(int row) { return rowToNode(row).getIcon(); }
  public BObject export(int row, int col) { return BString.make(String.valueOf(getValueAt(row, col))); }
  public boolean isDepthExpandable(int depth) { return true; }
  public boolean needsInitialization() { return rows == null; }
  public TableSelection getSelection() { return selection; }

  /** Lists the rows again from the nodes' expanded states and tells the table. */
  public void updateTreeTable(boolean resort)
  {
    rows = null;
    updateTable();
  }

  private List<TreeTableNode> rows()
  {
    if (rows == null)
    {
      rows = new ArrayList<>();
      for (int i = 0; i < getRootCount(); ++i) addRows(getRoot(i));
    }
    return rows;
  }

  private void addRows(TreeTableNode node)
  {
    rows.add(node);
    if (!node.isExpanded()) return;
    for (int i = 0; i < node.getChildCount(); ++i) addRows(node.getChild(i));
  }

  private List<TreeTableNode> rows;
  private final TableSelection selection = new TableSelection();
}
