// Stand-in for the runtime's password based encryption (module absent): an AES key derived from a pass phrase with PBKDF2, wiped when closed.
package com.tridium.nre.security;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.baja.nre.util.TextUtil;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class PBEEncodingKey
  implements PBEEncodingInfo, ISecretBytesSupplier, AutoCloseable
{
  /** A key for the pass phrase with a new random salt. */
  public static PBEEncodingKey make(char[] passPhrase) throws Exception
  {
    byte[] salt = new byte[16];
    new SecureRandom().nextBytes(salt);
    return new PBEEncodingKey(passPhrase.clone(), salt, 10000);
  }

  private PBEEncodingKey(char[] passPhrase, byte[] salt, int iterations) throws Exception
  {
    this.passPhrase = passPhrase;
    this.salt = salt;
    this.iterations = iterations;
    byte[] k = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(passPhrase, salt, iterations, 256)).getEncoded();
    key = new SecretKeySpec(k, "AES");
    validator = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(k));
  }

  public SecretKeySpec getKey() { return key; }
  public SecretBytes get() { return new SecretBytes(key.getEncoded(), false); }
  public String getPassPhrase() { return new String(passPhrase); }
  public String getEncodedValidator() { return validator; }
  public int getEncodingIterationCount() { return iterations; }
  public String getEncodingSaltHex() { return TextUtil.bytesToHexString(salt); }

  public ISecretBytesSupplier newCopy()
  {
    try
    {
      return new PBEEncodingKey(passPhrase.clone(), salt, iterations);
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  public boolean isClosed() { return closed; }

  public void close()
  {
    Arrays.fill(passPhrase, '\0');
    closed = true;
  }

  private final char[] passPhrase;
  private final byte[] salt;
  private final int iterations;
  private final SecretKeySpec key;
  private final String validator;
  private boolean closed;
}
