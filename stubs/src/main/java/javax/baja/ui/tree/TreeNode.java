// Stand-in for the UI tree module's node (module absent): a node of a tree model with its children.
package javax.baja.ui.tree;

import javax.baja.gx.BImage;

public abstract class TreeNode
{
  public TreeNode(TreeModel model) { this.model = model; }

  protected TreeNode(TreeModel model, TreeNode parent)
  {
    this.model = model;
    this.parent = parent;
  }

  public TreeNode(TreeNode parent)
  {
    this.parent = parent;
    this.model = parent.model;
  }

  public TreeModel getModel() { return model; }
  public TreeNode getParent() { return parent; }
  public BTree getTree() { return model.getTree(); }

  public String getText() { return toString(); }
  /** What the node stands for; null in the base. */
  public Object getSubject() { return null; }
  public BImage getIcon() { return null; }

  public abstract int getChildCount();
  public abstract TreeNode getChild(int index);
  public boolean hasChildren() { return getChildCount() > 0; }

  /** Expands or collapses the node in its tree. */
  public void setExpanded(boolean expand) { getTree().setExpanded(this, expand); }
  public boolean isExpanded() { return getTree().isExpanded(this); }

  /** The nodes from the root down to this one. */
  public TreeNode[] getPath()
  {
    java.util.LinkedList<TreeNode> path = new java.util.LinkedList<>();
    for (TreeNode n = this; n != null; n = n.parent) path.addFirst(n);
    return path.toArray(new TreeNode[0]);
  }

  private final TreeModel model;
  private TreeNode parent;
}
