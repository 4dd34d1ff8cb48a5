/*
 * Exposes one lazily populated table-of-contents root per module name, in the given order, as the
 * roots of a tree model.
 */
package com.tridium.help.ui;

import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

public class TocTreeModel
  extends TreeModel
{
  public TocTreeModel(String[] names)
  {
    roots = new TocRootNode[names.length];

    for (int i = 0; i < names.length; i++)
      roots[i] = new TocRootNode(this, names[i]);
  }

  @Override
  public int getRootCount()
  {
    return roots.length;
  }

  @Override
  public TreeNode getRoot(int index)
  {
    return roots[index];
  }

  private TocRootNode[] roots;
}
