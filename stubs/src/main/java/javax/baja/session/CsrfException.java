// Stand-in for the host framework's CSRF check failure (session module absent).
package javax.baja.session;

public class CsrfException
  extends SecurityException
{
  public CsrfException(String message) { super(message); }
}
