// Stand-in for the host framework's FeatureLicenseExpiredException (the framework core is absent): a feature whose licence has expired.
package javax.baja.license;

public class FeatureLicenseExpiredException
  extends LicenseException
{
  public FeatureLicenseExpiredException(String msg) { super(msg); }
}
