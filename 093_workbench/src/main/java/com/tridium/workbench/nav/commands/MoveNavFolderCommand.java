/*
 * Lets the user move one or more nav nodes into another nav folder. The constructor builds a tree
 * rooted at the nav root whose model and nodes list only `BNavFolder` children. `doInvoke` shows
 * that tree in a dialog and moves the nodes with a `Mark` to the first selected folder. `doMerge`
 * joins the node arrays of two commands into one command, and a static flag decides whether the
 * dialog is shown at all.
 */
package com.tridium.workbench.nav.commands;

import com.tridium.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Arrays;

import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavFolder;
import javax.baja.nav.BNavRoot;
import javax.baja.space.Mark;
import javax.baja.sys.BObject;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeNode;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.nav.tree.NavTreeModel;
import javax.baja.workbench.nav.tree.NavTreeNode;

public class MoveNavFolderCommand
    extends Command
{

  public MoveNavFolderCommand(BWidget owner, BINavNode navNode)
  {
    this(owner, new BINavNode[] { navNode });
  }

  public MoveNavFolderCommand(BWidget owner, BINavNode[] navNodes)
  {
    // The label text comes from the bajaui lexicon under the key "commands.moveNavNode".
    super(owner, UiLexicon.bajaui(), "commands.moveNavNode");
    this.navNodes = navNodes;
    
    // The tree is built once per command, and each `doInvoke` places this same tree widget inside
    // a new pane.
    MoveNavTreeModel model = new MoveNavTreeModel(BNavRoot.INSTANCE);
    tree = new BTree(model);
    // Single selection matches `doInvoke`, which reads only the first selected node.
    tree.setMultipleSelection(false);

    // Expanding the single root makes its folder children visible when the dialog opens.
    tree.setExpanded(model.getRoot(0), true);
  }

  public CommandArtifact doInvoke()
    throws Exception
  {
    BScrollPane pane = new BScrollPane();
    // The constrained pane keeps the tree at least 300 wide and 400 high inside the scroll pane.
    BConstrainedPane cp = new BConstrainedPane(tree);
    cp.setMinHeight(400);
    cp.setMinWidth(300);
    
    pane.setContent(cp);

    // without a dialog the move goes ahead as if it was confirmed
    int dialogResult = 1;

    if(allowDialogs)
    {
      dialogResult = BDialog.open(getOwner(), UiLexicon.bajaui().getText("commands.moveNavNode.title"), pane, 3);
    }

    if(dialogResult == 1 && tree.getSelection().getNodes().length > 0)
    {
      // Only the first selected node is used. With no selection nothing is moved, so the move
      // needs a folder picked first.
      BINavNode newParent = (BINavNode)tree.getSelection().getNodes()[0].getSubject();

      // `Arrays.copyOf` with `BObject[].class` re-types the array for `Mark`, and throws
      // `ArrayStoreException` if a nav node is not a `BObject`.
      BObject[] objects = Arrays.copyOf(navNodes, navNodes.length, BObject[].class);

      Mark mark = new Mark(objects);

      mark.moveTo((BObject)newParent, null);
      
      getOwner().repaint();
    }
    
    return null;
  }

  /**
   * Exposes exactly one root, the node wrapping the given nav node.
   */
  public static class MoveNavTreeModel
    extends NavTreeModel
  {
    public MoveNavTreeModel(BINavNode rootNavNode)
    {
      root = new MoveNavTreeNode(this, null, rootNavNode);
    }
    
    public int getRootCount() { return 1; }
    public TreeNode getRoot(int index) { return root; }

    /**
     * Every child node is created here as a `MoveNavTreeNode`, so the folder filter applies at
     * every depth, not just under the root.
     */
    public NavTreeNode makeNavTreeNode(NavTreeNode parent, BINavNode navNode)
    {
      return new MoveNavTreeNode(this, parent, navNode);
    }
    
    public BINavNode getRootNavNode()
    {
      return root.getNavNode();
    }
    
    private final MoveNavTreeNode root;

  }

// inner classes
  /**
   * Tree node that only lists nav folders as children.
   */
  static class MoveNavTreeNode extends NavTreeNode
  {
    public MoveNavTreeNode(NavTreeModel model, NavTreeNode parent, BINavNode navNode)
    {
      super(model, parent, navNode);
    }
    
    protected NavTreeNode[] buildChildren()
    {
      // Starts from the children the base class builds and keeps only those whose nav node is a
      // `BNavFolder`, preserving their order.
      NavTreeNode[] kids = super.buildChildren();
      ArrayList<NavTreeNode> list = new ArrayList<NavTreeNode>();
      for(NavTreeNode node : kids)
      {
        Object target = node.getNavNode();
        if(target instanceof BNavFolder) { 
          list.add(node);
        }
      }
      
      return list.toArray(new NavTreeNode[0]);
    }
  }

  /**
   * Merging casts the other command to `MoveNavFolderCommand` and builds a new command from both
   * node arrays, so a move of several nodes runs as one dialog.
   */
  public Command doMerge(Command c) { return new MoveNavFolderCommand(getOwner(), (BINavNode[])ArrayUtil.add(navNodes, ((MoveNavFolderCommand)c).navNodes)); }

// static/instance variables
  private BTree tree;
  private final BINavNode[] navNodes;
  /**
   * This static flag is shared by every instance; while it is false, `doInvoke` moves straight to
   * the current tree selection.
   */
  private static boolean allowDialogs = true;
}
