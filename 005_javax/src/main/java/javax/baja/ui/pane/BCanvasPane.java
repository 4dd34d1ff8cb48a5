/*
 * Lays children out in a logical canvas whose coordinate space is the viewSize property, then maps
 * that canvas onto the pane's real pixels through a ScaledLayout. doLayout rebuilds the
 * ScaledLayout and places each child in canvas units. Painting, hit testing and point translation
 * all go through the transform from that layout, so they reflect the scaling of the most recent
 * doLayout. A field message with command 304 turns graph paper and hatching on or off; paint then
 * draws them using the same scaling.
 */
package javax.baja.ui.pane;

import com.tridium.gx.GraphPaper;
import com.tridium.gx.GxEnv;
import com.tridium.gx.Hatching;
import com.tridium.ui.util.LayoutUtil;
import com.tridium.ui.util.ScaledLayout;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.IGeom;
import javax.baja.gx.Point;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.shape.BShape;

/**
 * A CanvasPane is a logical canvas which maps children to
 * its own local coordinates based on the viewSize
 * property.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "viewSize",
    type = "BSize",
    defaultValue = "BSize.make(100, 100)"
  ),
  @NiagaraProperty(
    name = "scale",
    type = "BScaleMode",
    defaultValue = "BScaleMode.none"
  ),
  @NiagaraProperty(
    name = "minScaleFactor",
    type = "double",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "maxScaleFactor",
    type = "double",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "halign",
    type = "BHalign",
    defaultValue = "BHalign.center"
  ),
  @NiagaraProperty(
    name = "valign",
    type = "BValign",
    defaultValue = "BValign.center"
  ),
  @NiagaraProperty(
    name = "background",
    type = "BBrush",
    defaultValue = "BBrush.NULL"
  )
})
public class BCanvasPane
  extends BPane
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public BSize getViewSize() { return (BSize)get(viewSize); }
  public void setViewSize(BSize v) { set(viewSize, v, null); }

  public BScaleMode getScale() { return (BScaleMode)get(scale); }
  public void setScale(BScaleMode v) { set(scale, v, null); }

  public double getMinScaleFactor() { return getDouble(minScaleFactor); }
  public void setMinScaleFactor(double v) { setDouble(minScaleFactor, v, null); }

  public double getMaxScaleFactor() { return getDouble(maxScaleFactor); }
  public void setMaxScaleFactor(double v) { setDouble(maxScaleFactor, v, null); }

  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }

  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v, null); }

  public BBrush getBackground() { return (BBrush)get(background); }
  public void setBackground(BBrush v) { set(background, v, null); }

  /**
   * Slot for the {@code viewSize} property.
   * @see javax.baja.ui.pane.BCanvasPane#getViewSize
   * @see javax.baja.ui.pane.BCanvasPane#setViewSize
   */
  public static final Property viewSize = newProperty(0,BSize.make(100, 100), null);

  /**
   * Slot for the {@code scale} property.
   * @see javax.baja.ui.pane.BCanvasPane#getScale
   * @see javax.baja.ui.pane.BCanvasPane#setScale
   */
  public static final Property scale = newProperty(0,BScaleMode.none, null);

  /**
   * Slot for the {@code minScaleFactor} property.
   * @see javax.baja.ui.pane.BCanvasPane#getMinScaleFactor
   * @see javax.baja.ui.pane.BCanvasPane#setMinScaleFactor
   */
  public static final Property minScaleFactor = newProperty(0,0, null);

  /**
   * Slot for the {@code maxScaleFactor} property.
   * @see javax.baja.ui.pane.BCanvasPane#getMaxScaleFactor
   * @see javax.baja.ui.pane.BCanvasPane#setMaxScaleFactor
   */
  public static final Property maxScaleFactor = newProperty(0,0, null);

  /**
   * Slot for the {@code halign} property.
   * @see javax.baja.ui.pane.BCanvasPane#getHalign
   * @see javax.baja.ui.pane.BCanvasPane#setHalign
   */
  public static final Property halign = newProperty(0,BHalign.center, null);

  /**
   * Slot for the {@code valign} property.
   * @see javax.baja.ui.pane.BCanvasPane#getValign
   * @see javax.baja.ui.pane.BCanvasPane#setValign
   */
  public static final Property valign = newProperty(0,BValign.center, null);

  /**
   * Slot for the {@code background} property.
   * @see javax.baja.ui.pane.BCanvasPane#getBackground
   * @see javax.baja.ui.pane.BCanvasPane#setBackground
   */
  public static final Property background = newProperty(0,BBrush.NULL, null);

  @Override
  public Type getType() { return TYPE; }

  /**
   * {@code BCanvasPane} type.
   * @see javax.baja.ui.pane.BCanvasPane
   */
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);

////////////////////////////////////////////////////////////////
// BPane Life Cycle
////////////////////////////////////////////////////////////////

  @Override
  public void computePreferredSize()
  {
    // With an offset parent, the preferred size is viewSize multiplied by the scale ScaledLayout
    // works out against that parent, rounded. For example, a 100x100 view at scale 1.5 gives
    // 150x150. Without one, viewSize is taken directly as pixels.
    BWidget offsetParent = LayoutUtil.getOffsetParent(this);
    BSize viewSize = getViewSize();
    if (offsetParent != null)
    {
      ScaledLayout scaledLayout =
        ScaledLayout.scaleToOffsetParent(this, offsetParent);
      setPreferredSize(
        Math.round(viewSize.width * scaledLayout.getScaleX()),
        Math.round(viewSize.height * scaledLayout.getScaleY()));
    }
    else
    {
      setPreferredSize(viewSize.width, viewSize.height);
    }
  }

  // The ScaledLayout is replaced here and not in layoutKids, which works only in canvas units.
  // paint, childAt and the translate methods read the new scaledLayout, so they only track a
  // changed size or scale mode after a relayout.
  @Override
  public void doLayout(BWidget[] kids)
  {
    // calculate scale
    scaledLayout = ScaledLayout.scaleToSelf(this);

    // layout kids to their canvas size
    layoutKids(kids);
  }

  /**
   * Layout the kids based on our current viewSize.
   */
  private void layoutKids(BWidget[] kids)
  {
    // A child whose layout is null is skipped, so its bounds stay whatever they already were.
    BSize viewSize = getViewSize();
    double vw = viewSize.width;
    double vh = viewSize.height;

    for (BWidget kid : kids)
    {
      BLayout layout = kid.getLayout();
      if (!layout.isNull())
      {
        // The preferred size must be computed first because unit 2 for width or height reads it.
        kid.computePreferredSize();

        // Raw values count as canvas coordinates unless the unit is 1 (percent of viewSize) or 2
        // (preferred size). With viewSize 200x100, x = 50 in unit 1 becomes 100 and height = 25 in
        // unit 1 becomes 25.
        double cx = layout.getX();
        double cy = layout.getY();
        double cw = layout.getWidth();
        double ch = layout.getHeight();

        // convert percentages (unit 1) into canvas coordinates
        // relative to our viewSize; unit 2 takes the preferred size
        if (layout.getXUnit() == 1)
          cx = cx / 100 * vw;
        if (layout.getYUnit() == 1)
          cy = cy / 100 * vh;

        if (layout.getWidthUnit() == 1)
          cw = cw / 100 * vw;
        else if (layout.getWidthUnit() == 2)
          cw = kid.getPreferredWidth();

        if (layout.getHeightUnit() == 1)
          ch = ch / 100 * vh;
        else if (layout.getHeightUnit() == 2)
          ch = kid.getPreferredHeight();

        // The bounds are in canvas coordinates, not pixels; the scale transform maps them to the
        // screen only when painting.
        kid.setBounds(cx, cy, cw, ch);
      }
    }
  }

////////////////////////////////////////////////////////////////
// BContainer Overrides
////////////////////////////////////////////////////////////////

  @Override
  public BWidget childAt(Point pt)
  {
    // The incoming point is in pane pixels. The inverse scale transform turns it into canvas
    // coordinates, where child bounds live, before the normal hit test.
    return super.childAt(getScaleTransform().getInverse().transform(pt, null));
  }

  // Collects every visible child that contains the point, walking from the last child to the
  // first, so the topmost child comes first.
  public BWidget[] childrenAt(Point pt)
  {
    pt = getScaleTransform().getInverse().transform(pt, null);
    Array<BWidget> arr = new Array(BWidget.class);
    BWidget[] children = getChildWidgets();
    for (int i = children.length - 1; i >= 0; i--)
    {
      BWidget child = children[i];
      if (child.isVisible() &&
          child.contains(pt.x - child.getX(), pt.y - child.getY()))
      {
        arr.add(child);
      }
    }
    // Returns null instead of an empty array when no child is hit.
    if (arr.size() == 0) return null;
    return (BWidget[])arr.trim();
  }

  @Override
  public Point translateToChild(BWidget child, Point pt)
  {
    // Converts to canvas coordinates first, because the superclass offsets the point by the
    // child's canvas position.
    pt = getScaleTransform().getInverse().transform(pt, pt);
    return super.translateToChild(child, pt);
  }

  @Override
  public Point translateFromChild(BWidget child, Point pt)
  {
    // Reverses translateToChild and changes the caller's point in place. The child offset is added
    // in canvas units before scaling, because the child's bounds are canvas coordinates; swapping
    // the two steps would scale the offset wrongly.
    pt.x += child.getX();
    pt.y += child.getY();
    pt = getScaleTransform().transform(pt, pt);
    return pt;
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  /**
   * Paint the background, then the graph paper and children
   * scaled and clipped to the view size.
   */
  @Override
  public void paint(Graphics g)
  {
    // get scaling info
    double dx = scaledLayout.getOffsetX();
    // The background is filled before the transform is applied, so it covers the whole widget in
    // pixels, including any area outside the scaled view.
    double dy = scaledLayout.getOffsetY();
    double sx = scaledLayout.getScaleX();
    double sy = scaledLayout.getScaleY();
    BTransform transform = getScaleTransform();

    // fill background
    BBrush brush = getBackground();
    if (!brush.isNull())
    {
      g.setBrush(brush);
      g.fillRect(0, 0, getWidth(), getHeight());
    }

    // The push is paired with a pop in finally, so the transform and the viewSize clip do not leak
    // into later painting even if a child or the graph paper throws.
    g.push();
    try
    {
      // scale based on scaleTransform
      g.transform(transform);

      // clip based on viewSize
      g.clip(0, 0, getViewSize().width + 1, getViewSize().height + 1);

      // paint graph paper
      if (paintGraphPaper)
      {
        // The fill spans the pane's size divided by the scale, so it covers the whole widget in
        // canvas units. When an offset is negative, the fill starts at minus that offset times the
        // scale rather than at zero.
        graphPaper.fillRect(g,
                            (dx < 0) ? -dx * sx : 0,
                            (dy < 0) ? -dy * sy : 0,
                            getWidth() / sx, getHeight() / sy);
      }

      // paint kids into clipped area
      paintKids(g, paintHatching && hatchable());
    }
    finally
    {
      g.pop();
    }
  }

  /**
   * Paint kids.
   */
  protected void paintKids(Graphics g, boolean hatch)
  {
    // clip in canvas coordinates
    IGeom clip = g.getClip();

    // scaling info
    double dx = scaledLayout.getOffsetX();
    // The clip read above is already in canvas coordinates, because paint applied the scale
    // transform before calling this method.
    double dy = scaledLayout.getOffsetY();
    double sx = scaledLayout.getScaleX();
    double sy = scaledLayout.getScaleY();
    // This transform is built from the scale alone, with no offset. It is used only to draw
    // hatching over a child.
    BTransform scale = BTransform.make(scaledLayout.getScale());

    // paint children
    BWidget[] children = getChildWidgets();
    for (BWidget child : children)
    {
      // Hidden children are neither painted nor hatched.
      if (!child.isVisible()) continue;

      double x = child.getX();
      double y = child.getY();
      double width = child.getWidth();
      double height = child.getHeight();

      // Children that fall outside the current clip are skipped, unless the public overrideClip
      // field is set to true.
      if (overrideClip || clip.intersects(x, y, width, height))
      {
        g.push();
        try
        {
          g.clip(x, y, width, height);
          // Each child is clipped to its own bounds and translated, so it paints from its own
          // origin.
          g.translate(x, y);
          child.paint(g);
          // Hatching is drawn after the child so it lies on top of it; BShape children are never
          // hatched.
          if (hatch && !(child instanceof BShape))
          {
            g.transform(scale);
            hatching.fillRect(g,
                              (dx + x < 0) ? -(dx + x) * sx : 0,
                              (dy + y < 0) ? -(dy + y) * sy : 0,
                              Math.ceil(width / sx),
                              Math.ceil(height / sy));
          }
        }
        catch (Throwable e)
        {
          // Anything a child throws is printed and swallowed, so the remaining children still
          // paint; the pop in finally restores the graphics state.
          e.printStackTrace();
        }
        finally
        {
          g.pop();
        }
      }
    }
  }

  // Walks up the ancestors. It returns false if another BCanvasPane is among them, or if a label
  // pane inside a tabbed pane is not that pane's selected tab; otherwise it returns true.
  private boolean hatchable()
  {
    for (BWidget p = getParentWidget(); p != null; p = p.getParentWidget())
    {
      // short circuit in case of nesting
      if (p instanceof BCanvasPane) return false;

      // only hatch within tab stack iff we are selected
      if (p instanceof BLabelPane &&
          p.getParentWidget() instanceof BTabbedPane)
      {
        BLabelPane tab = (BLabelPane)p;
        BTabbedPane pane = (BTabbedPane)tab.getParentWidget();
        if (pane.getSelectedLabelPane() != tab) return false;
      }
    }
    return true;
  }

  // For command 304, arg1 and arg2 must be Object arrays with the types described below. Every
  // command, including 304, is still passed on to super.fw.
  @Override
  public Object fw(int command, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    if (command == 304)
    {
      // graph paper args
      // [0] = Boolean enabled, [1] = Integer size, [2] = BColor
      Object[] gp = (Object[])arg1;
      // Turning graph paper off only clears the flag; the GraphPaper object is kept and reused
      // when it is turned back on.
      paintGraphPaper = (Boolean)gp[0];
      if (paintGraphPaper)
      {
        if (graphPaper == null) graphPaper = GxEnv.get().makeGraphPaper();
        graphPaper.setSize((Integer)gp[1]);
        graphPaper.setColor((BColor)gp[2]);
      }
      // hatching args
      // [0] = Boolean enabled, [1] = BColor
      Object[] ha = (Object[])arg2;
      paintHatching = (Boolean)ha[0];
      if (paintHatching)
      {
        // Each helper is created on first enable and only reconfigured after that. Because the
        // flag is set only together with creation, paint never reaches a null helper.
        if (hatching == null) hatching = GxEnv.get().makeHatching();
        hatching.setColor((BColor)ha[1]);
      }
    }
    return super.fw(command, arg1, arg2, arg3, arg4);
  }

  @Override
  public BIcon getIcon() { return icon; }

  private static final BIcon icon = BIcon.std("widgets/canvasPane.png");

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BTransform getScaleTransform()
  {
    // Reflects the scaledLayout from the last doLayout; before the first layout it comes from the
    // ScaledLayout the field starts with.
    return scaledLayout.transform();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public boolean overrideClip = false;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private ScaledLayout scaledLayout = new ScaledLayout();
  // Both flags start false and the helpers start null, so nothing extra is painted until command
  // 304 turns them on.
  private boolean paintGraphPaper, paintHatching;
  private GraphPaper graphPaper;
  private Hatching hatching;

}
