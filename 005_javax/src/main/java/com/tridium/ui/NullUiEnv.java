package com.tridium.ui;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.transfer.TransferEnvelope;

/**
 * NullUiEnv is the environment with no screen, used when no windowing
 * system is available (headless): shells open without a peer and
 * modal dialogs return at once, popups are only tracked, and the
 * clipboard lives in the process.
 */
public class NullUiEnv
  extends UiEnv
{
  /**
   * The headless environment is not the micro edition.
   */
  public boolean isMicroEdition() { return false; }

  public void setKiosk(BWidgetShell shell) {}

  /**
   * There is no screen, so every screen rectangle and inset is empty.
   */
  public IRectGeom getScreenBounds(BWidget widget) { return new RectGeom(); }

  public IRectGeom getScreenBounds(double x, double y) { return new RectGeom(); }

  public Insets getWindowInsets(BWindow window) { return new Insets(); }

////////////////////////////////////////////////////////////////
// Peers
////////////////////////////////////////////////////////////////

  public ShellManager makeShellManager(BWidgetShell shell) { return makeShellManager(shell, null); }

  /**
   * Opening and closing do nothing. The peer may be null, and the one-argument overload always
   * passes null.
   */
  public ShellManager makeShellManager(BWidgetShell shell, final ShellPeer peer)
  {
    return new ShellManager()
    {
      public ShellPeer getShellPeer() { return peer; }
      // Widgets may still scale themselves with transforms, as on a real screen.
      public boolean allowScalingTransforms() { return true; }
      public void open() {}
      public void close() {}
    };
  }

  /**
   * No native peers exist here. Every peer factory returns null, so callers must handle a missing
   * peer.
   */
  public FramePeer makeFramePeer(String title) { return null; }
  public DialogPeer makeDialogPeer(BWidget parent, String title, boolean blocking) { return null; }
  public WindowPeer makeWindowPeer(BWidget parent) { return null; }
  public WindowPeer makeRoundedWindowPeer(BWidget parent, float arcWidth, float arcHeight) { return null; }
  public FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight) { return null; }
  public DialogPeer makeRoundedDialogPeer(BWidget parent, String title, boolean modal, float arcWidth, float arcHeight) { return null; }

  /**
   * One shared cursor is returned, whatever kind is asked for.
   */
  public MouseCursor makeCursor(int cursor) { return CURSOR; }

////////////////////////////////////////////////////////////////
// Popups and bubble help
////////////////////////////////////////////////////////////////

  public boolean isPopupOpen(BWidget popup) { return popups.contains(popup); }

  /**
   * Position and size are ignored. Opening only records the popup, so isPopupOpen answers as it
   * would on a screen.
   */
  public void openPopup(BWidget owner, BWidget popup, double x, double y) { popups.add(popup); }

  public void openPopup(BWidget owner, BWidget popup, double x, double y, double width, double height) { popups.add(popup); }

  public void closePopup(BWidget popup) { popups.remove(popup); }

  public void setPopupOpacity(BWidget popup, float opacity) {}

  public void openBubbleHelp(BWidget widget, double x, double y, String help) {}

  public void updateBubbleHelp(BWidget widget, double x, double y, String help) {}

  public void closeBubbleHelp() {}

////////////////////////////////////////////////////////////////
// Choosers and clipboard
////////////////////////////////////////////////////////////////

  public BFileChooser makeOpenFileChooser(BWidget parent) { return com.tridium.ui.file.BNFileChooser.makeOpen(parent); }

  public BFileChooser makeSaveFileChooser(BWidget parent) { return com.tridium.ui.file.BNFileChooser.makeSave(parent); }

  public BDirectoryChooser makeDirectoryChooser(BWidget parent) { return new com.tridium.ui.file.BNDirectoryChooser(parent); }

  /**
   * Each call makes a separate clipboard. Its contents start as null and are seen only through
   * that manager.
   */
  public ClipboardManager makeDefaultClipboardManager()
  {
    return new ClipboardManager()
    {
      public TransferEnvelope getContents() { return contents; }
      public void setContents(TransferEnvelope c) { contents = c; }
      private TransferEnvelope contents;
    };
  }

  private static final MouseCursor CURSOR = new MouseCursor() {};
  /**
   * The set compares by identity, so equal but distinct popups are tracked apart. Every popup call
   * goes through its lock.
   */
  private final Set<BWidget> popups = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
}
