/*
 * Base for help tree nodes; it carries a content ord and builds children lazily. getChildCount and
 * getChild call the subclass's buildChildNodes only while kids is null and cache the result there.
 * Subclasses may also fill kids themselves.
 */
package com.tridium.help.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

/**
 * Tree node base implementation for TOC and API trees.
 * 
 */
public abstract class HelpTreeNode
  extends TreeNode
{
  public HelpTreeNode(TreeModel model)
  {
    super(model);
  }
  
  public HelpTreeNode(TreeModel model, BOrd contentOrd)
  {
    super(model);
    this.contentOrd = contentOrd;
  }
  
  public HelpTreeNode(HelpTreeNode parent, BOrd contentOrd)
  {
    super(parent);
    this.contentOrd = contentOrd;
  }
  
  public boolean hasChildren()
  {
    // Before children are built the node reports that it has some, so the tree can show an
    // expander without parsing anything.
    if(kids == null)
      return true;
    else
      return kids.length > 0;
  }

  public final int getChildCount()
  {
    if(kids == null)
      kids = buildChildNodes();
    return kids.length;
  }

  public final TreeNode getChild(int index)
  {
    if(kids == null)
      kids = buildChildNodes();
    return kids[index];
  }

  /**
   * Builds the child nodes of this node when they are first needed.
   */
  protected abstract HelpTreeNode[] buildChildNodes();
  
  protected void setContentOrd(BOrd contentOrd)
  {
    this.contentOrd = contentOrd;
  }
  
  public BOrd getContentOrd()
  {
    return contentOrd;
  }
  
  private BOrd contentOrd;
  protected HelpTreeNode[] kids;
}
