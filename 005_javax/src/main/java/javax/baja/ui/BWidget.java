package javax.baja.ui;

import com.tridium.ui.ShellManager;
import com.tridium.ui.UiEnv;

import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.style.IStylable;

/**
 * BWidget is the base of the widget tree: a component with bounds,
 * a preferred size, a layout in its parent and input events.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "visible", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "layout", type = "BLayout", defaultValue = "BLayout.DEFAULT")
})
@NiagaraTopics({
  @NiagaraTopic(name = "mouseEvent", eventType = "BMouseEvent"),
  @NiagaraTopic(name = "keyEvent", eventType = "BKeyEvent"),
  @NiagaraTopic(name = "focusEvent", eventType = "BFocusEvent")
})
public class BWidget
  extends BComponent
  implements IStylable
{
  public static final Property visible = newProperty(0, true, null);
  public boolean getVisible() { return getBoolean(visible); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }

  public static final Property layout = newProperty(0, BLayout.DEFAULT, null);
  public BLayout getLayout() { return (BLayout)get(layout); }
  public void setLayout(BLayout v) { set(layout, v, null); }

  public static final Topic mouseEvent = newTopic(0, null);
  public static final Topic keyEvent = newTopic(0, null);
  public static final Topic focusEvent = newTopic(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);

  public BWidget() {}

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BWidget getParentWidget()
  {
    BComplex p = getParent();
    // A parent that isn't a widget gives null, which ends every upward walk.
    return p instanceof BWidget ? (BWidget)p : null;
  }

  public BWidget[] getChildWidgets() { return getChildren(BWidget.class); }

  /**
   * The nearest shell holding this widget, itself if it is one.
   */
  public BWidgetShell getShell()
  {
    // The walk starts at this widget and gives null when no ancestor is a shell.
    for (BWidget w = this; w != null; w = w.getParentWidget())
      if (w instanceof BWidgetShell) return (BWidgetShell)w;
    return null;
  }

  public ShellManager getShellManager()
  {
    BWidgetShell shell = getShell();
    // With no shell there is no manager, so this returns null.
    return shell == null ? null : shell.shellManager;
  }

  /**
   * Hook for the host environment: the shell manager this widget is shown by.
   */
  public Object widgetSupport(Object arg) { return getShellManager(); }

  public BBinding[] getBindings() { return getChildren(BBinding.class); }

  /**
   * Called when the target of one of this widget's bindings changed.
   */
  public void bindingsChanged() { repaint(); }

  /**
   * Run work on the UI thread of the environment.
   */
  public static void invokeLater(Runnable work) { UiEnv.get().invokeLater(work); }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public boolean isVisible() { return getVisible(); }
  public void setVisible(boolean v) { setBoolean(visible, v, null); }
  public boolean isEnabled() { return getEnabled(); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public void setFocusTraversable(boolean v) { focusTraversable = v; }

  public String getStyleClasses() { return styleClasses; }
  public void setStyleClasses(String v) { styleClasses = v; }
  public String getStyleSelector() { return getType().getTypeName(); }

////////////////////////////////////////////////////////////////
// Geometry
////////////////////////////////////////////////////////////////

  public double getX() { return x; }
  public double getY() { return y; }
  public double getWidth() { return width; }
  public double getHeight() { return height; }

  /** Set the size, keeping the position, and lay out the children. */
  public void setSize(double width, double height) { setBounds(x, y, width, height); }

  /** Lay out the children now. */
  public void layout() { relayout(); }

  /**
   * Set the bounds in the parent's coordinates and lay out the children.
   */
  public void setBounds(double x, double y, double width, double height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    // relayout runs after all four fields are set, so doLayout sees the whole new bounds.
    relayout();
  }

  /**
   * Is the point, in this widget's coordinates, inside it.
   */
  public boolean contains(double px, double py)
  {
    // The box is half open: with width 10, x of 0 through 9.99 is inside and 10 is not. A zero
    // size contains no point.
    return px >= 0 && py >= 0 && px < width && py < height;
  }

  public double getPreferredWidth() { return prefWidth; }
  public double getPreferredHeight() { return prefHeight; }

  public void setPreferredSize(double w, double h)
  {
    prefWidth = w;
    prefHeight = h;
  }

  /**
   * The default preferred size holds each child's preferred size.
   */
  public void computePreferredSize()
  {
    // Starting at zero gives 0 by 0 for a widget with no children.
    double w = 0, h = 0;
    for (BWidget kid : getChildWidgets())
    {
      // Children are measured first, so sizes are computed bottom-up. The result is the maximum,
      // not the sum: children of 30x10 and 20x40 give 30x40.
      kid.computePreferredSize();
      w = Math.max(w, kid.getPreferredWidth());
      h = Math.max(h, kid.getPreferredHeight());
    }
    setPreferredSize(w, h);
  }

  /**
   * Lay out the children; the default leaves them where they are.
   */
  public void doLayout(BWidget[] children) {}

  /**
   * Lay out the children again within the current bounds.
   */
  public void relayout() { doLayout(getChildWidgets()); }

  /** Lays out now, on the calling thread. */
  public void relayoutSync() { relayout(); }

  /** The application that runs the shells. */
  public static BWidgetApplication getApplication() { return BWidgetApplication.get(); }

  /** Asks for the keyboard focus; the headless host has none to give. */
  public void requestFocus() {}

  /**
   * The visible child at the point in this widget's coordinates, topmost first.
   */
  public BWidget childAt(Point pt)
  {
    BWidget[] kids = getChildWidgets();
    // The walk runs last to first, matching paint order, so the child painted on top wins the hit.
    for (int i = kids.length - 1; i >= 0; --i)
    {
      BWidget kid = kids[i];
      // Invisible children are never hit, and the point is moved into the child's coordinates by
      // subtracting its x and y.
      if (kid.isVisible() && kid.contains(pt.x - kid.getX(), pt.y - kid.getY())) return kid;
    }
    return null;
  }

  /** The cursor shown over this widget. */
  public void setMouseCursor(MouseCursor cursor) { this.mouseCursor = cursor; }
  public MouseCursor getMouseCursor() { return mouseCursor; }
  private MouseCursor mouseCursor = MouseCursor.normal;

  public Point translateToChild(BWidget child, Point pt)
  {
    // The given Point is changed in place and returned, so a caller keeping that point sees it
    // moved.
    pt.x -= child.getX();
    pt.y -= child.getY();
    return pt;
  }

  public Point translateFromChild(BWidget child, Point pt)
  {
    pt.x += child.getX();
    pt.y += child.getY();
    return pt;
  }

  /**
   * Translate a point in this widget's coordinates to the shell's.
   */
  public Point translateToScreen(Point pt)
  {
    BWidget w = this;
    // Each ancestor adds its child's offset. A point (1,1) in a widget at (5,5) inside one at
    // (10,20) becomes (16,26). The root's own x and y are not added.
    for (BWidget p = getParentWidget(); p != null; w = p, p = p.getParentWidget())
      pt = p.translateFromChild(w, pt);
    return pt;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Ask the host to paint again; with no renderer nothing is drawn.
   */
  public void repaint() {}

  public void paint(Graphics g) { paintChildren(g); }

  public void paintChildren(Graphics g)
  {
    for (BWidget kid : getChildWidgets())
      if (kid.isVisible()) paintChild(g, kid);
  }

  public void paintChild(Graphics g, BWidget child)
  {
    // The pop is in finally, so the child's translate and clip are undone even if its paint
    // throws, and each sibling starts from the parent's state.
    g.push();
    try
    {
      g.translate(child.getX(), child.getY());
      // The clip is set after translate, so its origin is the child's top-left corner.
      g.clip(0, 0, child.getWidth(), child.getHeight());
      child.paint(g);
    }
    finally
    {
      g.pop();
    }
  }

////////////////////////////////////////////////////////////////
// Input
////////////////////////////////////////////////////////////////

  /**
   * Dispatch a mouse event to the listener method for its id,
   * then fire it on the mouseEvent topic.
   */
  public void handleMouseEvent(BMouseEvent event)
  {
    // A disabled widget runs no listener method and fires no mouseEvent.
    if (!isEnabled()) return;
    switch (event.getId())
    {
      case BMouseEvent.MOUSE_PRESSED: mousePressed(event); break;
      case BMouseEvent.MOUSE_RELEASED: mouseReleased(event); break;
      case BMouseEvent.MOUSE_MOVED: mouseMoved(event); break;
      case BMouseEvent.MOUSE_DRAGGED: mouseDragged(event); break;
      case BMouseEvent.MOUSE_ENTERED: mouseEntered(event); break;
      case BMouseEvent.MOUSE_EXITED: mouseExited(event); break;
      // Other ids skip the listener methods but are still fired.
      default: break;
    }
    // The fire comes after the listener method, so topic subscribers see any state it changed.
    fire(mouseEvent, event, null);
  }

  public void mousePressed(BMouseEvent event) {}
  public void mouseMoved(BMouseEvent event) {}
  public void keyPressed(javax.baja.ui.event.BKeyEvent event) {}
  public void keyReleased(javax.baja.ui.event.BKeyEvent event) {}
  public void keyTyped(javax.baja.ui.event.BKeyEvent event) {}
  public void mouseEntered(BMouseEvent event) {}
  public void mouseExited(BMouseEvent event) {}
  public void mouseDragged(BMouseEvent event) {}
  public void mouseReleased(BMouseEvent event) {}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private double x;
  private double y;
  private double width;
  private double height;
  private double prefWidth;
  private double prefHeight;
  private boolean focusTraversable = true;
  private String styleClasses = "";
}
