// Stand-in for the UI file module's directory tree (module absent): a tree of the directories of a chooser model's file space.
package com.tridium.ui.file;

import javax.baja.file.BIFile;
import javax.baja.nav.BINavNode;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;

public class BTreeView
  extends BTree
{
  public BTreeView() { this(null); }

  public BTreeView(FileChooserModel model) { super(new DirModel(), new javax.baja.ui.tree.TreeController()); this.model = model; }

  /** The file a node of the tree stands for. */
  public BINavNode getFileForNode(TreeNode node) { return node instanceof DirNode ? ((DirNode)node).file : null; }

  /** Shows the directory; the tree follows the model's directory. */
  public void scrollToVisible(BIFile dir) { visible = dir; }
  public BIFile getVisibleDirectory() { return visible; }

  public FileChooserModel getChooserModel() { return model; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreeView.class);

  static class DirModel extends TreeModel
  {
    /**
     * The tree has no roots in this stub, so it stays empty; the workbench's tree lists the file
     * space's directories.
     */
    public int getRootCount() { return 0; }
    public TreeNode getRoot(int index) { throw new IndexOutOfBoundsException(); }
  }

  static class DirNode extends TreeNode
  {
    DirNode(TreeModel m, BIFile file) { super(m); this.file = file; }
    public int getChildCount() { return 0; }
    public TreeNode getChild(int index) { throw new IndexOutOfBoundsException(); }
    final BIFile file;
  }

  private final FileChooserModel model;
  private BIFile visible;
}
