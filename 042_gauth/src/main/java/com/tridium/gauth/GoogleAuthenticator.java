package com.tridium.gauth;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time tokens (RFC 6238) of a Base32 secret key, as authenticator apps show them:
 * HMAC-SHA1 over 30 second steps, six digits.
 */
public class GoogleAuthenticator
{
  public GoogleAuthenticator(String secretKey)
  {
    this.secretKey = secretKey;
  }

  /** A new random secret key, Base32 encoded. */
  public static String generateSecretKey()
  {
    // 20 random bytes are 160 bits, which Base32 writes as exactly 32 characters (160 / 5), so the
    // padding step after the loop never runs for these keys.
    byte[] key = new byte[20];
    new SecureRandom().nextBytes(key);
    StringBuilder sb = new StringBuilder();
    int buffer = 0;
    int bits = 0;
    for (byte b : key)
    {
      buffer = (buffer << 8) | (b & 0xff);
      bits += 8;
      while (bits >= 5)
      {
        // The buffer keeps shifting left and older bits fall off the int. Only the low "bits" bits
        // are read, at most 12 of them, so nothing needed is lost.
        sb.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
        bits -= 5;
      }
    }
    if (bits > 0) sb.append(BASE32.charAt((buffer << (5 - bits)) & 31));
    return sb.toString();
  }

  /**
   * True when the token is that of the current time step or of the step before or after it, so
   * that a clock drift of up to one step is allowed.
   */
  public boolean checkToken(long token)
    throws InvalidKeyException, NoSuchAlgorithmException
  {
    return checkToken(token, System.currentTimeMillis());
  }

  boolean checkToken(long token, long timeMillis)
    throws InvalidKeyException, NoSuchAlgorithmException
  {
    // Example: at 90 000 ms the step is 90 / 30 = 3, and the tokens of steps 2, 3 and 4 are
    // accepted.
    long step = timeMillis / 1000L / TIME_STEP_SECONDS;
    for (int i = -WINDOW; i <= WINDOW; ++i)
      if (getToken(step + i) == token) return true;
    return false;
  }

  /** The token of a time step: dynamic truncation (RFC 4226) of the HMAC of the step count. */
  long getToken(long step)
    throws InvalidKeyException, NoSuchAlgorithmException
  {
    Mac mac = Mac.getInstance("HmacSHA1");
    mac.init(new SecretKeySpec(decode(secretKey), "HmacSHA1"));
    byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
    // The low four bits of the last byte give an offset of 0 to 15. With a 20-byte SHA-1 hash,
    // offset + 3 is at most 18 and stays in range.
    int offset = hash[hash.length - 1] & 0xf;
    // The top bit is cleared so the 31-bit value is non-negative before the modulo.
    int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
      | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
    // Six digits. Leading zeros are lost in the long, so the token 012345 compares as 12345.
    return binary % 1_000_000;
  }

  /** The bytes of a Base32 key (RFC 4648); case, spaces and padding are ignored. */
  private static byte[] decode(String key)
    throws InvalidKeyException
  {
    // A null key, or one that is blank after removing spaces and padding, is rejected. Lower-case
    // letters are accepted.
    String s = key == null ? "" : key.replace(" ", "").replace("=", "").toUpperCase();
    if (s.isEmpty()) throw new InvalidKeyException("Empty secret key");
    // Each character gives 5 bits, and the size is rounded down, so 32 characters give 20 bytes.
    // Trailing bits that do not fill a byte are dropped.
    ByteBuffer out = ByteBuffer.allocate(s.length() * 5 / 8);
    int buffer = 0;
    int bits = 0;
    for (char c : s.toCharArray())
    {
      int v = BASE32.indexOf(c);
      if (v < 0) throw new InvalidKeyException("Secret key is not Base32");
      buffer = (buffer << 5) | v;
      bits += 5;
      if (bits >= 8)
      {
        out.put((byte)(buffer >> (bits - 8)));
        bits -= 8;
      }
    }
    return out.array();
  }

  private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
  private static final int TIME_STEP_SECONDS = 30;
  private static final int WINDOW = 1;

  private final String secretKey;
}
