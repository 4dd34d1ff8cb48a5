// Stand-in for the platform crypto module's crypto manager of the workbench applet (module absent): the runtime's own stores, which the applet reaches without files of its own.
package com.tridium.platcrypto.core;

import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreProviderInfo;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nre.security.SecretChars;

public class WbAppletCryptoManager
  implements ICoreCryptoManager
{
  public ICoreKeyStore getKeyStore() { return core.getKeyStore(); }
  public ICoreTrustStore getUserTrustStore() { return core.getUserTrustStore(); }
  public ICoreTrustStore getUserUntrustedStore() { return core.getUserUntrustedStore(); }
  public ICoreTrustStore getSystemTrustStore() { return core.getSystemTrustStore(); }
  public ICoreExemptionStore getExemptionStore() { return core.getExemptionStore(); }
  public ICoreProviderInfo getProviderInfo() { return core.getProviderInfo(); }
  public int generateSelfSignedCert(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars newPassword) throws Exception { return core.generateSelfSignedCert(builder, generator, newPassword); }
  public int resetUserKeyStore() throws Exception { return core.resetUserKeyStore(); }
  public int getCertGenerationStatus(int requestId) throws Exception { return core.getCertGenerationStatus(requestId); }
  public NPKCS10CertificationRequest generateCSR(String alias, String passwd) throws Exception { return core.generateCSR(alias, passwd); }

  private final CoreCryptoManager core = CoreCryptoManager.get();
}
