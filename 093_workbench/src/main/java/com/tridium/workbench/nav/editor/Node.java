package com.tridium.workbench.nav.editor;

import java.util.ArrayList;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.treetable.TreeTableModel;
import javax.baja.ui.treetable.TreeTableNode;

/**
 * A node of a nav file: a name, the ord it goes to, its icon and its child nodes.
 */
public class Node
  extends TreeTableNode
{
  /** The root node of a model. */
  Node(TreeTableModel model, String name, BOrd ord, BImage icon)
  {
    // Attaches the root node to the model; child nodes use the constructor that takes a parent.
    super(model);
    this.name = name;
    this.ord = ord;
    this.icon = icon;
  }

  Node(Node parent, String name, BOrd ord, BImage icon)
  {
    super(parent);
    this.name = name;
    this.ord = ord;
    this.icon = icon;
  }

  public Object getSubject() { return ord; }
  /**
   * Column 0 is the name, and any other column the ord as a string.
   */
  public Object getValueAt(int col) { return col == 0 ? name : String.valueOf(ord); }
  public BImage getIcon() { return icon; }
  public int getChildCount() { return kids.size(); }
  public TreeTableNode getChild(int index) { return kids.get(index); }

  Node childNamed(String childName)
  {
    // The first child whose name matches exactly (case-sensitive); getValidName keeps sibling
    // names unique.
    for (Node k : kids) if (k.name.equals(childName)) return k;
    return null;
  }

  final String name;
  final BOrd ord;
  final BImage icon;
  final ArrayList<Node> kids = new ArrayList<>();
}
