// Stand-in for the host framework's shared secret key (the framework core is absent): a named AES key that two ends share, encrypting text as base64 of IV and AES-GCM cipher text.
package javax.baja.nre.security;

import com.tridium.nre.security.SecretBytes;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class SharedSecretKey
{
  public static SharedSecretKey make(String name, byte[] key) { return new SharedSecretKey(name, key); }

  /** A new random 256 bit key. */
  public static SharedSecretKey make(String name)
  {
    byte[] key = new byte[32];
    RANDOM.nextBytes(key);
    return new SharedSecretKey(name, key);
  }

  private SharedSecretKey(String name, byte[] key)
  {
    this.name = name;
    this.key = new SecretKeySpec(key, "AES");
  }

  public String getName() { return name; }

  public byte[] getEncoded() { return key.getEncoded(); }

  public String encrypt(String text)
  {
    try
    {
      byte[] iv = new byte[12];
      RANDOM.nextBytes(iv);
      Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
      c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
      byte[] ct = c.doFinal(text.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + ct.length).put(iv).put(ct).array());
    }
    catch (GeneralSecurityException e)
    {
      throw new IllegalStateException(e);
    }
  }

  public String decrypt(String encrypted) throws GeneralSecurityException
  {
    byte[] all = Base64.getDecoder().decode(encrypted);
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, all, 0, 12));
    return new String(c.doFinal(all, 12, all.length - 12), StandardCharsets.UTF_8);
  }

  /** The IV followed by the AES-GCM cipher text of the secret. */
  public byte[] encrypt(SecretBytes secret)
    throws GeneralSecurityException
  {
    byte[] iv = new byte[12];
    RANDOM.nextBytes(iv);
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
    byte[] ct = c.doFinal(secret.get());
    return ByteBuffer.allocate(iv.length + ct.length).put(iv).put(ct).array();
  }

  /** Fails when the data was not encrypted with this key. */
  public SecretBytes decrypt(byte[] data)
    throws GeneralSecurityException
  {
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, data, 0, 12));
    return new SecretBytes(c.doFinal(data, 12, data.length - 12), false);
  }

  private static final SecureRandom RANDOM = new SecureRandom();

  private final String name;
  private final SecretKeySpec key;
}
