package javax.baja.ui;

import javax.baja.naming.BOrd;
import javax.baja.ui.event.BInputEvent;

/**
 * HyperlinkInfo is a request to a shell to go to an ord, with the input
 * event that asked for it (which may say to open a new tab or window).
 */
public class HyperlinkInfo
{
  /**
   * A request with no input event; getEvent then returns null.
   */
  public HyperlinkInfo(BOrd ord) { this(ord, null); }

  public HyperlinkInfo(BOrd ord, BInputEvent event)
  {
    this.ord = ord;
    this.event = event;
  }

  public BOrd getOrd() { return ord; }
  public BInputEvent getEvent() { return event; }

  /**
   * Throws NullPointerException when the ord is null.
   */
  public String toString() { return ord.toString(); }

  private final BOrd ord;
  private final BInputEvent event;
}
