package com.tridium.gauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.InvalidKeyException;

import org.junit.Test;

/**
 * The time-based one-time tokens of RFC 6238 and the drift they allow.
 */
public class GoogleAuthenticatorTest
{
  @Test
  public void tokensOfRfc6238()
    throws Exception
  {
    // the RFC's SHA-1 key "12345678901234567890", in Base32, at its test times (six digits kept)
    GoogleAuthenticator g = new GoogleAuthenticator("GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ");
    // getToken takes a 30 s step count, not a time: 59 / 30 = step 1.
    assertEquals(287082, g.getToken(59 / 30));
    assertEquals(81804, g.getToken(1111111109L / 30));
    // The token is a number, so leading zeros drop: 005924 becomes 5924.
    assertEquals(5924, g.getToken(1234567890L / 30));
    assertEquals(279037, g.getToken(2000000000L / 30));
  }

  @Test
  public void oneStepOfDriftAllowed()
    throws Exception
  {
    // The key is given in lower case with spaces.
    GoogleAuthenticator g = new GoogleAuthenticator("jbsw y3dp ehpk 3pxp");
    // checkToken takes milliseconds while getToken takes a step, hence t / 30000.
    long t = 1_700_000_000_000L;
    long token = g.getToken(t / 30_000L);
    // One step of drift either way is accepted; two steps are refused.
    assertTrue(g.checkToken(token, t + 30_000L));
    assertTrue(g.checkToken(token, t - 30_000L));
    assertFalse(g.checkToken(token, t + 60_000L));
    assertFalse(g.checkToken(token, t - 60_000L));
  }

  @Test(expected = InvalidKeyException.class)
  public void keyNotBase32Refused()
    throws Exception
  {
    // A key with characters outside Base32 gives InvalidKeyException.
    new GoogleAuthenticator("not-base32!").checkToken(0);
  }
}
