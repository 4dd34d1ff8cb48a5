// Stand-in for the workbench nav tree node (workbench module absent): a tree node whose children are its nav node's children.
package javax.baja.workbench.nav.tree;

import javax.baja.nav.BINavNode;
import javax.baja.ui.tree.TreeNode;

public class NavTreeNode
  extends TreeNode
{
  public NavTreeNode(NavTreeModel model, NavTreeNode parent, BINavNode navNode)
  {
    super(model, parent);
    this.navNode = navNode;
  }

  public BINavNode getNavNode() { return navNode; }
  public Object getSubject() { return navNode; }
  public String getText() { return navNode.getNavDisplayName(null); }

  public int getChildCount() { return children().length; }
  public TreeNode getChild(int index) { return children()[index]; }

  /** The tree nodes of the nav node's children; built once, when first asked for. */
  protected NavTreeNode[] buildChildren()
  {
    BINavNode[] kids = navNode.getNavChildren();
    NavTreeNode[] nodes = new NavTreeNode[kids.length];
    for (int i = 0; i < kids.length; ++i)
      nodes[i] = ((NavTreeModel)getModel()).makeNavTreeNode(this, kids[i]);
    return nodes;
  }

  private NavTreeNode[] children()
  {
    if (kids == null) kids = buildChildren();
    return kids;
  }

  private final BINavNode navNode;
  private NavTreeNode[] kids;
}
