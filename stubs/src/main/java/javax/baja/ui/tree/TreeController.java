// Stand-in for the UI tree module's controller (module absent): turns mouse input on a tree into node callbacks.
package javax.baja.ui.tree;

import javax.baja.ui.event.BMouseEvent;

public class TreeController
{
  public BTree getTree() { return tree; }

  public void nodeDoubleClicked(BMouseEvent event, TreeNode node) {}
  protected void nodeEntered(TreeNode node) {}
  protected void nodeExited(TreeNode node) {}

  /** A click selects the node. */
  protected void mouseSelection(TreeNode target, BMouseEvent event)
  {
    tree.getSelection().select(target);
  }

  /** A double click (or Enter) on a node. */
  protected void doSelectAction(TreeNode target, double x, double y) {}

  BTree tree;
}
