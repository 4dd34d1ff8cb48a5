package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import java.security.SecureRandom;

/**
 * A USM privacy protocol: encrypts and decrypts scoped PDUs with a localized privacy key.
 */
public abstract class UsmPrivacy
{
  /** The privacy protocol of a UsmPrivacyProtocol tag (des, aes128, aes192, aes256). */
  public static UsmPrivacy make(String tag)
  {
    // Unknown tags fall back to AES-128; a null tag throws NullPointerException.
    switch (tag.toLowerCase())
    {
      case "des": return new DESPrivacy();
      case "aes192": return new AES192();
      case "aes256": return new AES256();
      default: return new AES128();
    }
  }

  public abstract int getKeyLength();

  public abstract byte[] crypt(boolean encrypt, byte[] data, byte[] privKey, int boots, int time, byte[] salt)
    throws Exception;

  /** A new 8-octet salt: a counter that starts at a random value. */
  public byte[] makeSalt(int boots)
  {
    // One counter for all protocols and instances, starting at a random value; octets are
    // big-endian, e.g. 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
    long s = salt.getAndIncrement();
    byte[] b = new byte[8];
    for (int i = 0; i < 8; i++) b[i] = (byte)(s >> (56 - 8 * i));
    return b;
  }

  private static final java.util.concurrent.atomic.AtomicLong salt = new java.util.concurrent.atomic.AtomicLong(new SecureRandom().nextLong());
}
