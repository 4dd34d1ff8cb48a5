// Stand-in for the host framework's crypto manager (the framework core is absent).
package javax.baja.security.crypto;

import javax.baja.nre.security.ClientTlsParameters;
import javax.net.SocketFactory;

public interface ICryptoManager
{
  SocketFactory getClientSocketFactory(ClientTlsParameters parameters) throws Exception;

  /** The user key store: private keys with their certificates, by alias. */
  IKeyStore getKeyStore();

  /** The certificates the station's users trust, by alias. */
  IKeyStore getUserTrustStore();
}
