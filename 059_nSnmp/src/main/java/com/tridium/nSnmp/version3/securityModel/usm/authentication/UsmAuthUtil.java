package com.tridium.nSnmp.version3.securityModel.usm.authentication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UsmAuthUtil {


  /**
   * 64 bytes is the digest input block size. It is used for the HMAC pads and for the chunks of
   * the passphrase expansion.
   */
  public static final int BLOCK_LENGTH = 64;
  /**
   * Only the first 12 bytes of the HMAC output are kept, both when sending and when comparing.
   */
  public static final int MD_LENGTH    = 12;

  /////////////////////////////////////////////////////////////////
  // Create a MessageDigest object
  /////////////////////////////////////////////////////////////////

  public static MessageDigest getDigestObject(String _AuthProtocolName)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance(_AuthProtocolName);
      return md;
    }
    catch (NoSuchAlgorithmException nsae)
    {
      // An unknown algorithm name surfaces as InternalError. That is an Error, not an Exception,
      // so catch(Exception) blocks do not catch it.
      throw new InternalError(_AuthProtocolName + " is not supported");
    }
  }

  /**
   * Authenticates the outgoing message using protocol.
   *
   * @param _AuthProtocolName Name of the protocol
   * @param _AuthKey authentication key
   * @param message message to be hashed
   * @return message digest
   */
  public static byte[] authenticateOutgoingMsg(String _AuthProtocolName,byte[] _AuthKey, byte[] message) {
    // HMAC over the given digest. Keys longer than 64 bytes are hashed first, and shorter ones
    // behave as if zero-padded to 64, so padding bytes become plain 0x36 and 0x5c. A null key
    // fails here with NullPointerException.
    byte[]         macDigest = new byte[MD_LENGTH];
    int            i, keyLength = _AuthKey.length;
    MessageDigest  md = getDigestObject(_AuthProtocolName);
    byte[] authKey = _AuthKey;
    byte[] kIpad = new byte[BLOCK_LENGTH];
    byte[] kOpad = new byte[BLOCK_LENGTH];
    byte[] digest = null;

    // Keys shorter than 8 bytes are rejected before any hashing.
    checkAuthKey(authKey);

    if (keyLength > BLOCK_LENGTH) {
      md.update(authKey);
      authKey = md.digest();
    }

    for (i = 0; i < BLOCK_LENGTH; i++) {
      if (i < authKey.length) {
        kIpad[i] = (byte) (authKey[i] ^ (byte) 0x36);
        kOpad[i] = (byte) (authKey[i] ^ (byte) 0x5c);
      } else {
        kIpad[i] = (byte) 0x36;
        kOpad[i] = (byte) 0x5c;
      }
    }

    md.update(kIpad);
    md.update(message);
    byte[] digest1 = md.digest();
    md.reset();

    md.update(kOpad);
    md.update(digest1);
    digest = md.digest();

    // Truncation example: a 20-byte SHA output keeps only bytes 0 to 11.
    for (i = 0; i < MD_LENGTH; i++) {
      macDigest[i] = digest[i];
    }

    return macDigest;
  }

  private static void checkAuthKey(byte[] authKey) {
    if (authKey.length < 8)
      throw new RuntimeException("AuthKey Length should must be of 16 octets");
  }


  /**
   * Authenticates the incoming message using protocol and authentication key. Create the digest
   * and compares it with digest present with message
   *
   * @param _AuthProtocolName Name of the protocol
   * @param _AuthKey authentication key
   * @param message message that is hashed
   * @param originaldigest digest used to hash
   * @return If authentication success then returns true else return false
   */
  public static boolean authenticateIncomingMsg(String _AuthProtocolName,byte[] _AuthKey, byte[] message, byte[] originaldigest)
  {
    boolean isAuthentic = false;
    // The received digest matches only if it equals exactly the 12 bytes computed here. A null
    // digest always yields false.
    byte[] newDigest = authenticateOutgoingMsg(_AuthProtocolName,_AuthKey, message);
    if(newDigest != null && originaldigest != null)
    {
      isAuthentic = MessageDigest.isEqual(newDigest, originaldigest);
    }

    return isAuthentic;
  }


  /**
   * generate the localized key from Passphrase
   *
   * @param _AuthProtocolName Name of the Authentication protocol.
   * @param _PassPhrase Passphrase of the user.
   * @param engineID Local engine ID
   * @param _PrivacyProtocolName Privacy protocol name
   * @return Localized key
   */
  public static byte[] passwordTokey(String _AuthProtocolName, byte[] _PassPhrase,byte[] engineID,String _PrivacyProtocolName)
  {
    byte[] key=passwordTokey( _AuthProtocolName,  _PassPhrase, engineID);

    // AES128 and DES use the localized key as it is. Only AES192 and AES256 lengthen it by
    // appending bytes from a hash of the key itself.
    if(!(_PrivacyProtocolName.equalsIgnoreCase("AES128") || _PrivacyProtocolName.equalsIgnoreCase("DES")))
    {
      if(_PrivacyProtocolName.equalsIgnoreCase("AES192"))
      {
        byte[] key1=new byte[24];
        // With SHA, 20 key bytes plus the first 4 of hash(key) give 24 bytes, and AES256 takes 20
        // plus 12 to give 32. With MD5 it is 16 plus 8, and 16 plus 16.
        byte[] keyTemp=generateHashKey(  _AuthProtocolName, key);
        try
        {
          if(_AuthProtocolName.equalsIgnoreCase("MD5"))
          {
            System.arraycopy(key, 0, key1, 0, 16);
            System.arraycopy(keyTemp, 0, key1, 16, 8);
          }
          if(_AuthProtocolName.equalsIgnoreCase("SHA"))
          {
            System.arraycopy(key, 0, key1, 0, 20);
            System.arraycopy(keyTemp, 0, key1, 20, 4);
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        return key1;
      }
      else if(_PrivacyProtocolName.equalsIgnoreCase("AES256"))
      {
        byte[] key1=new byte[32];
        byte[] keyTemp=generateHashKey(  _AuthProtocolName, key);
        try
        {
          if(_AuthProtocolName.equalsIgnoreCase("MD5"))
          {
            System.arraycopy(key, 0, key1, 0, 16);
            System.arraycopy(keyTemp, 0, key1, 16, 16);

          }
          if(_AuthProtocolName.equalsIgnoreCase("SHA"))
          {
            System.arraycopy(key, 0, key1, 0, 20);
            System.arraycopy(keyTemp, 0, key1, 20, 12);
          }
        }
        catch(Exception e)
        {
          e.printStackTrace();
        }
        return key1;
      }
    }

    return key;
  }


  private static byte[] generateHashKey(String _AuthProtocolName, byte[]key)
  {
    MessageDigest md = getDigestObject(_AuthProtocolName);
    byte[] digest = md.digest(key);
    return digest;
  }


  /**
   * generate the localized key from Passphrase
   *
   * @param _AuthProtocolName Name of the protocol.
   * @param _PassPhrase Passphrase of the user.
   * @param engineID Local engine ID
   * @return Localized key
   */
  public static byte[] passwordTokey(String _AuthProtocolName,byte[] _PassPhrase,byte[] engineID)
  {
    // The passphrase is repeated cyclically over 1048576 bytes (16384 blocks of 64) and hashed.
    // The result is then localized as hash(digest, engineID, digest). An empty passphrase makes
    // the modulo throw ArithmeticException.
    MessageDigest md = getDigestObject(_AuthProtocolName);
    byte[] digest = null;
    byte[] buff = new byte[BLOCK_LENGTH];
    int pwd_index = 0;

    for (int count = 0; count < OneMegaByteDataLength; count += BLOCK_LENGTH) {
      for (int i = 0; i < BLOCK_LENGTH; i++) {
        buff[i] = _PassPhrase[pwd_index++ % _PassPhrase.length];
      }
      md.update(buff);
    }

    digest = md.digest();
    md.reset();
    md.update(digest);
    md.update(engineID);
    md.update(digest);
    digest = md.digest();
    return digest;
  }
  private static long OneMegaByteDataLength = 1048576;


}
