package javax.baja.ui.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * <code>BMouseEvent</code> indicates events related to use
 * of the mouse.
 */
@NiagaraType
public class BMouseEvent extends BInputEvent
{

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BMouseEvent.class);

 /**
  * The first number in the range of ids used for mouse events.
  */
  public final static int MOUSE_PRESSED = 501;
 /**
  * The second number in the range of ids used for mouse events.
  */
  public final static int MOUSE_RELEASED = 502;
 /**
  * The third number in the range of ids used for mouse events.
  */
  public final static int MOUSE_MOVED = 503;
 /**
  * The fourth number in the range of ids used for mouse events.
  */
  public final static int MOUSE_ENTERED = 504;
 /**
  * The fifth number in the range of ids used for mouse events.
  */
  public final static int MOUSE_EXITED = 505;
 /**
  * The sixth number in the range of ids used for mouse events.
  */
  public final static int MOUSE_DRAGGED = 506;
 /**
  * The last number in the range of ids used for mouse events.
  */
  public final static int MOUSE_WHEEL = 507;

 /**
  * The first of three additional mouse events.
  */
  public final static int MOUSE_PULSED = 510;
 /**
  * The second of three additional mouse events.
  */
  public final static int MOUSE_DRAG_STARTED = 511;
 /**
  * The last of three additional mouse events.
  */
  public final static int MOUSE_HOVER = 512;

/**
 * Construct a BMouseEvent object.
 * @param id the event's type
 * @param source the source of the event
 * @param modifiers the modifiers of the event
 * @param x the screen x position of the mouse
 * @param y the screen y position of the mouse
 * @param clickCount the click count
 * @param isPopupTrigger triggers popup if true
 */
  public BMouseEvent(
         int id,
         BWidget source,
         int modifiers,
         double x,
         double y,
         int clickCount,
         boolean isPopupTrigger)
  {
    super(id, source, modifiers);
    this.x             = x;
    this.y             = y;
    this.clickCount    = clickCount;
    this.isPopupTrigger= isPopupTrigger;
  }

/**
 * Construct a BMouseEvent object.
 * @param id the event's type
 * @param source the source of the event
 * @param when When was it generated?
 * @param modifiers the modifiers of the event
 * @param x the screen x position of the mouse
 * @param y the screen y position of the mouse
 * @param clickCount the click count
 * @param isPopupTrigger triggers popup if true
 */
  public BMouseEvent(
         int id,
         BWidget source,
         long when,
         int modifiers,
         double x,
         double y,
         int clickCount,
         boolean isPopupTrigger)
  {
    super(id, source, when, modifiers);
    this.x             = x;
    this.y             = y;
    this.clickCount    = clickCount;
    this.isPopupTrigger= isPopupTrigger;
  }

  /**
   * No-arg constructor leaves coordinates 0, clickCount 0 and isPopupTrigger false.
   */
  public BMouseEvent() {}

/**
 * Convert old button modifiers to the new
 * button modifiers.
 */
  @Override
  protected void setNewModifiers()
  {
    super.setNewModifiers();
    // button 2 mask -> button 2 down mask
    if ((modifiers & 8) != 0) {
      // Sets the button 2 down bit 0x800 whenever old bit 8 is set; the old bit is left in place,
      // so both stay set.
      modifiers |= 0x800;
    }
    // button 3 mask -> button 3 down mask
    if ((modifiers & 4) != 0) {
      // Old bit 4 adds the button 3 down bit 0x1000, for example modifiers 4 becomes 0x1004.
      modifiers |= 0x1000;
    }
  }

/**
 * Convert new button Down modifiers to the
 * old button modifiers.
 */
  @Override
  protected void setOldModifiers() {
    // The base class converts its own bits first; the button bits are then mapped here, so the two
    // conversions never overlap.
    super.setOldModifiers();
    // button 2 down mask -> button 2 mask
    if ((modifiers & 0x800) != 0) {
      // Only sets bits and never clears them, so calling both conversions in turn leaves the old
      // and new bits set together.
      modifiers |= 8;
    }
    // button 3 down mask -> button 3 mask
    if ((modifiers & 0x1000) != 0) {
      modifiers |= 4;
    }
  }

/**
 * Does this event contain the button1 modifier? <p> This method is merely
 *     a convenience for <code>(modifiersEx & BUTTON1_DOWN_MASK) != 0</code>
 */
  public boolean isButton1Down()
  { return (getModifiersEx() & 0x400) != 0; }
/**
 * Does this event contain the button2 modifier? <p> This method is merely
 *     a convenience for <code>(modifiersEx & BUTTON2_DOWN_MASK) != 0</code>
 */
  public boolean isButton2Down()
  { return (getModifiersEx() & 0x800) != 0; }
/**
 * Does this event contain the button3 modifier? <p> This method is merely
 *     a convenience for <code>(modifiersEx & BUTTON3_DOWN_MASK) != 0</code>
 */
  public boolean isButton3Down()
  { return (getModifiersEx() & 0x1000) != 0; }
/**
 * Does this event contain the button4 modifier? <p> This method is merely
 *     a convenience for <code>(modifiersEx & BUTTON4_DOWN_MASK) != 0</code>
 */
  public boolean isButton4Down()
  { return (getModifiersEx() & 0x4000) != 0; }
/**
 * Does this event contain the button5 modifier? <p> This method is merely
 *     a convenience for <code>(modifiersEx & BUTTON5_DOWN_MASK) != 0</code>
 */
  public boolean isButton5Down()
  { return (getModifiersEx() & 0x8000) != 0; }

/**
 * Get the X position of the mouse after the mouse event occurred.
 * @return the X position.
 */
  public double getX()
  { return x; }
/**
 * Get the Y position of the mouse after the mouse event occurred.
 * @return the Y position.
 */
  public double getY()
  { return y; }
/**
 * Get the number of clicks this event represents.
 * @return the number of clicks.
 */
  public int getClickCount()
  { return clickCount; }
/**
 * Was the event a popup event?
 * @return true if the event was a popup event.
 */
  public boolean isPopupTrigger()
  { return isPopupTrigger; }
/**
 * Return the string representation of this event.
 * @return the string representation of this event.
 */
  public String toString(Context cx)
  {
    // A missing source yields the text "null" before any other field is read, which keeps
    // getWidget().getType() below from failing.
    if (getWidget() == null)
      return "null";

    String id = "?";
    // Ids other than the ten listed constants print as "?"; 508 and 509 fall in the gap and have
    // no name.
    switch (getId()) {
      case MOUSE_PRESSED:      id = "MousePressed";      break;
      case MOUSE_RELEASED:     id = "MouseReleased";     break;
      case MOUSE_MOVED:        id = "MouseMoved";        break;
      case MOUSE_ENTERED:      id = "MouseEntered";      break;
      case MOUSE_EXITED:       id = "MouseExited";       break;
      case MOUSE_DRAGGED:      id = "MouseDragged";      break;
      case MOUSE_WHEEL:        id = "MouseWheel";        break;
      case MOUSE_PULSED:       id = "MousePulsed";       break;
      case MOUSE_DRAG_STARTED: id = "MouseDragStarted";  break;
      case MOUSE_HOVER:        id = "MouseHover";        break;
    }
    // Coordinates go through BDouble.toString with no context, and the modifier text comes after
    // the point.
    return id + " src=" + getWidget().getType()
            + " pt=" + BDouble.toString(x, null) + "," + BDouble.toString(y, null)
            + " mods=" + modifiersToString();
  }

  @Override
  public String modifiersToString()
  {
    StringBuilder sb = new StringBuilder(super.modifiersToString());
    // Each button held adds " n", so buttons 1 and 3 held on empty base text give "1 3" once
    // trimmed.
    if (isButton1Down()) sb.append(" 1");
    if (isButton2Down()) sb.append(" 2");
    if (isButton3Down()) sb.append(" 3");
    if (isButton4Down()) sb.append(" 4");
    if (isButton5Down()) sb.append(" 5");
    // Trim drops the leading space when the base text is empty.
    return sb.toString().trim();
  }

  /** X-coordinate position */
  private double    x;
  /** Y-coordinate position */
  private double    y;
  /** Number of clicks this event represents */
  private int       clickCount;
  /** Flag to indicate a popup menu should be raised */
  private boolean   isPopupTrigger;
}
