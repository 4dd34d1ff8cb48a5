package javax.baja.ui.pane;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

/**
 * BBorderPane surrounds its content with insets.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "insets", type = "BInsets", defaultValue = "BInsets.DEFAULT"),
  @NiagaraProperty(name = "content", type = "BWidget", defaultValue = "new BNullWidget()")
})
public class BBorderPane
  extends BPane
{
  // Only insets and content enter preferred size and layout. Padding, margin, fill, border and
  // title are only kept for their getters.
  public static final Property insets = newProperty(0, BInsets.DEFAULT, null);
  public BInsets getInsets() { return (BInsets)get(insets); }
  public void setInsets(BInsets v) { set(insets, v, null); }

  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

  /** The space kept clear inside the border, around the content. */
  public BInsets getPadding() { return padding; }
  // Padding starts at BInsets.DEFAULT, margin at BInsets.NULL, fill at BBrush.NULL and border at
  // BBorder.NULL.
  public void setPadding(BInsets v) { padding = v; }
  private BInsets padding = BInsets.DEFAULT;

  /** The space kept clear outside the border. */
  public BInsets getMargin() { return margin; }
  public void setMargin(BInsets v) { margin = v; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

  public BBorderPane() {}

  /** The brush the pane's background is filled with. */
  public javax.baja.gx.BBrush getFill() { return fill; }
  public void setFill(javax.baja.gx.BBrush fill) { this.fill = fill; }
  private javax.baja.gx.BBrush fill = javax.baja.gx.BBrush.NULL;

  // Insets stay at BInsets.DEFAULT.
  public BBorderPane(BWidget content) { setContent(content); }

  public BBorderPane(BWidget content, BInsets insets)
  {
    setContent(content);
    setInsets(insets);
  }

  /**
   * A pane with a titled border: the title label shows on the border.
   */
  public BBorderPane(BWidget content, javax.baja.ui.BLabel title, javax.baja.ui.BBorder border)
  {
    // Only the label's text is kept, as the title; the insets are the default ones.
    this(content, border, BInsets.DEFAULT);
    this.title = title.getText();
  }

  public BBorderPane(BWidget content, javax.baja.ui.BBorder border)
  {
    // Insets stay at BInsets.DEFAULT.
    this(content);
    this.border = border;
  }

  public BBorderPane(BWidget content, javax.baja.ui.BBorder border, BInsets insets)
  {
    this(content, insets);
    this.border = border;
  }

  public javax.baja.ui.BBorder getBorder() { return border; }

  /** A pane with a title on its border. */
  public BBorderPane(BWidget content, String title)
  {
    this(content);
    // The title is stored; the border stays BBorder.NULL.
    this.title = title;
  }

  public String getTitle() { return title; }
  private String title = "";
  public void setBorder(javax.baja.ui.BBorder border) { this.border = border; }

  public BBorderPane(BWidget content, double top, double right, double bottom, double left)
  {
    // Insets go in top, right, bottom, left order.
    this(content, BInsets.make(top, right, bottom, left));
  }

  /**
   * The space this pane leaves around its content.
   */
  public BInsets getAccumulatedBorder() { return getInsets(); }

  public void computePreferredSize()
  {
    BInsets i = getInsets();
    BWidget c = getContent();
    c.computePreferredSize();
    // Preferred size is the content's plus the insets. Content 100x20 with insets of 4 all round
    // gives 108x28.
    setPreferredSize(c.getPreferredWidth() + i.left + i.right, c.getPreferredHeight() + i.top + i.bottom);
  }

  public void doLayout(BWidget[] kids)
  {
    BInsets i = getInsets();
    // The content gets the whole area inside the insets, whatever its preferred size.
    getContent().setBounds(i.left, i.top, getWidth() - i.left - i.right, getHeight() - i.top - i.bottom);
  }

  private BInsets margin = BInsets.NULL;
  private javax.baja.ui.BBorder border = javax.baja.ui.BBorder.NULL;
}
