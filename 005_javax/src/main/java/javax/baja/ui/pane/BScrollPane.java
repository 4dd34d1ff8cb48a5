package javax.baja.ui.pane;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BScrollBarPolicy;

/**
 * BScrollPane shows its content in a viewport, with scroll bars on the
 * right and bottom when the content is larger than the viewport.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "content", type = "BWidget", defaultValue = "new BNullWidget()"),
  @NiagaraProperty(name = "hscrollBar", type = "BScrollBar", defaultValue = "new BScrollBar()"),
  @NiagaraProperty(name = "vscrollBar", type = "BScrollBar", defaultValue = "new BScrollBar()"),
  @NiagaraProperty(name = "viewportBackground", type = "BBrush", defaultValue = "BBrush.NULL"),
  @NiagaraProperty(name = "borderPolicy", type = "BScrollBarPolicy", defaultValue = "BScrollBarPolicy.asNeeded")
})
public class BScrollPane
  extends BPane
{
  public static final Property content = newProperty(0, new BNullWidget(), null);
  public BWidget getContent() { return (BWidget)get(content); }
  public void setContent(BWidget v) { set(content, v, null); }

  public static final Property hscrollBar = newProperty(0, new BScrollBar(), null);
  public BScrollBar getHscrollBar() { return (BScrollBar)get(hscrollBar); }

  public static final Property vscrollBar = newProperty(0, new BScrollBar(), null);
  public BScrollBar getVscrollBar() { return (BScrollBar)get(vscrollBar); }

  public static final Property viewportBackground = newProperty(0, BBrush.NULL, null);
  public void setViewportBackground(BBrush v) { set(viewportBackground, v, null); }

  public static final Property borderPolicy = newProperty(0, BScrollBarPolicy.asNeeded, null);
  public void setBorderPolicy(BScrollBarPolicy v) { set(borderPolicy, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);

  public BScrollPane() {}

  public BScrollPane(BWidget content) { set(BScrollPane.content, content); }

  public void computePreferredSize()
  {
    BWidget c = getContent();
    c.computePreferredSize();
    getHscrollBar().computePreferredSize();
    getVscrollBar().computePreferredSize();
    // The bars' sizes are computed here for doLayout; only the content's size makes up the pane's
    // preferred size.
    setPreferredSize(c.getPreferredWidth(), c.getPreferredHeight());
  }

  /**
   * The content keeps at least its preferred size; a scroll bar takes
   * room only on the side where the content is larger.
   */
  public void doLayout(BWidget[] kids)
  {
    // Recomputed on every layout, so the bar sizes and the content size below are current.
    computePreferredSize();
    BWidget c = getContent();
    BScrollBar h = getHscrollBar(), v = getVscrollBar();
    double w = getWidth(), ht = getHeight();
    // The vertical bar is decided first, and the horizontal test uses the width it leaves. E.g. a
    // 300x200 pane, 290x400 content and 16-wide bar: 400 > 200 shows the vertical bar, then 290 >
    // 284 shows the horizontal one too.
    boolean showV = c.getPreferredHeight() > ht;
    double vw = showV ? v.getPreferredWidth() : 0;
    boolean showH = c.getPreferredWidth() > w - vw;
    double hh = showH ? h.getPreferredHeight() : 0;
    v.setBounds(w - vw, 0, vw, ht - hh);
    h.setBounds(0, ht - hh, showH ? w - vw : 0, hh);
    // Each bar's position is the pixels scrolled: it runs over the content's size and a
    // viewport's worth of it shows.
    h.setMax((int)c.getPreferredWidth());
    // The extent is the visible part of the content, so it excludes the room the other bar takes.
    h.setExtent((int)(w - vw));
    // Set again after max and extent change, so the bar sees its position against the new range.
    h.setPosition(h.getPosition());
    v.setMax((int)c.getPreferredHeight());
    v.setExtent((int)(ht - hh));
    v.setPosition(v.getPosition());
    // The content shifts up or left by the scrolled pixels only on a side that has a bar. It is
    // never smaller than the viewport, so it fills the viewport when short.
    c.setBounds(showH ? -h.getPosition() : 0, showV ? -v.getPosition() : 0, Math.max(c.getPreferredWidth(), w - vw), Math.max(c.getPreferredHeight(), ht - hh));
  }
}
