// Stand-in for the BACnet stack's service error (BACnet module absent): an error or reject a device answered with.
package javax.baja.bacnet;

public class BacnetException
  extends Exception
{
  public BacnetException(String message) { super(message); }
  public BacnetException(String message, Throwable cause) { super(message, cause); }
}
