package com.tridium.nSnmp.version3.securityModel.usm;

import com.tridium.nSnmp.snmptypes.Ber;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.securityModel.SnmpUserSecurityModel;
import com.tridium.nSnmp.version3.securityModel.usm.authentication.UsmAuthUtil;
import com.tridium.nSnmp.version3.securityModel.usm.privacy.UsmPrivacy;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUser;
import com.tridium.nSnmp.version3.securityModel.usmUser.BUsmUserTable;

import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Logger;

/**
 * The user-based security model (RFC 3414): HMAC-96 authentication with keys localized
 * to the authoritative engine, and DES/AES privacy of the scoped PDU.
 */
public class UsmSecurity
  implements SnmpUserSecurityModel
{
  /**
   * One shared instance; it keeps no per-message state.
   */
  public static UsmSecurity getUsmSecurityInstance() { return INSTANCE; }

  private UsmSecurity() {}

  public void generateRequestMsg(SnmpV3Message message)
    throws USMException
  {
    try
    {
      secure(message);
    }
    catch (USMException e)
    {
      // USMExceptions pass through unchanged; any other failure becomes one carrying its text.
      throw e;
    }
    catch (Exception e)
    {
      throw new USMException("cannot secure message: " + e);
    }
  }

  public void generateResponseMsg(SnmpV3Message message)
  {
    try
    {
      secure(message);
    }
    catch (Exception e)
    {
      // A response that cannot be secured is only logged; the caller is not told.
      logger.warning("cannot secure response: " + e);
    }
  }

  public int processingIncomingMsg(SnmpV3Message message)
  {
    // Only the auth and priv bits count; the reportable bit is masked off.
    int level = message.getMsgFlag() & 3;
    // Without credentials on the message, the user table supplies them; an unknown user or too low
    // a level fails as authentication.
    if (message.getAuthProtocol() == null && !fillFromUserTable(message, level)) return 1;
    byte[] engineId = message.getMsgAuthoritativeEngineID();
    String alg = digestName(message.getAuthProtocol());
    if ((level & SnmpV3Message.FLAG_AUTH) != 0)
    {
      int off = message.getAuthParamsOffset();
      byte[] raw = message.getWholeMsg();
      // An authenticated message needs its decoded wire form and exactly UsmAuthUtil.MD_LENGTH
      // octets of MAC.
      if (off < 0 || raw == null || message.getAuthParams().length != UsmAuthUtil.MD_LENGTH) return 1;
      // The MAC covers the message with its own MAC field zeroed; the copy leaves wholeMsg as
      // received.
      raw = raw.clone();
      java.util.Arrays.fill(raw, off, off + UsmAuthUtil.MD_LENGTH, (byte)0);
      byte[] key = UsmAuthUtil.passwordTokey(alg, bytes(message.getAuthPass()), engineId);
      if (!UsmAuthUtil.authenticateIncomingMsg(alg, key, raw, message.getAuthParams())) return 1;
    }
    if ((level & SnmpV3Message.FLAG_PRIV) != 0)
    {
      try
      {
        UsmPrivacy priv = UsmPrivacy.make(message.getPrivProtocol());
        // The privacy key is localized with the authentication digest and the privacy protocol.
        byte[] key = UsmAuthUtil.passwordTokey(alg, bytes(message.getPrivPass()), engineId, message.getPrivProtocol());
        byte[] plain = priv.crypt(false, message.getEncryptedPdu(), key, message.getEngineBoots(), message.getEngineTime(),
          message.getPrivParams());
        message.decodeScopedPdu(new Ber.Reader(plain));
      }
      catch (Exception e)
      {
        // Any decryption or decoding failure reports 2.
        return 2;
      }
    }
    return 0;
  }

  /** Encrypts the scoped PDU when privacy is on, then signs the whole message when authentication is on. */
  private void secure(SnmpV3Message message)
    throws Exception
  {
    int level = message.getMsgFlag() & 3;
    // Clears what an earlier call left, so a message resent after a report gets no stale MAC or
    // ciphertext.
    message.setWholeMsg(null);
    message.setEncryptedPdu(null);
    message.setAuthParams(new byte[0]);
    message.setPrivParams(new byte[0]);
    // noAuthNoPriv goes out in the plain encoding.
    if (level == 0) return;
    if (message.getAuthProtocol() == null) throw new USMException("no credentials for user " + message.getUserSecurityName());
    byte[] engineId = message.getMsgAuthoritativeEngineID();
    String alg = digestName(message.getAuthProtocol());
    // Encryption comes first because the MAC covers msgData, which then is the ciphertext.
    if ((level & SnmpV3Message.FLAG_PRIV) != 0)
    {
      UsmPrivacy priv = UsmPrivacy.make(message.getPrivProtocol());
      byte[] key = UsmAuthUtil.passwordTokey(alg, bytes(message.getPrivPass()), engineId, message.getPrivProtocol());
      // A new salt for each message; it is sent as the privacy parameters and is needed to
      // decrypt.
      byte[] salt = priv.makeSalt(message.getEngineBoots());
      message.setEncryptedPdu(priv.crypt(true, message.encodeScopedPduData(), key, message.getEngineBoots(),
        message.getEngineTime(), salt));
      message.setPrivParams(salt);
    }
    byte[] key = UsmAuthUtil.passwordTokey(alg, bytes(message.getAuthPass()), engineId);
    // Signs the encoding with MD_LENGTH zero octets as the MAC, the same form
    // processingIncomingMsg rebuilds.
    byte[] mac = UsmAuthUtil.authenticateOutgoingMsg(alg, key, message.encodeWith(new byte[UsmAuthUtil.MD_LENGTH]));
    message.setAuthParams(mac);
    // The signed bytes become the wire form, so encode() sends exactly what was signed.
    message.setWholeMsg(message.encodeWith(mac));
  }

  /** The agent's credentials of the message's user; false for an unknown user or a level below the user's. */
  private static boolean fillFromUserTable(SnmpV3Message message, int level)
  {
    BUsmUserTable table = BUsmUserTable.getUsmUserTable();
    BUsmUser user = table == null ? null : table.getUser(message.getUserSecurityName());
    if (user == null) return false;
    String userLevel = user.getSecurityLevel().getTag();
    // The user's level as flag bits; e.g. an authNoPriv message (1) is refused for an authPriv
    // user (3).
    int needed = userLevel.equals("authPriv") ? 3 : userLevel.equals("authNoPriv") ? 1 : 0;
    if (level < needed) return false;
    // Passphrases are read inside doPrivileged, so callers' own permissions do not limit the read.
    message.setCredentials(user.getAuthenticationProtocol().getTag(),
      AccessController.doPrivileged((PrivilegedAction<String>)user.getAuthenticationPassphrase()::getValue),
      user.getPrivacyProtocol().getTag(),
      AccessController.doPrivileged((PrivilegedAction<String>)user.getPrivacyPassphrase()::getValue));
    return true;
  }

  /** The message digest of an authentication protocol tag ("sha" or "md5"). */
  static String digestName(String protocol)
  {
    // Anything but "md5", null included, selects SHA.
    return protocol != null && protocol.equalsIgnoreCase("md5") ? "MD5" : "SHA";
  }

  private static byte[] bytes(String s) { return (s == null ? "" : s).getBytes(StandardCharsets.UTF_8); }

  private static final UsmSecurity INSTANCE = new UsmSecurity();
  private static final Logger logger = Logger.getLogger("snmp.agent");
}
