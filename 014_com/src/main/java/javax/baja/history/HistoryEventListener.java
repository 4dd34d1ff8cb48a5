package javax.baja.history;

/**
 * HistoryEventListener hears the events of a history database.
 */
public interface HistoryEventListener
{
  /**
   * Called once for each event that a history database fires to this listener.
   */
  void historyEvent(BHistoryEvent event);
}
