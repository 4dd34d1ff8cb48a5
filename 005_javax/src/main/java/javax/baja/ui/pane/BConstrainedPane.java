package javax.baja.ui.pane;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BConstrainedPane holds its content within size limits.
 */
@NiagaraType
@NiagaraProperty(name = "content", type = "BWidget", defaultValue = "new BNullWidget()")
public class BConstrainedPane
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConstrainedPane.class);

  public BConstrainedPane() {}
  /**
   * The same as setContent.
   */
  public BConstrainedPane(BWidget content) { set(BConstrainedPane.content, content); }
  /** The content held at the size. */
  public BConstrainedPane(BWidget content, double width, double height) { this(content); setFixedSize(width, height); }

  public void setMinWidth(double v) { minWidth = v; }
  public void setMinHeight(double v) { minHeight = v; }
  public void setMaxWidth(double v) { maxWidth = v; }
  public void setMaxHeight(double v) { maxHeight = v; }
  public void setMinSize(double w, double h) { minWidth = w; minHeight = h; }
  public void setMaxSize(double w, double h) { maxWidth = w; maxHeight = h; }
  /**
   * With min equal to max, the preferred size is always exactly w by h.
   */
  public void setFixedSize(double w, double h) { setMinSize(w, h); setMaxSize(w, h); }

  /** The content's preferred size, kept within the limits. */
  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    // Max is applied after min, so when min exceeds max, max wins. With min 50 and max 200,
    // content 300 gives 200 and content 20 gives 50.
    setPreferredSize(Math.min(maxWidth, Math.max(minWidth, c.getPreferredWidth())),
                     Math.min(maxHeight, Math.max(minHeight, c.getPreferredHeight())));
  }

  public void doLayout(BWidget[] kids)
  {
    // The content always fills the whole pane. The limits shape only the preferred size.
    getContent().setBounds(0, 0, getWidth(), getHeight());
  }

  /**
   * By default min is 0 and max is unbounded, so the content's preferred size passes through
   * unchanged.
   */
  private double minWidth;
  private double minHeight;
  private double maxWidth = Double.MAX_VALUE;
  private double maxHeight = Double.MAX_VALUE;
}
