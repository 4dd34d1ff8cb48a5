// Stand-in for the host framework's crypto manager lookup (the framework core is absent): the station's certificate manager service.
package javax.baja.security.crypto;

import com.tridium.platcrypto.core.BCertManagerService;

import javax.baja.sys.Sys;

public final class CertManagerFactory
{
  private CertManagerFactory() {}

  /** The station's certificate manager, or one with empty stores outside a station. */
  public static ICryptoManager getInstance()
  {
    return (ICryptoManager)Sys.findService(BCertManagerService.TYPE).orElse(DEFAULT);
  }

  private static final BCertManagerService DEFAULT = new BCertManagerService();
}
