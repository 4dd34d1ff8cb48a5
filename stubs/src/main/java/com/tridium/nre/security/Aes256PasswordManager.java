// Stand-in for the runtime's password encoding (module absent): decrypts text that was encoded under a key ring alias.
package com.tridium.nre.security;

public final class Aes256PasswordManager
{
  public static Aes256PasswordManager getManager(KeyRing keyRing) { return new Aes256PasswordManager(keyRing); }

  private Aes256PasswordManager(KeyRing keyRing) { this.keyRing = keyRing; }

  /** The clear text of text encoded under the key ring's key for alias. */
  public String decrypt(String alias, String encoded) throws Exception
  {
    try (SecretChars chars = Aes256PasswordEncoderUtil.decodePassword(keyRing, alias, encoded))
    {
      return new String(chars.get());
    }
  }

  /** The data encrypted with the AES key and iv, by the cipher transformation. */
  public static byte[] encrypt(byte[] data, byte[] iv, byte[] key, String transformation) throws Exception
  {
    javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(transformation);
    c.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, iv));
    return c.doFinal(data);
  }

  /** The data decrypted with the AES key and iv, by the cipher transformation. */
  public static byte[] decrypt(byte[] key, byte[] data, byte[] iv, String transformation) throws Exception
  {
    javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(transformation);
    c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, iv));
    return c.doFinal(data);
  }

  private final KeyRing keyRing;
}
