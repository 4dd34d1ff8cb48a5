// Stand-in for the BACnet stack's encoding error (BACnet module absent).
package javax.baja.bacnet.io;

public class AsnException
  extends Exception
{
  public AsnException(String message) { super(message); }
}
