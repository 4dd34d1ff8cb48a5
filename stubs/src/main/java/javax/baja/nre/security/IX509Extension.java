// Stand-in for the runtime's X.509 extension interface (nre security absent).
package javax.baja.nre.security;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;

public interface IX509Extension
{
  ASN1ObjectIdentifier getOid();

  /** The extension's name. */
  String getIdentifier();

  boolean isCritical();

  /** The extension as JSON: {"oid", "critical", "value"}. */
  String getJSON();

  Extension getExtension();
}
