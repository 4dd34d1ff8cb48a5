/*
 * Supplies the AWT side of the UI environment: usable screen areas, cached window-decoration
 * insets, shell managers, frame, dialog and window peers, cursors, popups, bubble help, file
 * choosers and the clipboard. Most lookups go from a widget through widgetSupport(null), cast to
 * AwtShellManager, to that manager's Window. ownerToWindow substitutes defaultFrame when there is
 * no owner or no window, and the peer factories and ownerToFrame build on it. Platform-specific
 * work such as screen insets, iconify and maximize, image cursors, wheel events and the mark
 * flavor is left abstract for subclasses. Decoration insets are measured once per kind and kept in
 * static fields shared by every instance.
 */
package com.tridium.ui.awt;

import com.tridium.ui.DialogPeer;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;
import com.tridium.ui.WindowPeer;
import com.tridium.ui.file.BNDirectoryChooser;
import com.tridium.ui.file.BNFileChooser;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;

/**
 * Awt specific extensions of the UiEnv class and a collection of
 * utility methods used by the AWT implementations of the shell abstraction.
 */
public abstract class AwtUiEnv
    extends UiEnv
{
  /**
   * Returns the device of the owner's window; a null owner, or a shell manager with no window,
   * yields the device of defaultFrame.
   */
  private GraphicsDevice getScreenDevice(BWidget w)
  {
    Window window = ownerToWindow(w);
    GraphicsConfiguration config = window.getGraphicsConfiguration();

    return config.getDevice();
  }

  /**
   * Usable area of the default screen: its full bounds minus the subclass-supplied insets. For
   * example, bounds 0,0,1920x1080 with a 40 pixel bottom inset give 0,0,1920x1040.
   */
  public IRectGeom getDefaultScreenBounds()
  {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice device = env.getDefaultScreenDevice();
    GraphicsConfiguration config = device.getDefaultConfiguration();
    Rectangle fullBounds = config.getBounds();
    java.awt.Insets insets = getScreenInsets(config);

    RectGeom bounds = new RectGeom(
        fullBounds.x+insets.left,
        fullBounds.y+insets.top,
        fullBounds.width-insets.left-insets.right,
        fullBounds.height-insets.top-insets.bottom);
    return bounds;
  }

  /**
   * Picks the first screen whose default bounds contain the point after truncation to int, then
   * subtracts its insets. With screens spanning x 0..1919 and 1920..3839, the point (2000.7, 10)
   * selects the second. A point on no screen falls back to the default screen.
   */
  public IRectGeom getScreenBounds(double x, double y)
  {
    GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] screens = env.getScreenDevices();
    GraphicsDevice screen = null;

    for (int i = 0; i < screens.length; i++)
    {
      Rectangle screenBounds = screens[i].getDefaultConfiguration().getBounds();
      if (screenBounds.contains((int)x, (int)y))
      {
        screen = screens[i];
        break;
      }
    }
    if (screen == null)
    {
      screen = env.getDefaultScreenDevice();
    }

    GraphicsConfiguration config = screen.getDefaultConfiguration();
    Rectangle fullBounds = config.getBounds();
    java.awt.Insets insets = getScreenInsets(config);
    RectGeom bounds = new RectGeom(
        fullBounds.x+insets.left,
        fullBounds.y+insets.top,
        fullBounds.width-insets.left-insets.right,
        fullBounds.height-insets.top-insets.bottom);
    return bounds;
  }

  /**
   * Resolves the screen in three steps: a showing shell uses its current graphics configuration; a
   * hidden one uses the location of its peer when that peer is a Window; anything else gets the
   * default screen.
   */
  public IRectGeom getScreenBounds(BWidget w)
  {
    if (w == null) return getDefaultScreenBounds();
    
    // The widget's support object must be an AwtShellManager, or the cast fails.
    AwtShellManager mgr = (AwtShellManager)w.widgetSupport(null);

    if (mgr.isShowing()) // we're on screen
    {
      GraphicsConfiguration  config = mgr.getGraphicsConfiguration();
      Rectangle rect = config.getBounds();
      java.awt.Insets insets = getScreenInsets(config);

      return new RectGeom(rect.x+insets.left, rect.y+insets.top,
                               rect.width-insets.left-insets.right, rect.height-insets.top-insets.bottom);
    }

    // try to look at our shell's location
    ShellPeer peer = mgr.getShellPeer();
    // Only a Window peer has a location that can be mapped to a screen; other peers drop through
    // to the default screen.
    if (peer instanceof Window)
    {
      Point loc = ((Window)peer).getLocation();
      return getScreenBounds(loc.x, loc.y);
    }

    // fallback
    return getDefaultScreenBounds();
  }

  /**
   * Subclasses return the space the platform reserves at each edge of the given configuration;
   * every screen-bounds method here subtracts it.
   */
  protected abstract java.awt.Insets getScreenInsets(GraphicsConfiguration config);
  
  /**
   * Walks from the shell peer through its parents to the first Frame, Dialog or Window and returns
   * the cached insets for that kind. Frame and Dialog are tested before Window because both are
   * Windows. The peer must be a Container, and the method returns null when no such ancestor
   * exists.
   */
  public Insets getWindowInsets(BWindow window)
  {
    // walk up from the shell peer to the first frame, dialog or window
    AwtShellManager shellManager = (AwtShellManager)window.widgetSupport(null);
    Container c = (Container)shellManager.getShellPeer();
    
    while (c != null)
    {
      if (c instanceof Frame)
      {
        if (null == frameInsets)
        {
          // A throwaway frame is shown off screen so the platform gives it real decorations. It is
          // measured, then hidden and disposed, and the result serves every later Frame.
          Frame f = new Frame();
          f.setBounds(new Rectangle(-200, -200, 100, 100));
          f.setVisible(true);
          java.awt.Insets insets = f.getInsets();
          f.setVisible(false); 
          f.dispose();
          frameInsets = makeInsets(insets);
        }
        return frameInsets;
      }
      if (c instanceof Dialog)
      {
        if (null == dialogInsets)
        {
          // A Dialog needs an owner, so a temporary frame is shown first. The dialog is disposed
          // before its owner once it has been measured.
          Frame frame = new Frame();
          frame.setBounds(new Rectangle(-200, -200, 100, 100));
          frame.setVisible(true);
          Dialog d = new Dialog(frame, "Test");
          d.setBounds(-200, -200, 100, 100);
          d.setVisible(true);
          java.awt.Insets insets = d.getInsets();
          d.setVisible(false);
          d.dispose();
          frame.setVisible(false);
          frame.dispose();
          dialogInsets = makeInsets(insets);
        }
        return dialogInsets;
      }
      if (c instanceof Window)
      {
        if (null == windowInsets)
        {
          // The probe window is owned by the shell manager's window; like the other probes, it is
          // measured once and the value is cached.
          Window w = new Window(shellManager.getWindow());
          w.setBounds(-200, -200, 100, 100);
          w.setVisible(true);
          java.awt.Insets insets = w.getInsets();
          w.setVisible(false);
          w.dispose();
          windowInsets = makeInsets(insets);
        }
        return windowInsets;
      }

      c = c.getParent();
    }

    // fallback
    return null;
  }
  
  /**
   * Copies the four edges into the gx Insets type.
   */
  private static Insets makeInsets(java.awt.Insets insets)
  {
    Insets gxInsets = new Insets();
    gxInsets.top = insets.top;
    gxInsets.bottom = insets.bottom;
    gxInsets.left = insets.left;
    gxInsets.right = insets.right;
    return gxInsets;
  }

  public abstract boolean isIconified(Frame frame);

  public abstract void setIconified(Frame frame, boolean val);

  public abstract boolean isMaximized(Frame frame);

  public abstract void setMaximized(Frame frame, boolean val);

  /**
   * A shell that implements ShellPeerFactory supplies its own peer; any other shell gets a
   * PanelPeer. Both paths end in makeAwtShellManager, the only hook subclasses can override, since
   * this method is final.
   */
  public final ShellManager makeShellManager(BWidgetShell shell)
  {
    ShellPeer peer;

    if (shell instanceof ShellManager.ShellPeerFactory)
    {
      peer = ((ShellManager.ShellPeerFactory)shell).newShellPeer();
    }
    else
    {
      // default
      peer = new PanelPeer();
    }

    return makeAwtShellManager(shell, peer);
  }

  public final ShellManager makeShellManager(BWidgetShell shell, ShellPeer peer)
  {
    return makeAwtShellManager(shell, peer);
  }

  public abstract AwtShellManager makeAwtShellManager(BWidget owner, ShellPeer peer);

  /**
   * Create a platform-specific instance of a FramePeer.
   */
  public final FramePeer makeFramePeer(final String title)
  {
    return new AwtFramePeer(title);
  }

  /**
   * Create a platform-specific instance of a DialogPeer.
   */
  public final DialogPeer makeDialogPeer(final BWidget owner, final String title, final boolean modal)
  {
    // Builds the peer inside a privileged block. The dialog is owned by the owner's window when
    // that window is a Dialog or Frame, and by defaultFrame otherwise. For example, an owner whose
    // window is a plain Window gets a dialog parented to defaultFrame.
    return AccessController.doPrivileged(
        new PrivilegedAction<DialogPeer>()
        {
          public DialogPeer run()
          {
            Window w = ownerToWindow(owner);

            if (w instanceof Dialog)
              return new AwtDialogPeer((Dialog)w, title, modal);

            if (w instanceof Frame)
              return new AwtDialogPeer((Frame)w, title, modal);

            return new AwtDialogPeer(defaultFrame, title, modal);
          }
        }
    );
  }

  /**
   * Create a platform-specific instance of a WindowPeer.
   */
  public final WindowPeer makeWindowPeer(final BWidget owner)
  {
    // ownerToWindow never returns null here, so a Frame uses the Frame constructor and every other
    // window, including a Dialog, uses the Window one.
    final Window window = ownerToWindow(owner);

    if (window instanceof Frame)
      return new AwtWindowPeer((Frame)window);

    return new AwtWindowPeer(window);
  }

  /**
   * The rounded variants ignore the arc sizes and return the ordinary peers.
   */
  public WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth, float arcHeight)
  {
    return makeWindowPeer(owner);
  }

  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight)
  {
    return makeFramePeer(title);
  }

  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal, float arcWidth, float arcHeight)
  {
    return makeDialogPeer(owner, title, modal);
  }

  /**
   *  Get the Window of the specified owner.
   */
  protected Window ownerToWindow(BWidget owner)
  {
    // A null owner, or a shell manager without a window, yields defaultFrame, so the result is
    // never null. An owner with no widget support throws IllegalArgumentException instead.
    Window window = null;

    if (owner != null)
    {
      AwtShellManager shellManager = (AwtShellManager)owner.widgetSupport(null);

      if (shellManager == null) throw new IllegalArgumentException("Not in windowing system");

      window = shellManager.getWindow();
    }

    if (window == null)
      return defaultFrame;

    return window;
  }

  Frame ownerToFrame(BWidget owner)
  {
    // Climbs from the owner's window through its parents to the first Frame, so a dialog's owning
    // frame can be found.
    Component window = ownerToWindow(owner);

    while (window != null)
    {
      if (window instanceof Frame)
        return (Frame)window;

      window = window.getParent();
    }

    // With no Frame ancestor, the fallback is the defaultFrame of the environment returned by
    // get(), not of this instance.
    return ((AwtUiEnv)get()).defaultFrame;
  }

  /**
   * Ids 0 to 13 map to AWT predefined cursors, and ids 14 to 25 map to named image cursors built
   * by the subclass with the given hot spot. For example, id 18 gives "dropLeft" with its hot spot
   * at 9,16. Any other id throws IllegalStateException.
   */
  public MouseCursor makeCursor(int id)
  {
    switch (id)
    {
      // Id 0 wraps the default cursor object directly rather than looking up a predefined
      // constant.
      case 0:    return toCursor(Cursor.getDefaultCursor());
      // Java's predefined Cursor set
      case 1:    return toCursor(Cursor.CROSSHAIR_CURSOR);
      case 2:    return toCursor(Cursor.HAND_CURSOR);
      case 3:    return toCursor(Cursor.MOVE_CURSOR);
      case 4:    return toCursor(Cursor.TEXT_CURSOR);
      case 5:    return toCursor(Cursor.WAIT_CURSOR);
      case 6:    return toCursor(Cursor.E_RESIZE_CURSOR);
      case 7:    return toCursor(Cursor.W_RESIZE_CURSOR);
      case 8:    return toCursor(Cursor.N_RESIZE_CURSOR);
      case 9:    return toCursor(Cursor.S_RESIZE_CURSOR);
      case 10:   return toCursor(Cursor.NE_RESIZE_CURSOR);
      case 11:   return toCursor(Cursor.NW_RESIZE_CURSOR);
      case 12:   return toCursor(Cursor.SE_RESIZE_CURSOR);
      case 13:   return toCursor(Cursor.SW_RESIZE_CURSOR);

      // The following are image Cursors
      case 14: return toCursor("grabHand", 16, 16, 0);
      case 15: return toCursor("openHand", 16, 16, 0);
      case 16: return toCursor("doNotEnter", 16, 16, 0);
      case 17: return toCursor("stacked", 16, 16, 0);
      case 18: return toCursor("dropLeft", 9, 16, 0);
      case 19: return toCursor("dropRight", 22, 16, 0);
      case 20: return toCursor("dropTop", 16, 9, 0);
      case 21: return toCursor("dropBottom", 16, 22, 0);
      case 22: return toCursor("dropper", 8, 23, 0);
      // Only the two link cursors pass a non-zero variant to the subclass.
      case 23: return toCursor("linkLeft", 9, 16, 10);
      case 24: return toCursor("linkRight", 22, 16, 11);
      case 25: return toCursor("magnify", 16, 16, 0);

      // non-existent
      default:      throw new IllegalStateException();
    }
  }
  
  /**
   * Both overloads wrap an AWT Cursor in NMouseCursor; this one takes an existing Cursor, and the
   * next one takes a predefined cursor constant.
   */
  private static MouseCursor toCursor(Cursor c)
  {
    return new NMouseCursor(c);
  }
 
  private static MouseCursor toCursor(int predefined)
  {
    return new NMouseCursor(Cursor.getPredefinedCursor(predefined));
  }

  /**
   * Make an image cursor by name with the given hot spot.
   */
  protected abstract MouseCursor toCursor(String name, int hotX, int hotY, int variant);

  /**
   * Invoke event on the event thread.
   */
  public void invokeLater(Runnable event) { EventQueue.invokeLater(event); }

  /**
   * Create mouse wheel BMouseEvent
   */
  public abstract BMouseEvent makeMouseWheelEvent(int id, MouseEvent e, BWidget dispatcher, javax.baja.gx.Point pos);


  /**
   * Get the FocusEvent's opposite, or null if none available.
   */
  public abstract Component getOpposite(FocusEvent e);
  
////////////////////////////////////////////////////////////////
// Popups
////////////////////////////////////////////////////////////////

  /**
   * Is the popup open?
   */
  public boolean isPopupOpen(BWidget popup)
  {
    // All popup calls are delegated to the static NPopup helpers.
    return NPopup.isOpen(popup);
  }

  /**
   * Open a popup relative to the specified owner widget.
   */
  public void openPopup(BWidget popup, BWidget owner, double x, double y)
  {
    NPopup.open(popup, owner, x, y);
  }

  /**
   * Open a popup relative to the specified owner widget and with the specified bounds.
   */
  public void openPopup(BWidget popup, BWidget owner, double x, double y, double fixedWidth, double fixedHeight)
  {
    NPopup.open(popup, owner, x, y, fixedWidth, fixedHeight);
  }

  /**
   * Close the popup.
   */
  public void closePopup(BWidget popup)
  {
    NPopup.close(popup);
  }
  
  /**
   * Converts the owner-relative point to screen coordinates and truncates it to int before opening
   * the shared bubble. If the translation throws IllegalComponentStateException, no bubble is
   * shown.
   */
  public void openBubbleHelp(BWidget owner, double x, double y, String text)
  {
    try
    {
      javax.baja.gx.Point pt = new javax.baja.gx.Point(x, y);
      pt = owner.translateToScreen(pt);
      BubbleHelp.open((int)pt.x, (int)pt.y, text);
    }
    catch (IllegalComponentStateException ex)
    {
      // ignored
    }
  }

  /**
   * Works like openBubbleHelp, but moves and repaints the bubble that is already shown.
   */
  public void updateBubbleHelp(BWidget owner, double x, double y, String text)
  {
    try
    {
      javax.baja.gx.Point pt = new javax.baja.gx.Point(x, y);
      pt = owner.translateToScreen(pt);
      BubbleHelp.update((int)pt.x, (int)pt.y, text);
    }
    catch (IllegalComponentStateException ex)
    {
      // ignored
    }
  }

  public void closeBubbleHelp()
  {
    BubbleHelp.close();
  }

  /**
   * Set a popup's opacity, between 0 and 1.
   */
  public void setPopupOpacity(BWidget popup, float opacity)
  {
    // no op
  }
  
////////////////////////////////////////////////////////////////
// File Choosers
////////////////////////////////////////////////////////////////

  /**
   * Make a open file chooser.
   */
  public BFileChooser makeOpenFileChooser(BWidget owner)
  {
    return BNFileChooser.makeOpen(owner);
  }

  /**
   * Make a save file chooser.
   */
  public BFileChooser makeSaveFileChooser(BWidget owner)
  {
    return BNFileChooser.makeSave(owner);
  }

  /**
   * Make a directory chooser.
   */
  public BDirectoryChooser makeDirectoryChooser(BWidget owner)
  {
    return new BNDirectoryChooser(owner);
  }

////////////////////////////////////////////////////////////////
// Clipboard / Dnd
////////////////////////////////////////////////////////////////

  public ClipboardManager makeDefaultClipboardManager()
  {
    // Returns the shared default manager from TransferManager rather than a new one on each call.
    return TransferManager.defaultClipboardManager;
  }

  public abstract DataFlavor makeMarkDataFlavor() throws Exception;
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public final Frame defaultFrame = AccessController.doPrivileged(new PrivilegedAction<Frame>()
  {
    // Creates one Frame per environment instance inside a privileged block; it serves as the
    // fallback owner for dialogs and windows.
    public Frame run()
    {
      return new Frame();
    }
  });
  /**
   * These lazy caches are filled by getWindowInsets, shared across all instances and never reset.
   */
  private static Insets frameInsets;
  private static Insets dialogInsets;
  private static Insets windowInsets;
}
