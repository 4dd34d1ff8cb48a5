// Stand-in for the UI tree table module's node (module absent): a row of a tree table, with children and an expanded state.
package javax.baja.ui.treetable;

import javax.baja.gx.BImage;

public abstract class TreeTableNode
{
  protected TreeTableNode(TreeTableModel model) { this.model = model; this.parent = null; }
  protected TreeTableNode(TreeTableNode parent) { this.model = parent.model; this.parent = parent; }

  public TreeTableModel getModel() { return model; }
  public TreeTableNode getParent() { return parent; }
  public int getDepth() { return parent == null ? 0 : parent.getDepth() + 1; }

  public abstract Object getSubject();
  public Object getValueAt(int col) { return col == 0 ? String.valueOf(getSubject()) : ""; }
  public BImage getIcon() { return null; }
  public boolean hasChildren() { return getChildCount() > 0; }
  public abstract int getChildCount();
  public abstract TreeTableNode getChild(int index);

  public boolean isExpanded() { return expanded; }
  public void setExpanded(boolean expanded)
  {
    if (expanded && !this.expanded) { this.expanded = true; expanded(); }
    else this.expanded = expanded;
  }
  /** Called when the node is expanded. */
  public void expanded() {}

  private final TreeTableModel model;
  private final TreeTableNode parent;
  private boolean expanded;
}
