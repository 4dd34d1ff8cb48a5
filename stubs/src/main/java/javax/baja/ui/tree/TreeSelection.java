// Stand-in for the UI tree module's selection (module absent): the selected nodes of a tree.
package javax.baja.ui.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeSelection
{
  public void select(TreeNode node) { nodes.clear(); nodes.add(node); updateTree(); }
  public void deselectAll() { nodes.clear(); updateTree(); }
  /** Called when the selection changes, to bring the tree (and what hangs on the selection) up to date. */
  public void updateTree() {}
  public boolean isSelected(TreeNode node) { return nodes.contains(node); }
  public TreeNode[] getNodes() { return nodes.toArray(new TreeNode[0]); }
  /** The first selected node, null when none is. */
  public TreeNode getNode() { return nodes.isEmpty() ? null : nodes.get(0); }

  private final List<TreeNode> nodes = new ArrayList<>();
}
