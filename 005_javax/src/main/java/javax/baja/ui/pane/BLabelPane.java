package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLabelPane is a labelled pane, such as one tab of a tabbed pane.
 */
@NiagaraType
public class BLabelPane
  extends BPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabelPane.class);

  public BLabelPane() {}

  public BLabelPane(javax.baja.ui.BLabel label, javax.baja.ui.BWidget content)
  {
    this.label = label;
    // The content goes in the "content" slot. The label stays in a field and is not added as a
    // child.
    add("content", content);
  }

  /**
   * The label shown for the pane.
   */
  public javax.baja.ui.BLabel getLabel() { return label; }

  /**
   * A pane built with no arguments gets a new empty label rather than null.
   */
  private javax.baja.ui.BLabel label = new javax.baja.ui.BLabel();
}
