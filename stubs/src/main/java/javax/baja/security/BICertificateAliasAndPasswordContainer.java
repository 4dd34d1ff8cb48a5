// Stand-in for the host framework's holder of a certificate alias and password, called back when a certificate is signed (the framework core is absent).
package javax.baja.security;

import java.security.cert.X509Certificate;

import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

public interface BICertificateAliasAndPasswordContainer
  extends BInterface
{
  Property getCertificateAliasAndPasswordProperty(Context context);
  BPassword retrieveCertificatePassword(Property certAliasAndPasswordProperty, Context context);
  void certificateSigned(Property certAliasAndPasswordProperty, X509Certificate[] certificateChain, Context context);
  String supplyRecommendedCertificateAlias(String containerName, Context context);

  /** The alias the container recommends for its certificate, given its own name. */
  default String getRecommendedCertificateAlias(Context context)
  {
    return supplyRecommendedCertificateAlias(this instanceof javax.baja.sys.BComplex ? ((javax.baja.sys.BComplex)this).getName() : null, context);
  }

  javax.baja.sys.Type TYPE = javax.baja.sys.Sys.loadType(BICertificateAliasAndPasswordContainer.class);
}
