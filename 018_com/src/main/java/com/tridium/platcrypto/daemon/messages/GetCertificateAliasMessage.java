/*
 * Performs the same certificate lookup as FindCertificateMessage but uses the getCertificateAlias
 * action, and keeps its own copy of the key store type for getKeyStoreType.
 */
package com.tridium.platcrypto.daemon.messages;

import java.security.cert.X509Certificate;

/**
 * Get a client alias by certificate
 */
public class GetCertificateAliasMessage
  extends FindCertificateMessage
{
  public GetCertificateAliasMessage(String keystoreType, X509Certificate cert)
  {
    super(keystoreType, cert);
    this.keystoreType = keystoreType;
  }

  @Override
  public String getAction()
  {
    return "getCertificateAlias";
  }

  public String getKeyStoreType()
  {
    return keystoreType;
  }


  private final String keystoreType;
}
