package com.tridium.nSnmp.messages;

import com.tridium.nSnmp.BSnmpDevice;
import com.tridium.nSnmp.snmptypes.Ber;
import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;

import java.net.InetAddress;
import java.util.Vector;

/**
 * An SNMPv1/v2c message: version, community and one PDU
 * (command 160 Get, 161 GetNext, 162 Response, 163 Set, 165 GetBulk,
 * 166 Inform, 167 SNMPv2-Trap, 168 Report; 164 is the SNMPv1 Trap).
 */
public class SnmpPDU
{
  public static final int GET = 160;
  public static final int GETNEXT = 161;
  public static final int RESPONSE = 162;
  public static final int SET = 163;
  public static final int TRAP_V1 = 164;
  public static final int GETBULK = 165;
  public static final int INFORM = 166;
  public static final int TRAP = 167;
  public static final int REPORT = 168;

  public SnmpPDU() {}

  /** A request to the device, addressed and identified from its settings. */
  public SnmpPDU(BSnmpDevice dev, int command)
  {
    this.command = command;
    version = dev.getVersion();
    community = dev.getCommunity();
    remotePort = dev.getPort();
    destinationIp = dev.getInetAddress();
    retryCount = dev.getRetryCount();
    responseTimeOut = dev.getResponseTimeout().getMillis();
    // The request id is drawn only when the device has an address; otherwise it stays 0.
    if (destinationIp != null) reqid = dev.snmpNet().getNextReqid(destinationIp);
  }

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  /** The PDU alone (tag = command). */
  public byte[] encodePdu()
  {
    byte[][] vbs = new byte[varBinds.size()][];
    for (int i = 0; i < vbs.length; i++) vbs[i] = varBinds.get(i).encode();
    // An SNMPv1 trap has no request id or error fields: enterprise, agent address (IpAddress, tag
    // 0x40), generic trap, specific trap, time stamp (TimeTicks, tag 0x43), then the bindings.
    if (command == TRAP_V1)
      return Ber.seq(command, enterprise.encode(), Ber.tlv(0x40, agentAddr), Ber.integer(Ber.INTEGER, genericTrap),
        Ber.integer(Ber.INTEGER, specificTrap), Ber.unsigned(0x43, timestamp), Ber.seq(Ber.SEQUENCE, vbs));
    // For GetBulk the last two integers carry non-repeaters and max-repetitions, which share the
    // errstat and errindex fields.
    return Ber.seq(command, Ber.integer(Ber.INTEGER, reqid), Ber.integer(Ber.INTEGER, errstat),
      Ber.integer(Ber.INTEGER, errindex), Ber.seq(Ber.SEQUENCE, vbs));
  }

  public byte[] encode()
  {
    // The message is SEQUENCE { version, community, PDU }, with the community written as UTF-8
    // octets.
    return Ber.seq(Ber.SEQUENCE, Ber.integer(Ber.INTEGER, version),
      Ber.octets(community.getBytes(java.nio.charset.StandardCharsets.UTF_8)), encodePdu());
  }

  /** Reads the PDU from the reader into this message. */
  public void decodePdu(Ber.Reader r)
  {
    // The command is whatever tag the PDU carries, and enter() then accepts that same tag, so no
    // command value is rejected here.
    command = r.peekTag();
    Ber.Reader p = r.enter(command);
    if (command == TRAP_V1)
    {
      // next() leaves the reader on the OID content, which SnmpVar.decode expects.
      p.next();
      enterprise = (SnmpOID)SnmpVar.decode(Ber.OID, p);
      // The agent address is kept as raw octets of whatever length was sent.
      p.next();
      agentAddr = p.content();
      genericTrap = p.readInt();
      specificTrap = p.readInt();
      // Tag 0x43 is read unsigned, because readInteger sign-extends only INTEGER.
      timestamp = p.readInteger(0x43);
    }
    else
    {
      reqid = p.readInt();
      errstat = p.readInt();
      errindex = p.readInt();
    }
    // The binding list must follow the header fields. Each binding is SEQUENCE { OID, value }.
    Ber.Reader list = p.enter(Ber.SEQUENCE);
    varBinds = new Vector<>();
    while (list.hasMore())
    {
      Ber.Reader vb = list.enter(Ber.SEQUENCE);
      vb.next();
      SnmpOID oid = (SnmpOID)SnmpVar.decode(Ber.OID, vb);
      // The value's tag read here selects the SnmpVar subclass.
      int tag = vb.next();
      varBinds.add(new SnmpVarBind(oid, SnmpVar.decode(tag, vb)));
    }
  }

  /** Decodes a datagram: an SnmpV3Message for version 3, else an SnmpPDU. */
  public static SnmpPDU decode(byte[] data, int length)
  {
    // Only the first length octets are read, so the buffer may be larger than the datagram.
    Ber.Reader msg = new Ber.Reader(data, 0, length).enter(Ber.SEQUENCE);
    int version = msg.readInt();
    // SNMPv3 gets the whole datagram plus the reader positioned just after the version.
    if (version == 3)
    {
      SnmpV3Message m = new SnmpV3Message();
      m.decodeV3(data, length, msg);
      return m;
    }
    SnmpPDU pdu = new SnmpPDU();
    pdu.version = version;
    pdu.community = new String(msg.readOctets(), java.nio.charset.StandardCharsets.UTF_8);
    pdu.decodePdu(msg);
    return pdu;
  }

  public static String translateErrorStatus(int status)
  {
    String[] names = { "noError", "tooBig", "noSuchName", "badValue", "readOnly", "genErr", "noAccess", "wrongType",
      "wrongLength", "wrongEncoding", "wrongValue", "noCreation", "inconsistentValue", "resourceUnavailable",
      "commitFailed", "undoFailed", "authorizationError", "notWritable", "inconsistentName" };
    // The index is the error-status number: 2 gives "noSuchName", 17 gives "notWritable", and 19
    // or any negative value gives "error 19" style text.
    return status >= 0 && status < names.length ? names[status] : "error " + status;
  }

  /** Requests that expect a response. */
  public boolean isConfirmedPdu()
  {
    // Response, both trap kinds and Report expect no reply. Inform does.
    return command == GET || command == GETNEXT || command == SET || command == GETBULK || command == INFORM;
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  public int getVersion() { return version; }
  public void setVersion(int v) { version = v; }
  public String getCommunity() { return community; }
  public void setCommunity(String v) { community = v; }
  public int getCommand() { return command; }
  public void setCommand(int v) { command = v; }
  public int getReqid() { return reqid; }
  public void setReqid(int v) { reqid = v; }
  public int getErrstat() { return errstat; }
  public void setErrstat(int v) { errstat = v; }
  public int getErrindex() { return errindex; }
  public void setErrindex(int v) { errindex = v; }
  /** GetBulk keeps non-repeaters and max-repetitions where other PDUs keep the error status and index. */
  public int getNonRepeaters() { return errstat; }
  public void setNonRepeaters(int v) { errstat = v; }
  public int getMaxRepetitions() { return errindex; }
  public void setMaxRepetitions(int v) { errindex = v; }
  public Vector<SnmpVarBind> getVariableBindings() { return varBinds; }
  public void setVariableBindings(Vector<SnmpVarBind> v) { varBinds = v; }
  public void addVariableBinding(SnmpVarBind vb) { varBinds.add(vb); }
  public int getRetryCount() { return retryCount; }
  public void setRetryCount(int v) { retryCount = v; }
  public long getResponseTimeOut() { return responseTimeOut; }
  public void setResponseTimeOut(long v) { responseTimeOut = v; }
  public int getRemotePort() { return remotePort; }
  public void setRemotePort(int v) { remotePort = v; }
  public InetAddress getDestinationIp() { return destinationIp; }
  public void setDestinationIp(InetAddress v) { destinationIp = v; }
  public InetAddress getSourceIp() { return sourceIp; }
  public void setSourceIp(InetAddress v) { sourceIp = v; }
  public int getSourcePort() { return sourcePort; }
  public void setSourcePort(int v) { sourcePort = v; }
  /** SNMPv1 trap fields. */
  public SnmpOID getEnterprise() { return enterprise; }
  public int getGenericTrap() { return genericTrap; }
  public int getSpecificTrap() { return specificTrap; }

  public String toString() { return "SnmpPDU[cmd=" + command + " reqid=" + reqid + " err=" + errstat + "/" + errindex + " " + varBinds + "]"; }

  /**
   * Defaults for a message built without a device: port 161 and a 2000 ms response timeout.
   */
  private int version = 1;
  private String community = "public";
  private int command;
  private int reqid;
  private int errstat;
  private int errindex;
  private Vector<SnmpVarBind> varBinds = new Vector<>();
  private int retryCount;
  private long responseTimeOut = 2000;
  private int remotePort = 161;
  private InetAddress destinationIp;
  private InetAddress sourceIp;
  private int sourcePort;
  private SnmpOID enterprise = new SnmpOID("0.0");
  private byte[] agentAddr = new byte[4];
  private int genericTrap;
  private int specificTrap;
  private long timestamp;
}
