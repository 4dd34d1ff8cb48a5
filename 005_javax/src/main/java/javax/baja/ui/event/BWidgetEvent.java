package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Base class for all user interface events events.
 * <p>The <code>javax.baja.ui.event</code> classes are similar to the
 * java.awt versions, so refer to any AWT book for details
 * on what events, when they occur, and so on.
 */
@NiagaraType
public class BWidgetEvent
  extends BStruct
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);

 /**
  * The modified event constant.
  */
  public final static int         MODIFIED            = 1;

 /**
  * Marks the first integer id for the range of action events ids.
  * The action performed constant.
  */
  public final static int         ACTION_PERFORMED    = 2;

/**
 * Construct a BWidgetEvent object.
 * @param id the event's type
 * @param source the source of the event
 */
  public BWidgetEvent(int id, BWidget source)
  {
    // Neither argument is checked, so a null source or any int id is stored as given.
    this.id  = id;
    this.source = source;
  }

  /**
   * No-arg constructor leaves id 0, which matches no constant shown, and source null.
   */
  public BWidgetEvent() {}

/**
 * Get the id of the event.
 * @return  The id of the event.
 */
  public int getId()
  { return id; }

/**
 * Get the source widget of this event.
 * @return  The source widget.
 */
  public BWidget getWidget()
  { return source; }

  /** The event type id */
  /** Marks the event handled, so no other handler acts on it. */
  public void consume() { consumed = true; }
  public boolean isConsumed() { return consumed; }

  private int             id;
  private boolean         consumed;
  /** BWidget source of the event */
  private BWidget         source;
}
