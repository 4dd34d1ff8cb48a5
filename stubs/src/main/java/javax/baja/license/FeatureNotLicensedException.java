// Stand-in for the host framework's FeatureNotLicensedException (the framework core is absent).
package javax.baja.license;

public class FeatureNotLicensedException
  extends LicenseException
{
  public FeatureNotLicensedException(String msg) { super(msg); }
}
