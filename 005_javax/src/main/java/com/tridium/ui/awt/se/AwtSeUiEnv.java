package com.tridium.ui.awt.se;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.DialogPeer;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.WindowPeer;
import com.tridium.ui.awt.AwtFramePeer;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.AwtUiEnv;
import com.tridium.ui.awt.AwtWindowPeer;
import com.tridium.ui.awt.MarkTransferable;
import com.tridium.ui.awt.NMouseCursor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Insets;
import java.awt.SecondaryLoop;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.RoundRectangle2D;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import javafx.application.Platform;

import javax.baja.gx.BImage;
import javax.baja.gx.Point;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.swing.SwingUtilities;

/**
 * AwtSeUiEnv is the AwtUiEnv implementation for J2SE/J2EE.
 */
public class AwtSeUiEnv extends AwtUiEnv
{
  /**
   * MicroEdition is false.
   */
  public boolean isMicroEdition()
  {
    // Standard edition: uses the toolkit's screen insets, real extended frame states, wheel events
    // and custom cursors.
    return false;
  }

////////////////////////////////////////////////////////////////
// Screen
////////////////////////////////////////////////////////////////

  /**
   * Use std method.
   */
  protected Insets getScreenInsets(GraphicsConfiguration config)
  {
    return Toolkit.getDefaultToolkit().getScreenInsets(config);
  }

  /**
   * Put the shell's frame into kiosk mode: undecorated and
   * full screen size.
   */
  public void setKiosk(BWidgetShell shell)
  {
    // get the frame
    Frame frame = null;
    if (shell != null)
    {
      // A null shell leaves frame null, and the setExtendedState call below then throws.
      frame = (Frame)((ShellManager)shell.widgetSupport(null)).getShellPeer();
      frame.setUndecorated(true);
    }

    // std set to full screen size in kiosk mode
    frame.setExtendedState(Frame.MAXIMIZED_BOTH);
  }

  public boolean isIconified(Frame frame)
  {
    return (frame.getExtendedState() & Frame.ICONIFIED) != 0;
  }

  public void setIconified(Frame frame, boolean f)
  {
    int cur = frame.getExtendedState();
    if (f)
      frame.setExtendedState(cur | Frame.ICONIFIED);
    else
      frame.setExtendedState(cur & ~Frame.ICONIFIED);
  }

  public boolean isMaximized(Frame frame)
  {
    return (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) != 0;
  }

  public void setMaximized(Frame frame, boolean f)
  {
    // Clearing maximize sets NORMAL, which also clears any iconified bit.
    if (f)
      frame.setExtendedState(Frame.MAXIMIZED_BOTH);
    else
      frame.setExtendedState(Frame.NORMAL);
  }

////////////////////////////////////////////////////////////////
// Shell
////////////////////////////////////////////////////////////////

  /**
   * Create standard J2SE shell manager.
   */
  public AwtShellManager makeAwtShellManager(BWidget shell, ShellPeer peer)
  {
    return new AwtSeShellManager(shell, peer);
  }

////////////////////////////////////////////////////////////////
// ShapedFrame
////////////////////////////////////////////////////////////////

  public final WindowPeer makeRoundedWindowPeer(BWidget owner, float arcWidth,
      float arcHeight)
  {
    // A Frame owner goes to the Frame constructor of AwtWindowPeer; any other window goes to the
    // Window one.
    Window window = ownerToWindow(owner);

    Window peer;
    if (window instanceof Frame)
    {
      peer = new AwtWindowPeer((Frame) window);
    }
    else
    {
      peer = new AwtWindowPeer(window);
    }

    makeRoundRectShape(peer, arcWidth, arcHeight);

    return (WindowPeer) peer;
  }

  /**
   * Construct a shaped frame using the round rectangle method.
   * The actual clipping takes place in a component listener added to
   * this frame.  @see makeRoundRectShape.
   */
  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight)
  {
    AwtFramePeer framePeer   = new AwtShapedFramePeer(title);

    makeRoundRectShape(framePeer, arcWidth, arcHeight);

    return framePeer;
  }

  /**
   * Construct a rounded dialog peer.
   */
  public DialogPeer makeRoundedDialogPeer(BWidget owner, String title, boolean modal,
                                          float arcWidth, float arcHeight)
  {
    Window w = ownerToWindow(owner);
    AwtShapedDialogPeer dialogPeer = null;
    if (w instanceof Dialog)
    {
      dialogPeer = new AwtShapedDialogPeer((Dialog) w, title, modal);
    }
    else if (w instanceof Frame)
    {
      dialogPeer = new AwtShapedDialogPeer((Frame) w, title, modal);
    }
    else
    {
      // With no Dialog or Frame owner, defaultFrame is used as the dialog's parent.
      dialogPeer = new AwtShapedDialogPeer(defaultFrame, title, modal);
    }

    // If we got a dialog, create a round rectangular shape for it.
    if (null != dialogPeer)
    {
      makeRoundRectShape(dialogPeer, arcWidth, arcHeight);
    }

    return dialogPeer;
  }

  /**
   * Set the shape of the frame to be a round rectangle.  A component listener
   * will be added to the provided window that will listen for resize of the
   * window and then reset its shape to a round rectangle using the given arc
   * width and arc height.
   *
   * @param window The window to have its shape added to.
   * @param arcWidth The width of the arc thru the corners
   * @param arcHeight The height of the arc thru the corners.
   */
  private void makeRoundRectShape(final Window window, final float arcWidth, final float arcHeight)
  {
    // The shape is only applied on resize, so a window has no rounded shape until its first resize
    // event.
    window.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        Shape shape =  null;
        // The rectangle spans the window's current size. Example: 200x100 with arcs 20,20 rounds
        // each corner with a 20 by 20 arc.
        shape= new RoundRectangle2D.Float(0,0,window.getWidth(),window.getHeight(),arcWidth,arcHeight);
        window.setShape(shape);
        super.componentResized(e);
      }
    });
  }

  /**
   * Set the opacity of the popup by retrieving its java.awt.Window
   * and setting its opacity directly, if the device supports
   * translucency.  @see Window.setOpacity.
   *
   * @param popup the popup widget to have its opacity set
   * @param opacity the float value of the opacity from 0.0 to 1.0
   */
  public void setPopupOpacity(BWidget popup, float opacity)
  {
    Window window = ownerToWindow(popup);

    // Opacity is set only when the device supports both translucency kinds; otherwise the call
    // does nothing.
    GraphicsDevice device = window.getGraphicsConfiguration().getDevice();
    if (device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT) &&
        device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT))
    {
      window.setOpacity(opacity);
    }
  }

  /**
   * Runs work and blocks until it finishes. On the event thread a secondary loop keeps events
   * flowing meanwhile, so the UI stays live.
   */
  public void invokeWaitAndProcess(Runnable work)
  {
    boolean isFx = false;
    // A failure to reach JavaFX counts as not being on the FX thread.
    try
    {
      isFx = Platform.isFxApplicationThread();
    }
    catch (Throwable t)
    {
      // ignore, FX may not be available
    }

    if (isFx)
    {
      // Blocking the FX thread here is refused outright.
      throw new BajaRuntimeException("Cannot invoke from JavaFX thread!");
    }

    if (SwingUtilities.isEventDispatchThread())
    {
      // get a SecondaryLoop from the dispatch thread, invoke the work on a worker,
      // then run the current thread's event pump until the work is complete
      EventQueue queue =
          AccessController.doPrivileged((PrivilegedAction<EventQueue>) () -> Toolkit.getDefaultToolkit().getSystemEventQueue());
      // The loop is made before the worker starts, so an early exit from the worker is still seen
      // by enter.
      SecondaryLoop loop = queue.createSecondaryLoop();
      new Thread(() ->
      {
        try
        {
          work.run();
        }
        finally
        {
          // will break out of loop.enter(), below
          loop.exit();
        }
      }, "AwtSeUiEnv#invokeWaitAndProcess").start();
      // enter returns false if the loop could not start, in which case this call does not wait for
      // the work.
      if (!loop.enter())
      {
        System.out.println("invokeWaitAndProcess failed!");
      }
    }
    else
    {
      // On any other thread the work just runs inline.
      work.run();
    }
  }

////////////////////////////////////////////////////////////////
// event
////////////////////////////////////////////////////////////////

  public BMouseEvent makeMouseWheelEvent(int id, MouseEvent src, BWidget w, Point pt)
  {
    // The cast assumes callers only pass wheel events here.
    MouseWheelEvent wheelSrc = (MouseWheelEvent)src;
    return new BMouseWheelEvent(id, w, src.getWhen(), src.getModifiersEx(),
                                pt.x, pt.y, src.getClickCount(), src.isPopupTrigger(),
                                wheelSrc.getScrollType(), wheelSrc.getScrollAmount(),
                                wheelSrc.getWheelRotation(), wheelSrc.getPreciseWheelRotation());
  }

////////////////////////////////////////////////////////////////
// FocusEvent
////////////////////////////////////////////////////////////////

  public Component getOpposite(FocusEvent event) { return event.getOppositeComponent(); }

////////////////////////////////////////////////////////////////
// Cursor
////////////////////////////////////////////////////////////////

  /**
   * This the J2SE implementation of toCursor.  The cursor image is
   * loaded from the bajaui module's cursors directory.
   */
  protected MouseCursor toCursor(String name, int x, int y, int predefinedFallback)
  {
    // The cursor image comes from the bajaui module by name; x and y give the hotspot in that
    // image.
    String ord = "module://bajaui/com/tridium/ui/cursors/" + name + ".png";
    Image img = AwtEnv.peer(BImage.make(ord)).image();

    java.awt.Point pt = new java.awt.Point(x, y);

    return new NMouseCursor(Toolkit.getDefaultToolkit().createCustomCursor(img, pt, name));
  }

////////////////////////////////////////////////////////////////
// DataTransfer
////////////////////////////////////////////////////////////////

  public DataFlavor makeMarkDataFlavor() throws Exception
  {
    try {
      // Created in a privileged block with MarkTransferable's class loader, so the Mark class
      // resolves through that loader.
      return AccessController.doPrivileged(new PrivilegedExceptionAction<DataFlavor>() {
        public DataFlavor run() throws Exception {
          ClassLoader myClassLoader = MarkTransferable.class.getClassLoader();
          return new DataFlavor(
                  "application/x-java-jvm-local-objectref; class=javax.baja.space.Mark",
                  "Local Mark",
                  myClassLoader);
        }
      });
    } catch (PrivilegedActionException pae) {
      // Unwraps the exception so callers see the original cause.
      throw pae.getException();
    }
  }

}
