package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BTabbedPane shows one of its label panes at a time.
 */
@NiagaraType
@NiagaraProperty(name = "selectedIndex", type = "int", defaultValue = "0")
public class BTabbedPane
  extends BPane
{
  public static final Property selectedIndex = newProperty(0, 0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabbedPane.class);

  /** Fired when another tab is selected. */
  public static final javax.baja.sys.Topic selectionModified = newTopic(0, null);

  /**
   * The label pane of the selected tab, or null when there is none.
   */
  /**
   * Add a tab showing the content under the label.
   */
  public BLabelPane addPane(javax.baja.ui.BLabel label, javax.baja.ui.BWidget content)
  {
    BLabelPane pane = new BLabelPane(label, content);
    // The tab index of the pane is its place among the label pane children, so the order of adding
    // sets the order of tabs.
    add(null, pane);
    return pane;
  }

  public BLabelPane addPane(String label, javax.baja.ui.BWidget content) { return addPane(new javax.baja.ui.BLabel(label), content); }

  /** The content of the selected tab, or null when there is none. */
  public javax.baja.ui.BWidget getSelectedPane()
  {
    BLabelPane p = getSelectedLabelPane();
    // Reads the label pane's "content" slot by name.
    return p == null ? null : (javax.baja.ui.BWidget)p.get("content");
  }

  public BLabelPane getSelectedLabelPane()
  {
    BLabelPane[] tabs = getChildren(BLabelPane.class);
    int i = getInt(selectedIndex);
    // A negative index or one past the last tab gives null rather than an exception.
    return i >= 0 && i < tabs.length ? tabs[i] : null;
  }
}
