package javax.baja.ui;

import javax.baja.ui.event.BInputEvent;

/**
 * CommandEvent carries the input event that invoked a command.
 */
public class CommandEvent
{
  /**
   * Nothing here checks the event, so it may be null.
   */
  public CommandEvent(BInputEvent event) { this.event = event; }

  public BInputEvent getInputEvent() { return event; }

  private final BInputEvent event;
}
