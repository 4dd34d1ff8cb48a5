package com.tridium.workbench.nav.editor;

import java.io.OutputStream;
import java.util.ArrayList;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.NavFileDecoder;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;
import javax.baja.workbench.view.BWbView;
import javax.baja.xml.XWriter;

/**
 * BNavFileEditor edits the tree of a nav file: named nodes that each point at an ord, arranged
 * in the nav table, filled by dragging Px views and files from the source table.
 */
@NiagaraType(agent = @AgentOn(types = "file:NavFile"))
public class BNavFileEditor
  extends BWbView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFileEditor.class);

  public BNavFileEditor()
  {
    // The tables take this editor in their constructors and use its model, root and transfer
    // support.
    navTable = new BNavTable(this);
    navTable.setModel(model);
    sourceTable = new BSourceTable(this);
    BSplitPane split = new BSplitPane();
    split.setWidget1(navTable);
    split.setWidget2(sourceTable);
    setContent(split);
  }

  public Node getRootNode() { return root; }

////////////////////////////////////////////////////////////////
// Load and save
////////////////////////////////////////////////////////////////

  /** Reads the nav file's nodes into the nav table; the source table lists the station's Px views. */
  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // Nodes are cleared first so that a reload replaces the tree rather than appending to it.
    root.kids.clear();
    // Copies the decoded nav tree, depth first, into Nodes under root.
    load(root, new NavFileDecoder((BIFile)value).decodeDocument().getRootNode());
    root.setExpanded(true);
    // The model is updated only after the whole tree is built.
    model.updateTreeTable(true);
    // The source table's list is cleared before it is filled again, so that a reload does not
    // double it.
    sourceTable.model.kids.clear();
    sourceTable.showComponents(true);
  }

  private static void load(Node parent, BINavNode nav)
  {
    for (BINavNode kid : nav.getNavChildren())
    {
      // Loaded nodes have a null icon; only the name and ord come from the file.
      Node n = new Node(parent, kid.getNavName(), kid.getNavOrd(), null);
      parent.kids.add(n);
      load(n, kid);
    }
  }

  /** Writes the nav table's nodes back to the nav file. */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // try-with-resources closes the file even if writing fails part way.
    try (OutputStream out = ((BIFile)value).getOutputStream())
    {
      XWriter w = new XWriter(out);
      w.prolog().w("<nav>").nl();
      save(w, root, 1);
      // Flushed inside the try, so buffered text reaches the stream before it is closed.
      w.w("</nav>").nl().flush();
    }
    return value;
  }

  /**
   * Depth first; depth sets the indent, and nodes of the root's children start at 1.
   */
  private static void save(XWriter w, Node parent, int depth)
  {
    for (Node n : parent.kids)
    {
      w.indent(depth).w("<node").attr("name", n.name).attr("ord", String.valueOf(n.ord));
      // A node without children is written self-closed; any other node wraps its children in a
      // start and end tag.
      if (n.kids.isEmpty()) { w.w("/>").nl(); continue; }
      w.w(">").nl();
      save(w, n, depth + 1);
      w.indent(depth).w("</node>").nl();
    }
  }

////////////////////////////////////////////////////////////////
// Names and paths
////////////////////////////////////////////////////////////////

  /** The name, or the name with the lowest number appended that no child of the target has. */
  String getValidName(Node target, String name)
  {
    String candidate = name;
    // Numbers are appended straight onto the name: with "a" and "a1" taken, "a2" is returned.
    for (int i = 1; target.childNamed(candidate) != null; ++i) candidate = name + i;
    return candidate;
  }

  /** The node name for a nav node: its nav name. */
  String toNodeName(BINavNode nav) { return nav.getNavName(); }

  /** The names from below the root down to the node. */
  String[] toPath(Node node)
  {
    ArrayList<String> path = new ArrayList<>();
    // The root's own name is left out, so a child of the root gives a path of one name.
    for (Node n = node; n != root; n = (Node)n.getParent()) path.add(0, n.name);
    return path.toArray(new String[0]);
  }

  Node findNode(String[] path)
  {
    Node n = root;
    // Expects a path that exists: a missing last name returns null, and a missing earlier name
    // throws NullPointerException on the next step.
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
    // With no selection, the previous dragNodes stay as they were.
    if (rows.length == 0) return null;
    // dragNodes keeps the dragged nodes for use after the drag image is made.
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
    // Only the first selected row is used as the target.
    Node target = rows.length == 0 ? root : (Node)model.rowToNode(rows[0]);
    return txSupport.insert(target, cx);
  }

  class Model
    extends TreeTableModel
  {
    /**
     * A single root, the node named "nav"; the tree shows its children.
     */
    public int getRootCount() { return 1; }
    public TreeTableNode getRoot(int index) { return root; }
    public int getColumnCount() { return 2; }
    /**
     * Two columns, name and ord, in the order Node.getValueAt returns them.
     */
    public String getColumnName(int col) { return col == 0 ? "name" : "ord"; }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final Model model = new Model();
  /**
   * Built with the model constructor, which makes it the model's root node.
   */
  final Node root = new Node(model, "nav", BOrd.NULL, null);
  final TransferSupport txSupport = new TransferSupport(this);
  final BNavTable navTable;
  final BSourceTable sourceTable;
  /**
   * Starts as an empty array so that it is never null before the first drag.
   */
  Node[] dragNodes = new Node[0];
}
