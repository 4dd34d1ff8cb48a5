package com.tridium.ui.awt;

import com.tridium.ui.UiEnv;

import java.awt.Window;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.baja.gx.Point;
import javax.baja.ui.BWidget;

/**
 * NPopup shows popup widgets in undecorated windows over their owner.
 */
public final class NPopup
{
  private NPopup() {}

  public static synchronized boolean isOpen(BWidget popup) { return open.containsKey(popup); }

  /**
   * The preferred size is computed first, and the popup is opened at that size.
   */
  public static void open(BWidget owner, BWidget popup, double x, double y)
  {
    popup.computePreferredSize();
    open(owner, popup, x, y, popup.getPreferredWidth(), popup.getPreferredHeight());
  }

  /**
   * Open at the point in the owner's coordinates with the given size.
   */
  public static synchronized void open(BWidget owner, BWidget popup, double x, double y, double width, double height)
  {
    // Reopening a popup disposes its old window first, so each popup has at most one window.
    close(popup);
    // The environment's window peer must be an AWT window, and the owner's widget support an
    // AwtShellManager, or the casts fail.
    Window window = (Window)UiEnv.get().makeWindowPeer(owner);
    Point pt = owner.translateToScreen(new Point(x, y));
    java.awt.Point origin = ((AwtShellManager)owner.widgetSupport(null)).getLocationOnScreen();
    // The screen position is the manager's location plus the translated point, cut to whole
    // pixels. A manager at (100, 50) and a point at (10, 20) give (110, 70).
    window.setBounds(origin.x + (int)pt.x, origin.y + (int)pt.y, (int)width, (int)height);
    popup.setBounds(0, 0, width, height);
    window.setVisible(true);
    open.put(popup, window);
  }

  public static synchronized void close(BWidget popup)
  {
    Window window = open.remove(popup);
    if (window != null) window.dispose();
  }

  /**
   * Keyed by identity. All access happens under the class lock.
   */
  private static final Map<BWidget, Window> open = new IdentityHashMap<>();
}
