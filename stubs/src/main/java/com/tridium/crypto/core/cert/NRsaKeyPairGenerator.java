// Stand-in for the crypto core's RSA key pair generator (crypto core absent).
package com.tridium.crypto.core.cert;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

public class NRsaKeyPairGenerator
  extends NKeyPairGenerator
{
  public NRsaKeyPairGenerator(int keySize)
  {
    this.keySize = keySize;
  }

  @Override
  public KeyPair generateKeyPair()
    throws GeneralSecurityException
  {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
    gen.initialize(keySize);
    return gen.generateKeyPair();
  }

  @Override
  public String getSignatureAlgorithm()
  {
    return "SHA256withRSA";
  }

  @Override
  public String encodeToString()
  {
    return "RSA:" + keySize;
  }

  private final int keySize;
}
