// Stand-in for the crypto core's key codec (crypto core absent): Base64 of the key's encoded form tagged with its algorithm, or PEM text.
package com.tridium.crypto.core.cert;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

public final class NKey
{
  /** "RSA:" or "EC:" and the Base64 PKCS#8 form of a private key. */
  public static String encodeToString(Key key)
  {
    return key.getAlgorithm() + ":" + Base64.getEncoder().encodeToString(key.getEncoded());
  }

  public static PrivateKey decodePrivateKey(String s)
    throws GeneralSecurityException
  {
    String[] p = s.split(":", 2);
    return KeyFactory.getInstance(p[0]).generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(p[1])));
  }

  /** A description of the key: its algorithm, encoding and values, a line each. */
  public static String toString(Key key)
  {
    return key + "\n";
  }

  public static NKey make(Key key)
  {
    return new NKey(key);
  }

  /** PKCS#8 "PRIVATE KEY" or X.509 "PUBLIC KEY" PEM text. */
  public String encodeToString()
  {
    String label = key instanceof PrivateKey ? "PRIVATE KEY" : "PUBLIC KEY";
    return "-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder(64, new byte[] { '\n' }).encodeToString(key.getEncoded())
           + "\n-----END " + label + "-----\n";
  }

  /** The RSA or EC key of PEM text. */
  public static Key decodeFromString(String pem)
    throws GeneralSecurityException
  {
    boolean priv = pem.contains("PRIVATE KEY-----");
    byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
    GeneralSecurityException last = null;
    for (String alg : new String[] { "RSA", "EC" })
    {
      try
      {
        KeyFactory f = KeyFactory.getInstance(alg);
        return priv ? f.generatePrivate(new PKCS8EncodedKeySpec(der)) : f.generatePublic(new X509EncodedKeySpec(der));
      }
      catch (GeneralSecurityException e)
      {
        last = e;
      }
    }
    throw last;
  }

  private NKey(Key key)
  {
    this.key = key;
  }

  private final Key key;
}
