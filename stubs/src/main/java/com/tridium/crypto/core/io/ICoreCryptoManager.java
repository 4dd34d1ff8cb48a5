// Stand-in for the crypto core's manager interface (crypto core absent): the stores and certificate generation.
package com.tridium.crypto.core.io;

import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.util.Version;

public interface ICoreCryptoManager
{
  /** The first version that generates certificates from a builder. */
  Version ADVANCED_CERT_GEN_VERSION = new Version("4.13");

  /** The version of the crypto manager; the stand-in's managers are all current. */
  default Version getCryptoManagerVersion() throws Exception { return ADVANCED_CERT_GEN_VERSION; }

  /** True when the manager talks to its key stores over a secure (TLS) connection; a local one is. */
  default boolean isSecure() { return true; }

  /** True when the manager can make key pairs and certificates. */
  default boolean canGenerateCertificate() { return true; }

  ICoreKeyStore getKeyStore() throws Exception;
  ICoreTrustStore getUserTrustStore() throws Exception;
  ICoreTrustStore getUserUntrustedStore() throws Exception;
  ICoreTrustStore getSystemTrustStore() throws Exception;
  ICoreExemptionStore getExemptionStore() throws Exception;
  ICoreProviderInfo getProviderInfo() throws Exception;

  /**
   * Starts generating a key pair and certificate into the key store under the builder's alias;
   * returns the request id, whose status is -1 (failed), 1 (running) or 2 (stored).
   */
  int generateSelfSignedCert(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars newPassword) throws Exception;

  /** As generateSelfSignedCert(builder, generator, newPassword); the key replaced under the alias is read with the existing password. */
  default int generateSelfSignedCert(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars existingPassword, SecretChars newPassword) throws Exception
  {
    return generateSelfSignedCert(builder, generator, newPassword);
  }

  /** Starts generating an RSA key pair of the parameters' size and a certificate of the parameters. */
  default int generateSelfSignedCert(com.tridium.crypto.core.cert.NCertificateParameters params) throws Exception
  {
    return generateSelfSignedCert(com.tridium.crypto.core.cert.CertUtils.createCertBuilderFromParameters(params),
      new com.tridium.crypto.core.cert.NRsaKeyPairGenerator(params.getKeySize()),
      params.getPassword() == null ? null : SecretChars.fromString(params.getPassword()));
  }

  int resetUserKeyStore() throws Exception;

  int getCertGenerationStatus(int requestId) throws Exception;

  NPKCS10CertificationRequest generateCSR(String alias, String passwd) throws Exception;
}
