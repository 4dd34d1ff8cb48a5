// Stand-in for the runtime's password encoding (module absent): AES-256-GCM under the key ring's key for an alias, as base64 of IV and cipher text.
package com.tridium.nre.security;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public final class Aes256PasswordEncoderUtil
{
  private Aes256PasswordEncoderUtil() {}

  /** The text of a password left at its default. */
  public static final String DEFAULT_PASSWORD = "";

  public static String encodePassword(KeyRing keyRing, String alias, SecretChars password) throws Exception
  {
    byte[] iv = new byte[12];
    new SecureRandom().nextBytes(iv);
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(Cipher.ENCRYPT_MODE, keyRing.getKey(alias), new GCMParameterSpec(128, iv));
    ByteBuffer plain = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password.get()));
    byte[] bytes = new byte[plain.remaining()];
    plain.get(bytes);
    byte[] ct = c.doFinal(bytes);
    return Base64.getEncoder().encodeToString(ByteBuffer.allocate(12 + ct.length).put(iv).put(ct).array());
  }

  public static SecretChars decodePassword(KeyRing keyRing, String alias, String encoded) throws Exception
  {
    byte[] all = Base64.getDecoder().decode(encoded);
    Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
    c.init(Cipher.DECRYPT_MODE, keyRing.getKey(alias), new GCMParameterSpec(128, all, 0, 12));
    CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(c.doFinal(all, 12, all.length - 12)));
    char[] result = new char[chars.remaining()];
    chars.get(result);
    return new SecretChars(result, false);
  }
}
