package com.tridium.ui;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.gx.BInsets;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetApplication;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.BDirectoryChooser;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.text.TextController;
import javax.baja.ui.transfer.TransferEnvelope;

public abstract class UiEnv
{
  /**
   * Get the global UiEnv instance.
   */
  public static UiEnv get()
  {
    // The instance is created lazily on first call and cached; there is no locking, so two threads
    // racing here could each build one and the last write wins.
    if (env == null)
    {
      // forceMicroStation only applies when running inside a station; forceMicro applies
      // everywhere and takes priority over the standard edition.
      boolean forceMicro = FORCE_MICRO || (FORCE_MICRO_STATION && (Sys.getStation() != null));
      // forceNull skips the standard edition attempt, and because forceMicro is false in that
      // branch too, the null environment is the result.
      if (!forceMicro && !FORCE_NULL)
      {
        try
        {
          // Loaded reflectively by name so this class has no compile-time link to the AWT
          // implementation; any failure, including missing classes or a headless error, is only
          // logged.
          env = (UiEnv)Sys.newInstance("bajaui", "com.tridium.ui.awt.se.AwtSeUiEnv");
        }
        catch (Throwable ex)
        {
          LOG.log(Level.FINE, "Unable to instantiate AwtSeUiEnv", ex);
        }
      }

      if (forceMicro)
      {
        try
        {
          // When forced to the micro edition, no standard edition attempt was made, so a failure
          // here drops straight to the null environment.
          env = (UiEnv)Sys.newInstance("bajaui", "com.tridium.ui.awt.me.AwtMeUiEnv");
        }
        catch (Throwable ex)
        {
          LOG.log(Level.FINE, "Unable to instantiate AwtMeUiEnv", ex);
        }
      }

      // Guarantees get never returns null: every failed or disabled path ends with a NullUiEnv.
      if (env == null)
      {
        env = new NullUiEnv();
      }

      if (LOG.isLoggable(Level.FINE))
        LOG.log(Level.FINE, "UiEnv: " + env.getClass());
    }
    return env;
  }

  public abstract boolean isMicroEdition();

  /**
   * Shared monitor for code that reads or replaces app; the fields are public so callers must
   * agree on using it.
   */
  public static Object appLock = new Object();
  public static BWidgetApplication app = null;

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /**
   * Constructor
   */
  public UiEnv()
  {
    // Keyboard support is read from the static default, while mouse and touchscreen come from
    // field initializers; all three can be overridden later by the setters.
    this.hasKeyboard = HAS_KEYBOARD;
    // Called from the constructor, so subclasses run makeCursor before their own fields are
    // initialized and must not depend on them there.
    makeCursor(CURSOR_DEFAULT);
  }

////////////////////////////////////////////////////////////////
// Capabilities
////////////////////////////////////////////////////////////////

  /**
   * Return if this UI environment supports keyboard
   * input.
   *
   * @see com.tridium.ui.UiEnv#setHasKeyboard(boolean)
   */
  public boolean hasKeyboard() { return hasKeyboard; }

  /**
   * Return if this UI environment supports mouse input.
   *
   * @see com.tridium.ui.UiEnv#setHasMouse(boolean)
   */
  public boolean hasMouse() { return hasMouse; }

  /**
   * Return if this UI environment supports touch screen input.
   *
   * @see com.tridium.ui.UiEnv#setHasTouchscreen(boolean)
   */
  public boolean hasTouchscreen() { return hasTouchscreen; }

  /**
   * Set if this UI environment supports keyboard input.  Typically
   * this can be specified manually with the property:
   * <pre>
   *   bajaui.hasKeyboard=[true|false]
   * </pre>
   *
   * @see com.tridium.ui.UiEnv#hasKeyboard()
   */
  public void setHasKeyboard(boolean v) { hasKeyboard = v; }

  /**
   * Set if this UI environment supports mouse input.  Typically
   * this can be specified manually with the property:
   * <pre>
   *   bajaui.hasMouse=[true|false]
   * </pre>
   *
   * @see com.tridium.ui.UiEnv#hasMouse()
   */
  public void setHasMouse(boolean v) { hasMouse = v; }

  /**
   * Set if this UI environment supports touch screen input.
   * Typically this can be specified manually with the property:
   * <pre>
   *   bajaui.hasTouchscreen=[true|false]
   * </pre>
   *
   * @see com.tridium.ui.UiEnv#hasTouchscreen()
   */
  public void setHasTouchscreen(boolean v) { hasTouchscreen = v; }

////////////////////////////////////////////////////////////////
// Input
////////////////////////////////////////////////////////////////

  /**
   * This convenience method will pop-up an input dialog
   * window for entering text into the specified text
   * editor using the default keyboard layout.
   * The dialog is opened with <code>BDialog.open</code>.
   * If the operation completes normally, then the original
   * text is updated, otherwise it is left untouched.
   */
  public void input(BTextEditor editor)
  {
    // A null layout is passed through to BKeyboard, which chooses the default layout.
    input(editor, null);
  }

  /**
   * This convenience method will pop-up an input dialog
   * window for entering text into the specified text
   * editor.  The dialog is opened with
   * <code>BDialog.open</code>.  If the operation
   * completes normally, then the original text is updated,
   * otherwise it is left untouched.
   */
  public void input(BTextEditor editor, KeyboardLayout layout)
  {
    // make text holder as we do not
    // want to modify original until
    // we know its ok
    final BTextEditor textField;
    // The widget placed in the dialog may differ from the editor being edited: multi-line text is
    // wrapped in a scrolling pane.
    BWidget textWidget;
    if (editor instanceof BTextField)
    {
      BTextField tf = (BTextField)editor;
      // Edits go to a copy so Cancel leaves the caller's editor untouched; the visible column
      // count is kept so the dialog has a similar width.
      textField = new BTextField(tf.getText(), tf.getVisibleColumns());
      // Masking is carried over so a password does not appear in clear text in the input dialog.
      if (editor.getRenderer() instanceof PasswordRenderer)
        textField.setRenderer(new PasswordRenderer());
      textWidget = textField;
    }
    else
    {
      // Non-field editors get a multi-line copy shown in a 4-row by 80-column pane.
      textField = new BTextEditor(editor.getText(), true);
      textWidget = new BTextEditorPane(textField, 4, 80);
    }

    // The mouse-release handler does nothing, so releasing the mouse in the copied editor has no
    // effect, presumably to leave on-screen keyboard input in control.
    textField.setController(new TextController()
    {
      public void mouseReleased(BMouseEvent event)
      {
      }
    });
    BKeyboard keyboard = new BKeyboard(textField, layout);

    BGridPane grid = new BGridPane();
    grid.setColumnCount(1);
    grid.add("editor", textWidget);

    BEdgePane edge = new BEdgePane();
    edge.setTop(new BBorderPane(grid, BInsets.make(0, 0, 5, 0)));
    edge.setCenter(keyboard);

    BBorderPane pane = new BBorderPane(edge, BInsets.make(10));

    // The dialog is parented on the original editor so it opens over it.
    int r = BDialog.open(editor, "Text Input", pane, BDialog.okCancel);
    // Any result other than OK, including closing the window, discards the edits.
    if (r != BDialog.ok)
      return;

    editor.setText(textField.getText());
  }

////////////////////////////////////////////////////////////////
// Environment
////////////////////////////////////////////////////////////////

  /**
   * Kiosk mode
   */
  public abstract void setKiosk(BWidgetShell shell);

  /**
   * Get the geometry of the screen that the specified
   * widget's bounds intersects the most.
   */
  public abstract IRectGeom getScreenBounds(BWidget widget);

  /**
   * Get the geometry of the screen containing the location.
   */
  public abstract IRectGeom getScreenBounds(double x, double y);

  /**
   * Get the frame insets for the specified window.
   */
  public abstract Insets getWindowInsets(BWindow window);

////////////////////////////////////////////////////////////////
// Peers
////////////////////////////////////////////////////////////////

  /**
   * Make a ShellManager for the specified shell.
   */
  public abstract ShellManager makeShellManager(BWidgetShell shell);

  /**
   * Make a ShellManager for the specified shell and peer
   */
  public abstract ShellManager makeShellManager(BWidgetShell shell,
                                                ShellPeer peer);

  /**
   * Allocate a frame peer with the specified title.
   */
  public abstract FramePeer makeFramePeer(String title);

  /**
   * Allocate a dialog peer based on the specified
   * parent BWidget with the specified title.
   */
  public abstract DialogPeer makeDialogPeer(BWidget parent, String title, boolean blocking);

  /**
   * Allocate a window peer based on the specified
   * parent BWidget.
   */
  public abstract WindowPeer makeWindowPeer(BWidget parent);

  /**
   * Make a rounded Window Peer
   */
  public abstract WindowPeer makeRoundedWindowPeer(BWidget parent, float arcWidth, float arcHeight);

  /**
   * Make a rounded Frame Peer
   */
  public abstract FramePeer makeRoundedFramePeer(String title, float arcWidth, float arcHeight);

  /**
   * Make a rounded Dialog Peer
   */
  public abstract DialogPeer makeRoundedDialogPeer(BWidget parent, String title, boolean modal, float arcWidth, float arcHeight);

////////////////////////////////////////////////////////////////
// Cursor
////////////////////////////////////////////////////////////////

  /**
   * Make a system cursor.
   *
   * @see com.tridium.ui.UiEnv#CURSOR_DEFAULT
   * @see com.tridium.ui.UiEnv#CURSOR_CROSSHAIR
   * @see com.tridium.ui.UiEnv#CURSOR_HAND
   * @see com.tridium.ui.UiEnv#CURSOR_MOVE
   * @see com.tridium.ui.UiEnv#CURSOR_TEXT
   * @see com.tridium.ui.UiEnv#CURSOR_WAIT
   * @see com.tridium.ui.UiEnv#CURSOR_E_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_W_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_N_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_S_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_NE_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_NW_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_SE_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_SW_RESIZE
   * @see com.tridium.ui.UiEnv#CURSOR_GRAB_HAND
   * @see com.tridium.ui.UiEnv#CURSOR_OPEN_HAND
   * @see com.tridium.ui.UiEnv#CURSOR_DO_NOT_ENTER
   * @see com.tridium.ui.UiEnv#CURSOR_STACK
   * @see com.tridium.ui.UiEnv#CURSOR_DROP_LEFT
   * @see com.tridium.ui.UiEnv#CURSOR_DROP_RIGHT
   * @see com.tridium.ui.UiEnv#CURSOR_DROP_TOP
   * @see com.tridium.ui.UiEnv#CURSOR_DROP_BOTTOM
   * @see com.tridium.ui.UiEnv#CURSOR_DROPPER
   * @see com.tridium.ui.UiEnv#CURSOR_LINK_LEFT
   * @see com.tridium.ui.UiEnv#CURSOR_LINK_RIGHT
   * @see com.tridium.ui.UiEnv#CURSOR_MAGNIFY
   */
  public abstract MouseCursor makeCursor(int cursor);

////////////////////////////////////////////////////////////////
// Thread
////////////////////////////////////////////////////////////////

  /**
   * Run some work; the default runs it immediately
   * in the caller's thread.
   */
  public void invokeLater(Runnable work)
  {
    // Subclasses with a UI thread override this; the base version is synchronous, so work has
    // finished before this method returns.
    work.run();
  }

  /**
   * Run some work while the caller's thread is blocked;
   * the default runs it immediately in the caller's thread.
   */
  public void invokeWaitAndProcess(Runnable work)
  {
    work.run();
  }

////////////////////////////////////////////////////////////////
// Popups
////////////////////////////////////////////////////////////////

  /**
   * Return if the specified popup is open.
   */
  public abstract boolean isPopupOpen(BWidget popup);

  /**
   * Open the specified popup over the specified owner
   * widget at the specified location.
   */
  public abstract void openPopup(BWidget owner, BWidget popup, double x, double y);

  /**
   * Open the specified popup over the specified owner
   * widget at the specified location with the given size.
   */
  public abstract void openPopup(BWidget owner, BWidget popup, double x, double y, double width, double height);

  /**
   * Close the specified popup.
   */
  public abstract void closePopup(BWidget popup);

  /**
   * Set the opacity of a popup.
   */
  public abstract void setPopupOpacity(BWidget popup, float opacity);

////////////////////////////////////////////////////////////////
// Bubble Help
////////////////////////////////////////////////////////////////

  /**
   * Low-level API to open bubble help for this widget
   * at the specified location.
   */
  public abstract void openBubbleHelp(BWidget widget, double x, double y, String help);

  /**
   * Low-level API to update the existing bubble help
   * for the specified widget.
   */
  public abstract void updateBubbleHelp(BWidget widget, double x, double y, String help);

  /**
   * Low-level API to close existing bubble help without
   * opening a new bubble help.
   */
  public abstract void closeBubbleHelp();

////////////////////////////////////////////////////////////////
// FileChooser
////////////////////////////////////////////////////////////////

  /**
   * Make a BFileChooser for opening files.
   */
  public abstract BFileChooser makeOpenFileChooser(BWidget parent);

  /**
   * Make a BFileChooser for saving files.
   */
  public abstract BFileChooser makeSaveFileChooser(BWidget parent);

  /**
   * Make a directory chooser.
   */
  public abstract BDirectoryChooser makeDirectoryChooser(BWidget parent);

////////////////////////////////////////////////////////////////
// Clipboard
////////////////////////////////////////////////////////////////

  /**
   * Make the default system clipboard manager.
   */
  public abstract ClipboardManager makeDefaultClipboardManager();

  /**
   * This interface provides clipboard operations
   *
   * @see com.tridium.ui.UiEnv#makeDefaultClipboardManager()
   */
  public interface ClipboardManager
  {
    public TransferEnvelope getContents();

    public void setContents(TransferEnvelope contents);
  }

////////////////////////////////////////////////////////////////
// Cursors
////////////////////////////////////////////////////////////////

  public static final int CURSOR_DEFAULT = 0; // platform default
  /**
   * These codes are the values passed to makeCursor; each subclass maps them to a platform cursor,
   * so renumbering them breaks every implementation.
   */
  public static final int CURSOR_CROSSHAIR = 1; // crosshair improve selection
  public static final int CURSOR_HAND = 2; // generic hand
  public static final int CURSOR_MOVE = 3; // up-arrow/down-arrow/left-arrow/right-arrow
  public static final int CURSOR_TEXT = 4; // enter text
  public static final int CURSOR_WAIT = 5; // hour glass/progess
  public static final int CURSOR_E_RESIZE = 6; // resize east-side
  public static final int CURSOR_W_RESIZE = 7; // resize west-side
  public static final int CURSOR_N_RESIZE = 8; // resize north-side
  public static final int CURSOR_S_RESIZE = 9; // resize south-side
  public static final int CURSOR_NE_RESIZE = 10; // resize northEast
  public static final int CURSOR_NW_RESIZE = 11; // resize northWest
  public static final int CURSOR_SE_RESIZE = 12; // resize southEast
  public static final int CURSOR_SW_RESIZE = 13; // resize southWest
  public static final int CURSOR_GRAB_HAND = 14; // for pointing/grabbing
  public static final int CURSOR_OPEN_HAND = 15; // for grabbing/moving
  public static final int CURSOR_DO_NOT_ENTER = 16; // indicate invalid area
  public static final int CURSOR_STACK = 17; // for easel with stack drops
  public static final int CURSOR_DROP_LEFT = 18; // for dropping on left of target
  public static final int CURSOR_DROP_RIGHT = 19; // for dropping on right of target
  public static final int CURSOR_DROP_TOP = 20; // for dropping on top of target
  public static final int CURSOR_DROP_BOTTOM = 21; // for dropping on bottom of target
  public static final int CURSOR_DROPPER = 22; // for picking style from widget
  public static final int CURSOR_LINK_LEFT = 23; // for creating links that point left
  public static final int CURSOR_LINK_RIGHT = 24; // for creating links that point right
  public static final int CURSOR_MAGNIFY = 25; // for magnify the content

////////////////////////////////////////////////////////////////
// Policy
////////////////////////////////////////////////////////////////

  private static final boolean HAS_KEYBOARD =
    Boolean.valueOf(AccessController.doPrivileged(
      (PrivilegedAction<String>) () -> System.getProperty("bajaui.hasKeyboard", "true"))).booleanValue();

  /**
   * Not initialized inline like the other flags; the constructor sets it from HAS_KEYBOARD.
   */
  private boolean hasKeyboard;

  /**
   * Instance initializers run after static initialization, so HAS_MOUSE is already set even though
   * it is declared below.
   */
  private boolean hasMouse = HAS_MOUSE;

  private static final boolean HAS_MOUSE =
    Boolean.valueOf(AccessController.doPrivileged(
      (PrivilegedAction<String>) () -> System.getProperty("bajaui.hasMouse", "true"))).booleanValue();

  /**
   * Defaults to true; only the exact string "false" turns capture off, and any other value,
   * including a missing property, leaves it on.
   */
  public static final boolean CAPTURE_MOUSE_NAVIGATION_EVENTS = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> !("false").equals(System.getProperty("bajaui.captureMouseNavigationEvents")));

  private boolean hasTouchscreen = HAS_TOUCHSCREEN;

  /**
   * Unlike keyboard and mouse, touchscreen support defaults to false: Boolean.getBoolean is true
   * only when the property is "true", ignoring case.
   */
  private static final boolean HAS_TOUCHSCREEN = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("bajaui.hasTouchscreen"));

  private static final Logger LOG = Logger.getLogger("bajaui");

  /**
   * The flag is read once at class load inside doPrivileged so reading it works under a security
   * manager; later changes to the property are ignored.
   */
  private static final boolean FORCE_MICRO = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.ui.env.forceMicro"));

  private static final boolean FORCE_MICRO_STATION = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.ui.env.forceMicroStation"));

  private static final boolean FORCE_NULL = AccessController.doPrivileged(
    (PrivilegedAction<Boolean>) () -> Boolean.getBoolean("niagara.ui.env.forceNull"));

  /**
   * Cached by get and never reset, so the environment chosen first stays for the life of the JVM.
   */
  private static UiEnv env;
}
