package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWindow;

/**
 * BWindowEvent is used to indicate to an appliction
 * that a BWindow has had a change in its state, such that the
 * it is opened or closed, or is being opened, closed, activated,
 * deactivated, etc.  See the class java.awt.event.WindowEvent
 * for details.
 *
 */
@NiagaraType
public class BWindowEvent extends BWidgetEvent
{

  @Override
  public Type getType() { return TYPE; }
  /**
   * The ids are not contiguous: moved and resized are 100 and 101, the others lie from 200 to 206.
   */
  public static final Type TYPE = Sys.loadType(BWindowEvent.class);
/**
 * The window moved event constant.
 */
  public final static int WINDOW_MOVED       = 100;
/**
 * The window resized event constant.
 */
  public final static int WINDOW_RESIZED     = 101;
/**
 * The window activated event constant.
 */
  public final static int WINDOW_ACTIVATED   = 205;
/**
 * The window closed event constant.
 */
  public final static int WINDOW_CLOSED      = 202;
/**
 * The window closing event constant.
 */
  public final static int WINDOW_CLOSING     = 201;
/**
 * The window deactivated event constant.
 */
  public final static int WINDOW_DEACTIVATED = 206;
/**
 * The window de-iconified event constant.
 */
  public final static int WINDOW_DEICONIFIED = 204;
/**
 * The window opened event constant.
 */
  public final static int WINDOW_OPENED = 200;
/**
 * The window iconified event constant.
 */
  public final static int WINDOW_ICONIFIED   = 203;

/**
 * Construct a BWindowEvent object.
 */
  public BWindowEvent()
  {
    // Passes id 0 and a null source, so getWindow returns null for events built this way.
    super(0, null);
  }

/**
 * Construct a BWindowEvent object.
 * @param id the event's type
 * @param source the source window
 */
  public BWindowEvent(int id, BWindow source)
  {
    // Taking a BWindow here is what keeps the cast in getWindow from failing for events built by
    // this constructor.
    super(id, source);
  }

/**
 * Get the source of the event.
 * @return the source of the event.
 */
  public BWindow getWindow()
  { return (BWindow)getWidget(); }
}
