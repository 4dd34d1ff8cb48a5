package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BEdgePane puts widgets along its top, bottom, left and right edges
 * at their preferred size, and its center widget in what is left.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "top", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "bottom", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "left", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "right", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "center", type = "BWidget", defaultValue = "new BNullWidget()")
})
public class BEdgePane
  extends BPane
{
  public static final Property top = newProperty(0, new BNullWidget(), null);
  public BWidget getTop() { return (BWidget)get(top); }
  public void setTop(BWidget v) { set(top, v, null); }

  public static final Property bottom = newProperty(0, new BNullWidget(), null);
  public BWidget getBottom() { return (BWidget)get(bottom); }
  public void setBottom(BWidget v) { set(bottom, v, null); }
  public static final Property left = newProperty(0, new BNullWidget(), null);
  public void setLeft(BWidget v) { set(left, v, null); }
  public BWidget getLeft() { return (BWidget)get(left); }
  public BWidget getRight() { return (BWidget)get(right); }

  public static final Property right = newProperty(0, new BNullWidget(), null);
  public void setRight(BWidget v) { set(right, v, null); }

  public static final Property center = newProperty(0, new BNullWidget(), null);
  public BWidget getCenter() { return (BWidget)get(center); }
  public void setCenter(BWidget v) { set(center, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);

  public BEdgePane() {}

  /** A pane with the widgets at its edges and center; null leaves a place empty. */
  public BEdgePane(BWidget top, BWidget bottom, BWidget left, BWidget right, BWidget center)
  {
    // A null argument leaves that place's default BNullWidget.
    if (top != null) setTop(top);
    if (bottom != null) setBottom(bottom);
    if (left != null) setLeft(left);
    if (right != null) setRight(right);
    if (center != null) setCenter(center);
  }

  // Reads the widget held in a position property.
  private BWidget w(Property p) { return (BWidget)get(p); }

  public void computePreferredSize()
  {
    // Every child is sized first, since its preferred size is read below.
    for (BWidget k : getChildWidgets()) k.computePreferredSize();
    BWidget t = w(top), b = w(bottom), l = w(left), r = w(right), c = w(center);
    // Width is the widest of top, bottom and the middle row sum. Top 300 with left 50, center 180
    // and right 50 gives 300.
    double width = Math.max(Math.max(t.getPreferredWidth(), b.getPreferredWidth()),
      l.getPreferredWidth() + c.getPreferredWidth() + r.getPreferredWidth());
    // Height is top plus bottom plus the tallest of left, center and right.
    double height = t.getPreferredHeight() + b.getPreferredHeight() +
      Math.max(c.getPreferredHeight(), Math.max(l.getPreferredHeight(), r.getPreferredHeight()));
    setPreferredSize(width, height);
  }

  public void doLayout(BWidget[] kids)
  {
    // Preferred sizes are recomputed so the layout uses current values.
    for (BWidget k : kids) k.computePreferredSize();
    double w = getWidth(), h = getHeight();
    BWidget t = w(top), b = w(bottom), l = w(left), r = w(right);
    double th = t.getPreferredHeight(), bh = b.getPreferredHeight();
    double lw = l.getPreferredWidth(), rw = r.getPreferredWidth();
    // Top and bottom span the full width. Left and right take their preferred width in the band
    // between them. The center takes what is left, e.g. width 400 with left 50 and right 80 gives
    // center 270.
    double mh = h - th - bh;
    t.setBounds(0, 0, w, th);
    b.setBounds(0, h - bh, w, bh);
    l.setBounds(0, th, lw, mh);
    r.setBounds(w - rw, th, rw, mh);
    w(center).setBounds(lw, th, w - lw - rw, mh);
  }
}
