// Stand-in for the data recovery module's error of a service in fault (data recovery module absent).
package javax.baja.dataRecovery;

public class DataRecoveryServiceInFaultException
  extends DataRecoveryException
{
  public DataRecoveryServiceInFaultException(String msg) { super(msg); }
}
