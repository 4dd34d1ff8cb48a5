// Stand-in for the runtime's X.509 certificate wrapper interface (nre security absent).
package javax.baja.nre.security;

import java.security.cert.X509Certificate;

public interface IX509Certificate
{
  X509Certificate getCertificate();
}
