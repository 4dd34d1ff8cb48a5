package com.tridium.nSnmp.version3.dto;

import com.tridium.nSnmp.BSnmpDevice;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.snmptypes.Ber;

import java.nio.charset.StandardCharsets;

/**
 * An SNMPv3 message (RFC 3412): global data, the USM security parameters
 * (RFC 3414) and the scoped PDU, plain or encrypted.
 */
public class SnmpV3Message
  extends SnmpPDU
{
  public static final int FLAG_AUTH = 0x01;
  public static final int FLAG_PRIV = 0x02;

  /**
   * No device: engine id and user name stay empty and credentials null.
   */
  public SnmpV3Message() { setVersion(3); }

  /** A request to the device with its USM user: name, level, protocols and passphrases, engine id. */
  public SnmpV3Message(BSnmpDevice dev, int command)
  {
    super(dev, command);
    setVersion(3);
    userSecurityName = dev.getUserName();
    contextName = dev.getContextName();
    // A missing engine id gives an empty array, which makes the communicator discover the engine.
    msgAuthoritativeEngineID = hexToBytes(dev.getEngineID());
    // Credentials are looked up by engine id; without a match they stay null, and securing a
    // message whose flags ask for authentication then throws.
    BSnmpDevice.User user = BSnmpDevice.userTable.get(dev.getEngineID());
    String level = dev.getSecurityLevel().getTag();
    // Any other tag is noAuthNoPriv; authPriv gives 3.
    securityLevel = level.equals("authPriv") ? FLAG_AUTH | FLAG_PRIV : level.equals("authNoPriv") ? FLAG_AUTH : 0;
    if (user != null)
      setCredentials(user.getAuthProtocol(), user.getAuthPass(), user.getPrivProtocol(), user.getPrivPass());
  }

  public void setCredentials(String authProtocol, String authPass, String privProtocol, String privPass)
  {
    this.authProtocol = authProtocol;
    this.authPass = authPass;
    this.privProtocol = privProtocol;
    this.privPass = privPass;
  }

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  /** The plain scoped PDU: context engine id, context name and the PDU. */
  public byte[] encodeScopedPduData()
  {
    // A missing context engine id is encoded as an empty octet string.
    return Ber.seq(Ber.SEQUENCE, Ber.octets(contextId == null ? new byte[0] : contextId),
      Ber.octets(contextName.getBytes(StandardCharsets.UTF_8)), encodePdu());
  }

  /** The whole message with the given authentication parameters; msgData is the encrypted PDU when privacy is on. */
  public byte[] encodeWith(byte[] authParams)
  {
    // msgFlags goes out as a one-octet string, as RFC 3412 requires.
    byte[] global = Ber.seq(Ber.SEQUENCE, Ber.integer(Ber.INTEGER, msgID), Ber.integer(Ber.INTEGER, msgMaxSize),
      Ber.octets(new byte[] { msgFlag }), Ber.integer(Ber.INTEGER, msgSecurityModel));
    // The MAC is computed over this encoding with zeroed auth params and then sent with the real
    // ones, so both encodings must match except in those octets.
    byte[] secParams = Ber.seq(Ber.SEQUENCE, Ber.octets(msgAuthoritativeEngineID), Ber.integer(Ber.INTEGER, engineBoots),
      Ber.integer(Ber.INTEGER, engineTime), Ber.octets(userSecurityName.getBytes(StandardCharsets.UTF_8)),
      Ber.octets(authParams), Ber.octets(privParams));
    // Once set, the ciphertext replaces the plain scoped PDU as msgData.
    byte[] data = encryptedPdu != null ? Ber.octets(encryptedPdu) : encodeScopedPduData();
    return Ber.seq(Ber.SEQUENCE, Ber.integer(Ber.INTEGER, 3), global, Ber.octets(secParams), data);
  }

  /** The prepared wire form when the security model made one, else the plain encoding. */
  public byte[] encode()
  {
    // wholeMsg holds the signed or received bytes; field changes after it is set do not reach the
    // wire until it is cleared.
    return wholeMsg != null ? wholeMsg : encodeWith(authParams);
  }

  /** Reads a version 3 message; the version is already read from msg. */
  public void decodeV3(byte[] data, int length, Ber.Reader msg)
  {
    // The received bytes are kept so the MAC can be checked against the exact wire encoding.
    wholeMsg = java.util.Arrays.copyOf(data, length);
    Ber.Reader global = msg.enter(Ber.SEQUENCE);
    msgID = global.readInt();
    msgMaxSize = global.readInt();
    byte[] flags = global.readOctets();
    msgFlag = flags.length > 0 ? flags[0] : 0;
    msgSecurityModel = global.readInt();
    msg.next();
    int secStart = msg.position();
    // A reader over wholeMsg itself, so positions taken from it, such as the auth params offset,
    // index wholeMsg.
    Ber.Reader sec = new Ber.Reader(wholeMsg, secStart, secStart + msg.length()).enter(Ber.SEQUENCE);
    // Consumes the security parameters in msg, so it continues at msgData.
    msg.content();
    msgAuthoritativeEngineID = sec.readOctets();
    engineBoots = sec.readInt();
    engineTime = sec.readInt();
    userSecurityName = new String(sec.readOctets(), StandardCharsets.UTF_8);
    sec.next();
    // Start of the MAC octets inside wholeMsg; they are zeroed when the MAC is checked.
    authParamsOffset = sec.position();
    authParams = sec.content();
    privParams = sec.readOctets();
    // With privacy, msgData is ciphertext that the security model decrypts later.
    if ((msgFlag & FLAG_PRIV) != 0) encryptedPdu = msg.readOctets();
    else decodeScopedPdu(msg);
  }

  /** Reads the scoped PDU (after decryption, trailing padding is ignored). */
  public void decodeScopedPdu(Ber.Reader r)
  {
    Ber.Reader scoped = r.enter(Ber.SEQUENCE);
    contextId = scoped.readOctets();
    contextName = new String(scoped.readOctets(), StandardCharsets.UTF_8);
    decodePdu(scoped);
  }

  /** The matching key of a response: the message id. */
  public int getMatchKey() { return msgID; }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  public int getMsgID() { return msgID; }
  public void setMsgID(int v) { msgID = v; }
  public int getMsgMaxSize() { return msgMaxSize; }
  public byte getMsgFlag() { return msgFlag; }
  public void setMsgFlag(byte v) { msgFlag = v; }
  public int getMsgSecurityModel() { return msgSecurityModel; }
  public void setMsgSecurityModel(int v) { msgSecurityModel = v; }
  public byte[] getMsgAuthoritativeEngineID() { return msgAuthoritativeEngineID; }
  public void setMsgAuthoritativeEngineID(byte[] v) { msgAuthoritativeEngineID = v; }
  public int getEngineBoots() { return engineBoots; }
  public void setEngineBoots(int v) { engineBoots = v; }
  public int getEngineTime() { return engineTime; }
  public void setEngineTime(int v) { engineTime = v; }
  public String getUserSecurityName() { return userSecurityName; }
  public void setUserSecurityName(String v) { userSecurityName = v; }
  public byte[] getAuthParams() { return authParams; }
  public void setAuthParams(byte[] v) { authParams = v; }
  public int getAuthParamsOffset() { return authParamsOffset; }
  public byte[] getPrivParams() { return privParams; }
  public void setPrivParams(byte[] v) { privParams = v; }
  public byte[] getEncryptedPdu() { return encryptedPdu; }
  public void setEncryptedPdu(byte[] v) { encryptedPdu = v; }
  public byte[] getWholeMsg() { return wholeMsg; }
  public void setWholeMsg(byte[] v) { wholeMsg = v; }
  public byte[] getContextId() { return contextId; }
  public void setContextId(byte[] v) { contextId = v; }
  public String getContextName() { return contextName; }
  public void setContextName(String v) { contextName = v; }
  public byte[] getScopedPduData() { return scopedPduData; }
  public void setScopedPduData(byte[] v) { scopedPduData = v; }
  /** The security level as message flag bits: 0 noAuthNoPriv, 1 authNoPriv, 3 authPriv. */
  public int getSecurityLevel() { return securityLevel; }
  public void setSecurityLevel(int v) { securityLevel = v; }
  public boolean isDiscoveryMode() { return discoveryMode; }
  public void setDiscoveryMode(boolean v) { discoveryMode = v; }
  public String getAuthProtocol() { return authProtocol; }
  public String getAuthPass() { return authPass; }
  public String getPrivProtocol() { return privProtocol; }
  public String getPrivPass() { return privPass; }

  public static byte[] hexToBytes(String s)
  {
    byte[] b = new byte[s == null ? 0 : s.length() / 2];
    // Two hex digits per octet, e.g. "0A1B" gives 0x0A, 0x1B; null gives an empty array, an odd
    // last digit is dropped and non-hex text throws.
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  private int msgID;
  /**
   * The largest UDP payload over IPv4: 65535 less 20 IP and 8 UDP header octets.
   */
  private int msgMaxSize = 65507;
  private byte msgFlag;
  /**
   * Security model 3 is USM.
   */
  private int msgSecurityModel = 3;
  private byte[] msgAuthoritativeEngineID = new byte[0];
  private int engineBoots;
  private int engineTime;
  private String userSecurityName = "";
  private byte[] authParams = new byte[0];
  /**
   * -1 until a message is decoded; the security model then rejects an authenticated message.
   */
  private int authParamsOffset = -1;
  private byte[] privParams = new byte[0];
  private byte[] encryptedPdu;
  private byte[] wholeMsg;
  private byte[] contextId;
  private String contextName = "";
  private byte[] scopedPduData;
  private int securityLevel;
  private boolean discoveryMode;
  private String authProtocol;
  private String authPass;
  private String privProtocol;
  private String privPass;
}
