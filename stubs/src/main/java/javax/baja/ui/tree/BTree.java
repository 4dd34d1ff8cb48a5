// Stand-in for the UI tree module's tree widget (module absent): shows a tree model through a controller; keeps the expanded and selected nodes.
package javax.baja.ui.tree;

import java.util.HashSet;
import java.util.Set;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BTree
  extends BWidget
{
  public static final Topic treeModified = newTopic(0, null);
  /** Fired when a node is double clicked or Enter is pressed on it. */
  public static final Topic actionPerformed = newTopic(0, null);

  public BTree() { this(null, new TreeController()); }
  public BTree(TreeModel model) { this(model, new TreeController()); }

  public BTree(TreeModel model, TreeController controller)
  {
    this.model = model;
    this.controller = controller;
    if (model != null) model.tree = this;
    controller.tree = this;
  }

  public TreeModel getModel() { return model; }
  public void setModel(TreeModel model) { this.model = model; if (model != null) model.tree = this; }
  public TreeController getController() { return controller; }
  public void setController(TreeController controller) { this.controller = controller; controller.tree = this; }
  public TreeSelection getSelection() { return selection; }
  public void setSelection(TreeSelection selection) { this.selection = selection; }

  /** Expands every ancestor of the node. */
  public void expandToNode(TreeNode node)
  {
    for (TreeNode n = node.getParent(); n != null; n = n.getParent()) expanded.add(n);
  }

  public boolean isExpanded(TreeNode node) { return expanded.contains(node); }
  public void setExpanded(TreeNode node, boolean expand) { if (expand) expanded.add(node); else expanded.remove(node); }
  public boolean isMultipleSelection() { return multiple; }
  public void setMultipleSelection(boolean multiple) { this.multiple = multiple; }
  public void scrollNodeToVisible(TreeNode node) { expandToNode(node); }

  public void enterBusy() { busy++; }
  public void exitBusy() { if (busy > 0) busy--; }
  public boolean isBusy() { return busy > 0; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTree.class);

  private TreeModel model;
  private TreeController controller;
  private TreeSelection selection = new TreeSelection();
  private final Set<TreeNode> expanded = new HashSet<>();
  private int busy;
  private boolean multiple = true;
}
