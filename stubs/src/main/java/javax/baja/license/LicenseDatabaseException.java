// Stand-in for the host framework's licence database failure (the framework core is absent).
package javax.baja.license;

public class LicenseDatabaseException
  extends LicenseException
{
  public LicenseDatabaseException(String message) { super(message); }
}
