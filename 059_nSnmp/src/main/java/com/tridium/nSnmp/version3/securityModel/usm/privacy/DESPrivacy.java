package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CBC-DES for USM (RFC 3414 8.1): the first 8 octets of the privacy key are the DES key,
 * the last 8 the pre-IV, XORed with the salt sent as the privacy parameters.
 */
public class DESPrivacy
  extends UsmPrivacy
{
  /**
   * 16 octets of localized key: 8 for the DES key and 8 for the pre-IV.
   */
  public int getKeyLength() { return 16; }

  public byte[] crypt(boolean encrypt, byte[] data, byte[] privKey, int boots, int time, byte[] salt)
    throws Exception
  {
    byte[] iv = new byte[8];
    for (int i = 0; i < 8; i++) iv[i] = (byte)(privKey[8 + i] ^ salt[i]);
    // Outgoing data is zero-padded to whole 8-octet blocks, e.g. 45 octets to 48; the decoder
    // ignores the trailing padding.
    if (encrypt && data.length % 8 != 0) data = java.util.Arrays.copyOf(data, data.length + 8 - data.length % 8);
    // Incoming ciphertext must already be whole 8-octet blocks.
    if (!encrypt && data.length % 8 != 0) throw new IllegalArgumentException("DES data not a multiple of 8 octets");
    Cipher c = Cipher.getInstance("DES/CBC/NoPadding");
    c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(privKey, 0, 8, "DES"), new IvParameterSpec(iv));
    return c.doFinal(data);
  }

  /** DES salts are engine boots and a local counter. */
  public byte[] makeSalt(int boots)
  {
    byte[] salt = super.makeSalt(boots);
    // Boots replace the counter's first four octets; the last four stay from the counter.
    for (int i = 0; i < 4; i++) salt[i] = (byte)(boots >> (24 - 8 * i));
    return salt;
  }
}
