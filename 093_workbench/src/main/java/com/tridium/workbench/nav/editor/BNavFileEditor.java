package com.tridium.workbench.nav.editor;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.workbench.view.BWbView;

/**
 * BNavFileEditor edits the tree of a nav file: named nodes that each point at an ord, arranged
 * in the nav table, filled by dragging Px views and files from the source table.
 */
@NiagaraType
public class BNavFileEditor
  extends BWbView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFileEditor.class);

  public BNavFileEditor() {}

  public Node getRootNode() { return root; }

////////////////////////////////////////////////////////////////
// Names and paths
////////////////////////////////////////////////////////////////

  /** The name, or the name with the lowest number appended that no child of the target has. */
  String getValidName(Node target, String name)
  {
    String candidate = name;
    for (int i = 1; target.childNamed(candidate) != null; ++i) candidate = name + i;
    return candidate;
  }

  /** The node name for a nav node: its nav name. */
  String toNodeName(BINavNode nav) { return nav.getNavName(); }

  /** The names from below the root down to the node. */
  String[] toPath(Node node)
  {
    ArrayList<String> path = new ArrayList<>();
    for (Node n = node; n != root; n = (Node)n.getParent()) path.add(0, n.name);
    return path.toArray(new String[0]);
  }

  Node findNode(String[] path)
  {
    Node n = root;
    for (String name : path) n = n.childNamed(name);
    return n;
  }

////////////////////////////////////////////////////////////////
// Transfer
////////////////////////////////////////////////////////////////

  /** The drag image of the selected nodes, which become the dragged ones; null with no selection. */
  DragRenderer makeDragRenderer()
  {
    int[] rows = model.getSelection().getRows();
    if (rows.length == 0) return null;
    dragNodes = new Node[rows.length];
    BImage[] icons = new BImage[rows.length];
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; ++i)
    {
      dragNodes[i] = (Node)model.rowToNode(rows[i]);
      icons[i] = dragNodes[i].icon;
      names[i] = dragNodes[i].name;
    }
    return new SimpleDragRenderer(icons, names);
  }

  /** Inserts the transfer under the selected node (under the root when pasting with none). */
  CommandArtifact insertTransferData(TransferContext cx, boolean paste) throws Exception
  {
    int[] rows = model.getSelection().getRows();
    Node target = rows.length == 0 ? root : (Node)model.rowToNode(rows[0]);
    return txSupport.insert(target, cx);
  }

  class Model
    extends TreeTableModel
  {
    public int getRootCount() { return 1; }
    public TreeTableNode getRoot(int index) { return root; }
    public int getColumnCount() { return 2; }
    public String getColumnName(int col) { return col == 0 ? "name" : "ord"; }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final Model model = new Model();
  final Node root = new Node(model, "nav", BOrd.NULL, null);
  final TransferSupport txSupport = new TransferSupport(this);
  Node[] dragNodes = new Node[0];
}
