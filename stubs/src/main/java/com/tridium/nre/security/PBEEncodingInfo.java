// Stand-in for the runtime's password based encryption (module absent): the public half of a PBE key, enough for the other end to check its pass phrase.
package com.tridium.nre.security;

public interface PBEEncodingInfo
{
  String getEncodedValidator();

  int getEncodingIterationCount();

  String getEncodingSaltHex();

  /** Whether the pass phrase derives the key this info was made from. */
  default boolean test(SecretChars passPhrase)
  {
    try
    {
      String hex = getEncodingSaltHex();
      byte[] salt = new byte[hex.length() / 2];
      for (int i = 0; i < salt.length; i++) salt[i] = (byte)Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      byte[] k = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
        .generateSecret(new javax.crypto.spec.PBEKeySpec(passPhrase.get(), salt, getEncodingIterationCount(), 256)).getEncoded();
      String v = java.util.Base64.getUrlEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA-256").digest(k));
      return java.security.MessageDigest.isEqual(v.getBytes(), getEncodedValidator().getBytes());
    }
    catch (Exception e)
    {
      return false;
    }
  }
}
