// Stand-in for the workbench nav tree model (workbench module absent): a tree over nav nodes.
package javax.baja.workbench.nav.tree;

import javax.baja.nav.BINavNode;
import javax.baja.ui.tree.TreeModel;

public abstract class NavTreeModel
  extends TreeModel
{
  public NavTreeNode makeNavTreeNode(NavTreeNode parent, BINavNode navNode)
  {
    return new NavTreeNode(this, parent, navNode);
  }
}
