package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BExpandablePane shows a header, and below it its content when expanded.
 */
@NiagaraType
public class BExpandablePane
  extends BPane
{
  public static final Property header = newProperty(0, new BNullWidget(), null);
  public static final Property content = newProperty(0, new BNullWidget(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpandablePane.class);

  public BExpandablePane() {}

  public BExpandablePane(BWidget header, BWidget content)
  {
    set(BExpandablePane.header, header);
    set(BExpandablePane.content, content);
  }

  public BWidget getHeader() { return (BWidget)get(header); }
  public BWidget getContent() { return (BWidget)get(content); }
  public boolean isExpanded() { return expanded; }
  /**
   * Hides the content as well as collapsing its bounds in doLayout.
   */
  public void setExpanded(boolean expanded) { this.expanded = expanded; getContent().setVisible(expanded); }

  public void doLayout(BWidget[] kids)
  {
    BWidget h = getHeader();
    h.computePreferredSize();
    h.setBounds(0, 0, getWidth(), h.getPreferredHeight());
    // Collapsed content is given zero height below the header. Expanded content gets the rest,
    // e.g. height 100 with a 20 high header leaves 80.
    getContent().setBounds(0, h.getPreferredHeight(), getWidth(), expanded ? getHeight() - h.getPreferredHeight() : 0);
  }

  /**
   * Starts expanded. Only setExpanded changes the content's visibility.
   */
  private boolean expanded = true;
}
