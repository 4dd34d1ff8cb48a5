package com.tridium.ui.awt;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;

import java.awt.Canvas;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Window;

import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.swing.SwingUtilities;

/**
 * AwtShellManager is the AWT component that shows a widget shell in
 * its peer container.
 */
public abstract class AwtShellManager
  extends Canvas
  implements ShellManager
{
  protected AwtShellManager(BWidget shell, ShellPeer peer)
  {
    this.shell = shell;
    this.peer = peer;
    // Only a peer that is an AWT container gets the canvas added here; otherwise it is not placed
    // by this constructor.
    if (peer instanceof Container) ((Container)peer).add(this);
  }

  public ShellPeer getShellPeer() { return peer; }

  public boolean allowScalingTransforms() { return true; }

  /**
   * The window holding the shell, if any.
   */
  public Window getWindow()
  {
    // A peer that is itself a window is used directly. Otherwise the nearest window above the
    // canvas is used, which is null while the canvas is in none.
    return peer instanceof Window ? (Window)peer : SwingUtilities.getWindowAncestor(this);
  }

  public void open()
  {
    Window w = getWindow();
    if (w == null) return;
    // The window takes the shell's size cut to whole pixels, so a width of 200.7 becomes 200.
    w.setSize((int)shell.getWidth(), (int)shell.getHeight());
    w.setVisible(true);
  }

  public void close()
  {
    Window w = getWindow();
    if (w != null) w.dispose();
  }

////////////////////////////////////////////////////////////////
// Widgets
////////////////////////////////////////////////////////////////

  /**
   * The widget under the point in shell coordinates: the deepest one, or the shell's direct child.
   */
  public BWidget widgetAt(Point pt, boolean deep)
  {
    // The point is copied so the caller's point is left unchanged. Each step then moves it into
    // the child's coordinates.
    Point p = new Point(pt.x, pt.y);
    BWidget w = shell;
    while (true)
    {
      BWidget child = w.childAt(p);
      // With no child under the point the current widget is the answer, so a point on bare shell
      // area gives the shell itself.
      if (child == null) return w;
      p = w.translateToChild(child, p);
      w = child;
      if (!deep) return w;
    }
  }

  /**
   * Translate the point from shell coordinates into the widget's.
   */
  public Point shellToWidget(BWidget widget, Point pt)
  {
    // The point is changed in place and returned. With the widget's origin at (10, 20), the point
    // (15, 25) becomes (5, 5).
    Point origin = widget.translateToScreen(new Point(0, 0));
    pt.x -= origin.x;
    pt.y -= origin.y;
    return pt;
  }

  public BWidget getCurrentFocus() { return focus; }

  public void userActivity() { lastActivity = System.currentTimeMillis(); }

  /**
   * Show the wait cursor until the matching exitBusy.
   */
  public void enterBusy(Object cx)
  {
    // Calls nest by count: the cursor changes only on the first enter and the last exit. Enter,
    // enter, exit still shows the wait cursor. The context argument is not used.
    if (busy++ == 0) setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
  }

  public void exitBusy(Object cx)
  {
    if (--busy == 0) setCursor(Cursor.getDefaultCursor());
  }

  /**
   * The pointer position seen last and whether a release is held back.
   */
  public static class MouseManager
  {
    public int lastX() { return lastX; }
    public int lastY() { return lastY; }

    public int lastX;
    public int lastY;
    public boolean holdRelease;
  }

  /**
   * This is static, so one drag is shared by every shell manager.
   */
  public static DragOperation dragOperation;
  public final MouseManager mouseManager = new MouseManager();
  protected final BWidget shell;
  private final ShellPeer peer;
  private BWidget focus;
  private int busy;
  /**
   * The time of the last user activity, in milliseconds since the epoch, set by userActivity.
   */
  long lastActivity;
}
