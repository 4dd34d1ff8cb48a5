package javax.baja.ui;

/**
 * UnboundException is thrown when a widget is asked for what only a bound widget has.
 */
public class UnboundException
  extends RuntimeException
{
  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public UnboundException() {}

  public UnboundException(String msg) { super(msg); }
}
