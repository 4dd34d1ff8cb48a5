package javax.baja.history;

import javax.baja.sys.BajaRuntimeException;

/**
 * HistoryException reports a history that cannot be created, opened,
 * read or written.
 */
public class HistoryException
  extends BajaRuntimeException
{
  /**
   * Takes only a message; this constructor attaches no cause exception.
   */
  public HistoryException(String msg)
  {
    super(msg);
  }
}
