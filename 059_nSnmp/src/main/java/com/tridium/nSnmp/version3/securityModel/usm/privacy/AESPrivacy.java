package com.tridium.nSnmp.version3.securityModel.usm.privacy;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES in 128-bit cipher feedback mode for USM (RFC 3826): the IV is engine boots,
 * engine time and the 64-bit salt sent as the privacy parameters.
 */
public class AESPrivacy
  extends UsmPrivacy
{
  public AESPrivacy(int keyLength) { this.keyLength = keyLength; }

  public int getKeyLength() { return keyLength; }

  public byte[] crypt(boolean encrypt, byte[] data, byte[] privKey, int boots, int time, byte[] salt)
    throws Exception
  {
    byte[] iv = new byte[16];
    // IV: boots in octets 0-3 and time in 4-7, both big-endian, then the 8 salt octets; e.g. boots
    // 1, time 300 give 00 00 00 01 00 00 01 2C.
    for (int i = 0; i < 4; i++)
    {
      iv[i] = (byte)(boots >> (24 - 8 * i));
      iv[i + 4] = (byte)(time >> (24 - 8 * i));
    }
    System.arraycopy(salt, 0, iv, 8, 8);
    // CFB needs no padding, so ciphertext is as long as the plaintext.
    Cipher c = Cipher.getInstance("AES/CFB/NoPadding");
    // Only the first keyLength octets of the localized key are used.
    c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(privKey, 0, keyLength, "AES"), new IvParameterSpec(iv));
    return c.doFinal(data);
  }

  private final int keyLength;
}
