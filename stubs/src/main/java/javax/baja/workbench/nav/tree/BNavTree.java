// Stand-in for the workbench nav tree (workbench shell absent): a tree over the nav nodes under a root.
package javax.baja.workbench.nav.tree;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeNode;

@NiagaraType
public class BNavTree
  extends BTree
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavTree.class);

  public BNavTree() { this(null); }

  public BNavTree(BINavNode root) { super(new Model(root)); }

  /** Expands the nodes down to the nav node and selects it; false when it is not under the root. */
  public boolean expandToNavNode(BINavNode target)
  {
    if (getModel().getRootCount() == 0) return false;
    TreeNode n = find(getModel().getRoot(0), target);
    if (n == null) return false;
    expandToNode(n);
    getSelection().select(n);
    return true;
  }

  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean readonly) { this.readonly = readonly; }

  private static TreeNode find(TreeNode n, BINavNode target)
  {
    if (n instanceof NavTreeNode && ((NavTreeNode)n).getNavNode() == target) return n;
    for (int i = 0; i < n.getChildCount(); ++i)
    {
      TreeNode f = find(n.getChild(i), target);
      if (f != null) return f;
    }
    return null;
  }

  private boolean readonly;

  static final class Model
    extends NavTreeModel
  {
    Model(BINavNode root) { this.root = root == null ? null : makeNavTreeNode(null, root); }
    public int getRootCount() { return root == null ? 0 : 1; }
    public TreeNode getRoot(int index) { return root; }
    private final NavTreeNode root;
  }
}
