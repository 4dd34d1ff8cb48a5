package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.tree.BTree;

/**
 * BTreePane shows a tree in a scroll pane.
 */
@NiagaraType
public class BTreePane
  extends BScrollPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTreePane.class);

  public BTreePane() { this(new BTree()); }

  public BTreePane(BTree tree)
  {
    super(tree);
    // Kept apart from the content slot, so getTree returns this tree even after setContent puts in
    // another widget.
    this.tree = tree;
  }

  public BTree getTree() { return tree; }

  private final BTree tree;
}
