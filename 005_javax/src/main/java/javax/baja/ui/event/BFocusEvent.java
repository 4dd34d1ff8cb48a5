package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BFocusEvent is used to indicate that a given field of type BWidget
 * has had input focus traversed to itself, or from itself.  See AWT
 * class java.awt.event.FocusEvent for details.
 *
 */
@NiagaraType
public class BFocusEvent extends BWidgetEvent
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFocusEvent.class);
/**
 * The first number in the range of ids used for focus events.
 */
  public final static int         FOCUS_GAINED        = 1004;
/**
 * The last number in the range of ids used for focus events.
 */
  public final static int         FOCUS_LOST          = 1005;

/**
 * Construct a BFocusEvent object.
 * @param id the event's type
 * @param source the source of the event
 * @param temporary is this a temporay focus change?
 */
  public BFocusEvent(int id, BWidget source, boolean temporary)
  {
    // The id is stored unchecked, so an id outside FOCUS_GAINED and FOCUS_LOST is kept and shows
    // as "?" in toString.
    super(id, source);
    this.temporary = temporary;
  }

  /**
   * No-arg constructor leaves id 0, no source and temporary false.
   */
  public BFocusEvent() {}

/**
 * Returns the temporary setting of this event. 
 * See AWT class java.awt.event.FocusEvent for details.
 */
  public boolean isTemporary()
  { return temporary; }
/**
 * Return the string representation of this event.
 * @return the string representation of this event.
 */
  public String toString(Context cx)
  {
    String id = "?";
    switch (getId()) {
      case FOCUS_GAINED: id = "FocusGained"; break;
      case FOCUS_LOST:   id = "FocusLost";   break;
    }
    // A null source prints "?" rather than throwing, unlike BMouseEvent which returns "null".
    return id + " src=" + ( (getWidget() != null) ? getWidget().getType() : "?");
  }
/**
 * Temporary indicator
 * @see #isTemporary
 */
  private boolean   temporary;
}
