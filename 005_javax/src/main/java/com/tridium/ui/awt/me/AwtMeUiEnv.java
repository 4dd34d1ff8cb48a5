/*
 * Supplies the micro edition variant of the AWT UI environment: it reports micro edition, treats
 * the screen as having no insets, and sizes kiosk frames by hand to the screen bounds. Window
 * states are reported off and cannot be changed, wheel events are refused, focus events have no
 * opposite component, and cursors and the mark data flavor are built from plain AWT pieces.
 */
package com.tridium.ui.awt.me;

import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.AwtUiEnv;
import com.tridium.ui.awt.MarkTransferable;
import com.tridium.ui.awt.NMouseCursor;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Point;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;

@Deprecated
public class AwtMeUiEnv
  extends AwtUiEnv
{
  public boolean isMicroEdition()
  {
    return true;
  }

////////////////////////////////////////////////////////////////
// Screen
////////////////////////////////////////////////////////////////

  protected Insets getScreenInsets(GraphicsConfiguration config)
  {
    // Reports no reserved edge on any side, whatever the configuration.
    return new Insets(0, 0, 0, 0);
  }

  public void setKiosk(BWidgetShell shell)
  {
    Frame frame = null;
    if (shell != null)
    {
      // The shell's widget support is cast to its shell manager, whose peer is cast to the AWT
      // frame; AWT allows setUndecorated only before the frame is displayable.
      frame = (Frame)((ShellManager)shell.widgetSupport(null)).getShellPeer();
      frame.setUndecorated(true);
    }
    IRectGeom screen = getScreenBounds(shell);
    frame.setResizable(false);
    // Bounds come from getScreenBounds, truncated to ints; a screen of 0, 0, 800, 480 gives a
    // frame at 0, 0 sized 800 by 480.
    frame.setBounds((int)screen.x(), (int)screen.y(), (int)screen.width(), (int)screen.height());
  }

  /**
   * Iconified and maximized states are not tracked here: both getters answer false and both
   * setters ignore the request.
   */
  public boolean isIconified(Frame frame) { return false; }

  public void setIconified(Frame frame, boolean f) {}

  public boolean isMaximized(Frame frame) { return false; }

  public void setMaximized(Frame frame, boolean f) {}

////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////

  public AwtShellManager makeAwtShellManager(BWidget shell, ShellPeer peer)
  {
    return new AwtMeShellManager(shell, peer);
  }

////////////////////////////////////////////////////////////////
// event
////////////////////////////////////////////////////////////////

  public BMouseEvent makeMouseWheelEvent(int id, MouseEvent src, BWidget w, Point pt)
  {
    // Callers get UnsupportedOperationException, so wheel input cannot be turned into events here.
    throw new UnsupportedOperationException();
  }

////////////////////////////////////////////////////////////////
// FocusEvent
////////////////////////////////////////////////////////////////

  public Component getOpposite(FocusEvent event) { return null; }

////////////////////////////////////////////////////////////////
// Cursor
////////////////////////////////////////////////////////////////

  /**
   * This the micro edition implementation of toCursor.  Rich cursors
   * are not used; we default to the predefined AWT cursor.
   */
  protected MouseCursor toCursor(String name, int x, int y, int predefinedFallback)
  {
    // Name and hotspot are ignored; a fallback of Cursor.HAND_CURSOR yields the stock hand cursor.
    return new NMouseCursor(Cursor.getPredefinedCursor(predefinedFallback));
  }

////////////////////////////////////////////////////////////////
// DataTransfer
////////////////////////////////////////////////////////////////

  public DataFlavor makeMarkDataFlavor()
  {
    // With a representation class and a name, AWT gives the flavor the MIME type
    // application/x-java-serialized-object.
    return new DataFlavor(MarkTransferable.class, "Local Mark");
  }

}
