// Stand-in for the data recovery module's error (data recovery module absent).
package javax.baja.dataRecovery;

import javax.baja.sys.BajaRuntimeException;

public class DataRecoveryException
  extends BajaRuntimeException
{
  public DataRecoveryException(String msg) { super(msg); }
  public DataRecoveryException(String msg, Throwable cause) { super(msg, cause); }
}
