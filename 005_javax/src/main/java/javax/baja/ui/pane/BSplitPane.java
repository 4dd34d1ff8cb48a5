package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BOrientation;

/**
 * BSplitPane shows two widgets side by side (or one above the other),
 * split at a divider given in percent of its size.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "widget1", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "widget2", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "dividerPosition", type = "double", defaultValue = "50.0")
})
public class BSplitPane
  extends BPane
{
  public static final Property widget1 = newProperty(0, new BNullWidget(), null);
  public BWidget getWidget1() { return (BWidget)get(widget1); }
  public void setWidget1(BWidget v) { set(widget1, v, null); }

  public static final Property widget2 = newProperty(0, new BNullWidget(), null);
  public BWidget getWidget2() { return (BWidget)get(widget2); }
  public void setWidget2(BWidget v) { set(widget2, v, null); }

  public static final Property dividerPosition = newProperty(0, 50.0, null);
  public double getDividerPosition() { return getDouble(dividerPosition); }
  public void setDividerPosition(double v) { setDouble(dividerPosition, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSplitPane.class);

  public BSplitPane() {}

  /** The two widgets side by side. */
  public BSplitPane(BWidget widget1, BWidget widget2)
  {
    setWidget1(widget1);
    setWidget2(widget2);
  }

  // Both widgets stay the default null widgets until set.
  public BSplitPane(BOrientation orientation, double dividerPosition)
  {
    this.orientation = orientation;
    setDividerPosition(dividerPosition);
  }

  public BOrientation getOrientation() { return orientation; }
  public void setOrientation(BOrientation orientation) { this.orientation = orientation; }

  public void doLayout(BWidget[] kids)
  {
    // dividerPosition is in percent. E.g. 30 gives f = 0.3, so a 200-wide horizontal split gives
    // widget1 a width of 60 and widget2 a width of 140, starting at 60.
    double w = getWidth(), h = getHeight(), f = getDividerPosition() / 100.0;
    // Vertical stacks widget1 above widget2; any other orientation puts them side by side.
    if (orientation == BOrientation.vertical)
    {
      getWidget1().setBounds(0, 0, w, h * f);
      getWidget2().setBounds(0, h * f, w, h - h * f);
    }
    else
    {
      getWidget1().setBounds(0, 0, w * f, h);
      getWidget2().setBounds(w * f, 0, w - w * f, h);
    }
  }

  // Horizontal unless set. It is a plain field, not a property, and doLayout reads it on each
  // layout.
  private BOrientation orientation = BOrientation.horizontal;
}
