// Stand-in for the crypto core's key pair generator description (crypto core absent).
package com.tridium.crypto.core.cert;

import java.security.GeneralSecurityException;
import java.security.KeyPair;

public abstract class NKeyPairGenerator
{
  public abstract KeyPair generateKeyPair()
    throws GeneralSecurityException;

  /** The JCA name of the signature made with the generated private key. */
  public abstract String getSignatureAlgorithm();

  /** "RSA:2048" or "EC:secp256r1". */
  public abstract String encodeToString();

  public static NKeyPairGenerator decodeFromString(String s)
  {
    String[] p = s.split(":", 2);
    return p[0].equals("EC") ? new NEcdsaKeyPairGenerator(p[1]) : new NRsaKeyPairGenerator(Integer.parseInt(p[1]));
  }
}
