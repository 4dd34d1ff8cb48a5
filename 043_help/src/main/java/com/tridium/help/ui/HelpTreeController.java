/*
 * Handles mouse events on help tree nodes: a double-click opens the node's content ord in the
 * Workbench shell, and hovering shows that ord in the status bar until the pointer leaves.
 */
package com.tridium.help.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.tree.TreeController;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.BWbShell;

/**
 * Controller implementation for the TOC or API tree Workbench trees.
 *
 */
public class HelpTreeController
  extends TreeController
{
  public void nodeDoubleClicked(BMouseEvent event, TreeNode node)
  {
    if (node == null)
    {
      return;
    }

    HelpTreeNode activeNode = (HelpTreeNode)node;
    BOrd contentOrd = activeNode.getContentOrd();
    // Nodes holding BOrd.NULL, such as the no-results search placeholder, are not hyperlinked; the
    // check compares references.
    if(contentOrd != BOrd.NULL)
    {
      // hyperlink the workbench shell to the node's content
      BWidgetShell shell = (BWidgetShell)super.getTree().getShell();
      ((BWbShell)shell).hyperlink(new HyperlinkInfo(contentOrd, event));
    }
  }

  protected void nodeEntered(TreeNode node)
  {
    HelpTreeNode h = (HelpTreeNode)node;

    BWidgetShell shell = (BWidgetShell)super.getTree().getShell();
    shell.showStatus(h.getContentOrd().toString());
  }

  protected void nodeExited(TreeNode node)
  {
    BWidgetShell shell = (BWidgetShell)super.getTree().getShell();
    if(shell != null)
      shell.showStatus("");
  }
}
