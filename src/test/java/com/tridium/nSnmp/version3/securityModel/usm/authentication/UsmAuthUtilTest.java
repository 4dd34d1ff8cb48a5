package com.tridium.nSnmp.version3.securityModel.usm.authentication;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class UsmAuthUtilTest
{
  static final byte[] ENGINE = hex("000000000000000000000002");
  static final byte[] PASS = "maplesyrup".getBytes(StandardCharsets.US_ASCII);

  /** RFC 3414 A.3.1 and A.3.2: the password localized to the engine id. */
  @Test
  public void keyLocalizationMatchesRfc3414Vectors()
  {
    // MD5 gives a 16-byte key and SHA a 20-byte key.
    assertEquals("527cd6c33166676ce127404e62603443", toHex(UsmAuthUtil.passwordTokey("MD5", PASS, ENGINE)));
    assertEquals("66601d078ded15c201cd9c0d751b652881f35eba", toHex(UsmAuthUtil.passwordTokey("SHA", PASS, ENGINE)));
    // AES-192/256 keys are extended with a hash of the localized key; AES-128 and DES use it as it is
    assertEquals(24, UsmAuthUtil.passwordTokey("SHA", PASS, ENGINE, "aes192").length);
    // A 32-byte key comes even from MD5's 16-byte localized key.
    assertEquals(32, UsmAuthUtil.passwordTokey("MD5", PASS, ENGINE, "aes256").length);
    assertArrayEquals(UsmAuthUtil.passwordTokey("SHA", PASS, ENGINE), UsmAuthUtil.passwordTokey("SHA", PASS, ENGINE, "des"));
  }

  @Test
  public void hmacAcceptsOnlyTheSignedMessage()
  {
    byte[] key = UsmAuthUtil.passwordTokey("SHA", PASS, ENGINE);
    byte[] msg = "scoped pdu".getBytes(StandardCharsets.US_ASCII);
    byte[] mac = UsmAuthUtil.authenticateOutgoingMsg("SHA", key, msg);
    // The MAC is cut to 12 octets, as RFC 3414 specifies for both HMAC variants.
    assertEquals(12, mac.length);
    assertTrue(UsmAuthUtil.authenticateIncomingMsg("SHA", key, msg, mac));
    // Flipping one bit of the message must make the same MAC fail.
    msg[0] ^= 1;
    assertFalse(UsmAuthUtil.authenticateIncomingMsg("SHA", key, msg, mac));
    // A MAC made with SHA must not verify under MD5 and its key.
    assertFalse(UsmAuthUtil.authenticateIncomingMsg("MD5", UsmAuthUtil.passwordTokey("MD5", PASS, ENGINE), msg, mac));
  }

  static byte[] hex(String s)
  {
    byte[] b = new byte[s.length() / 2];
    // Two hex digits make one byte; an odd trailing digit is ignored.
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  static String toHex(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
    return sb.toString();
  }
}
