package javax.baja.alarm;

import javax.baja.sys.BajaRuntimeException;

/**
 * AlarmException reports a failure of the alarm service or an alarm database.
 */
public class AlarmException
  extends BajaRuntimeException
{
  public AlarmException(String msg)
  {
    super(msg);
  }

  /**
   * Wraps a lower failure, such as an I/O error, keeping it as the cause.
   */
  public AlarmException(Throwable cause)
  {
    super(cause);
  }

  public AlarmException(String msg, Throwable cause)
  {
    super(msg, cause);
  }
}
