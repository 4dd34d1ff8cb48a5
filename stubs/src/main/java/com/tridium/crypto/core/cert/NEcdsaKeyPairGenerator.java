// Stand-in for the crypto core's elliptic curve key pair generator (crypto core absent).
package com.tridium.crypto.core.cert;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.ECGenParameterSpec;

public class NEcdsaKeyPairGenerator
  extends NKeyPairGenerator
{
  public NEcdsaKeyPairGenerator(String curve)
  {
    this.curve = curve;
  }

  @Override
  public KeyPair generateKeyPair()
    throws GeneralSecurityException
  {
    KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
    gen.initialize(new ECGenParameterSpec(curve));
    return gen.generateKeyPair();
  }

  @Override
  public String getSignatureAlgorithm()
  {
    return "SHA256withECDSA";
  }

  @Override
  public String encodeToString()
  {
    return "EC:" + curve;
  }

  private final String curve;
}
