// Stand-in for the UI tree module's model (module absent): the root nodes of a tree; updateTree tells the tree they changed.
package javax.baja.ui.tree;

public abstract class TreeModel
{
  public abstract int getRootCount();
  public abstract TreeNode getRoot(int index);

  public BTree getTree() { return tree; }

  /** The tree fires treeModified and lays itself out again. */
  public void updateTree()
  {
    if (tree != null)
    {
      tree.fire(BTree.treeModified, null, null);
      tree.relayout();
    }
  }

  BTree tree;
}
