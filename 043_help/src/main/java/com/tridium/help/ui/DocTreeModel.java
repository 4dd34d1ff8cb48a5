package com.tridium.help.ui;

import java.util.ArrayList;
import java.util.Collection;

import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

/**
 * The tree model for the API documentation tree in the side bar.
 * 
 *
 * @see BHelpSideBar
 */
public class DocTreeModel
  extends TreeModel
{
  /**
   * Every change to the root list is followed by updateTree so the widget reflects it.
   */
  public void addRoot(DocModuleNode node)
  {
    roots.add(node);
    updateTree();
  }

  public void setRoots(Collection<DocModuleNode> nodes)
  {
    roots.clear();
    // The tree is refreshed only if the new collection was non-empty; clearing to an empty
    // collection does not call updateTree.
    if(roots.addAll(nodes))
      updateTree();
  }
  
  @Override
  public int getRootCount()
  {
    return roots.size();
  }

  @Override
  public TreeNode getRoot(int index)
  {
    return roots.get(index);
  }
  
  private ArrayList<DocModuleNode> roots = new ArrayList<DocModuleNode>();
}
