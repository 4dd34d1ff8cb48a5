package javax.baja.ui;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDialog is a window owned by another widget, modal or not; its
 * static methods open the standard option dialogs.
 */
@NiagaraType
public class BDialog
  extends BWindow
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);

  public BDialog() {}

  public BDialog(BWidget owner, String title, boolean modal)
  {
    this(owner, title, modal, null);
  }

  public BDialog(BWidget owner, String title, boolean modal, BWidget content)
  {
    super(owner, title, content);
    // makePeer reads this flag when the window's peer is made.
    this.modal = modal;
  }

  public boolean isModal() { return modal; }

  /** Sets the dialog's size on the screen. */
  public void setSize(double width, double height) { setScreenBounds(0, 0, width, height); }

  /** Places the dialog over the middle of its owner, or of the screen without one. */
  public void setBoundsCenteredOnOwner()
  {
    // A size of 0 or less means none has been set yet, so the preferred size is used.
    double w = getWidth() > 0 ? getWidth() : getPreferredWidth(), h = getHeight() > 0 ? getHeight() : getPreferredHeight();
    // Without an owner the center is 640, 512: half of the 1280 by 1024 screen BFrame assumes.
    double cx = 640, cy = 512;
    if (getOwner() != null) { cx = getOwner().getX() + getOwner().getWidth() / 2; cy = getOwner().getY() + getOwner().getHeight() / 2; }
    // Clamped at 0. For example, an owner centered at 300, 200 and a dialog of 800 by 600 give 0,
    // 0 rather than -100, -100.
    setScreenBounds(Math.max(0, cx - w / 2), Math.max(0, cy - h / 2), w, h);
  }

  protected ShellPeer makePeer() { return UiEnv.get().makeDialogPeer(getOwner(), getTitle(), modal); }

////////////////////////////////////////////////////////////////
// Option dialogs
////////////////////////////////////////////////////////////////

  /**
   * Open an option dialog showing the content (a widget, or text
   * shown in a label) with the buttons of the mask; returns the
   * mask constant of the button that closed it.
   */
  public static int open(BWidget owner, String title, Object content, int buttons)
  {
    return open(owner, title, content, buttons, null);
  }

  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon)
  {
    return open(new BOptionDialog(owner, title, toWidget(content), buttons, icon, null));
  }

  private static int open(BOptionDialog dialog)
  {
    dialog.open();
    // The result is read once open returns; it is the mask constant of the button that closed the
    // dialog.
    return dialog.getResult();
  }

  /**
   * Show a message with an OK button.
   */
  public static int message(BWidget owner, String title, Object message)
  {
    // Plain messages carry no icon.
    return open(owner, title, message, OK, null);
  }

  /**
   * Ask a yes or no question; returns YES or NO.
   */
  public static int confirm(BWidget owner, String title, Object message)
  {
    return open(owner, title, message, YES_NO, QUESTION_ICON);
  }

  /**
   * Ask a yes or no question without a title; returns YES or NO.
   */
  public static int confirm(BWidget owner, Object message)
  {
    return confirm(owner, null, message);
  }

  /**
   * Show information with an OK button.
   */
  public static int info(BWidget owner, Object message)
  {
    return open(owner, null, message, OK, INFO_ICON);
  }

  /**
   * Show information under a title with an OK button.
   */
  public static int info(BWidget owner, String title, Object message)
  {
    return open(owner, title, message, OK, INFO_ICON);
  }

  /**
   * Ask a question with the buttons of the mask; returns the button that closed it.
   */
  public static int confirm(BWidget owner, String title, Object message, int buttons)
  {
    return open(owner, title, message, buttons, QUESTION_ICON);
  }

  public static void error(BWidget owner, String title, Throwable ex)
  {
    // The exception's toString becomes the message and its stack trace the details. A null
    // exception shows "null" with no details.
    error(owner, title, String.valueOf(ex), ex);
  }

  /**
   * Open an option dialog with details the user can show.
   */
  public static int open(BWidget owner, String title, Object content, int buttons, BImage icon, String details)
  {
    return open(new BOptionDialog(owner, title, toWidget(content), buttons, icon, details));
  }

  /**
   * Show an error message (text or a widget).
   */
  public static void error(BWidget owner, String title, Object message)
  {
    open(owner, title, message, OK, ERROR_ICON);
  }

  /**
   * Show an error message (text or a widget) for the exception.
   */
  public static void error(BWidget owner, String title, Object message, Throwable ex)
  {
    // A String message takes the overload that adds the stack trace. Any other message is shown
    // without it.
    if (message instanceof String) error(owner, title, (String)message, ex);
    else open(owner, title, message, OK, ERROR_ICON);
  }

  /**
   * Show an error with the stack trace in the details.
   */
  public static void error(BWidget owner, String title, String message, Throwable ex)
  {
    StringWriter trace = new StringWriter();
    // Without an exception the details are null rather than an empty trace.
    if (ex != null) ex.printStackTrace(new PrintWriter(trace));
    open(new BOptionDialog(owner, title, toWidget(message), OK, ERROR_ICON, ex == null ? null : trace.toString()));
  }

  /**
   * Show an error message without a title.
   */
  public static void error(BWidget owner, Object message)
  {
    error(owner, null, message);
  }

  /**
   * Show an error message with details the user can show.
   */
  public static void error(BWidget owner, String title, Object message, String details)
  {
    open(owner, title, message, OK, ERROR_ICON, details);
  }

  /**
   * Show a warning message with an OK button.
   */
  public static int warning(BWidget owner, String title, Object message)
  {
    return open(owner, title, message, OK, WARNING_ICON);
  }

  private static BWidget toWidget(Object content)
  {
    // Anything but a widget is shown as String.valueOf text, so a null content shows "null".
    return content instanceof BWidget ? (BWidget)content : new BLabel(String.valueOf(content));
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int OK = 0x01;
  public static final int CANCEL = 0x02;
  public static final int YES = 0x04;
  public static final int NO = 0x08;
  /**
   * The buttons are bits, so masks combine with |: OK_CANCEL is 0x03 and YES_NO is 0x0C.
   */
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES_NO = YES | NO;

  /**
   * Lower case aliases with the same values.
   */
  public static final int ok = OK;
  public static final int okCancel = OK_CANCEL;
  public static final int yesNo = YES_NO;

  public static final BImage QUESTION_ICON = BImage.make(BIcon.make("module://icons/x32/question.png"));
  public static final BImage INFO_ICON = BImage.make(BIcon.make("module://icons/x32/info.png"));
  public static final BImage ERROR_ICON = BImage.make(BIcon.make("module://icons/x32/error.png"));
  public static final BImage WARNING_ICON = BImage.make(BIcon.make("module://icons/x32/warning.png"));

  /** The title of error dialogs. */
  public static final String TITLE_ERROR = "Error";

  private boolean modal;
}
