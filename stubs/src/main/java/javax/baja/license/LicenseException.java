// Stand-in for the host framework's licence failure (the framework core is absent).
package javax.baja.license;

import javax.baja.sys.BajaRuntimeException;

public class LicenseException
  extends BajaRuntimeException
{
  public LicenseException(String msg) { super(msg); }
}
