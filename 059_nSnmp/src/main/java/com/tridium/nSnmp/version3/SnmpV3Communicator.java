package com.tridium.nSnmp.version3;

import com.tridium.nSnmp.BSnmpNetwork;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.nSnmp.version3.messageProcessingModel.SnmpMessageProcessingModel;
import com.tridium.nSnmp.version3.messageProcessingModel.SnmpMessageProcessingModelFactory;
import com.tridium.nSnmp.version3.securityModel.usm.UsmSecurity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends SNMPv3 requests of a network's devices: learns each authoritative engine's boots and
 * time, has the message processing model secure the request, and checks and opens the response.
 */
public class SnmpV3Communicator
{
  public static SnmpV3Communicator getBSnmpV3CommunicatorInstance(BSnmpNetwork network)
  {
    // One communicator per network, so every device of the network shares the learned engine
    // clocks.
    return instances.computeIfAbsent(network, SnmpV3Communicator::new);
  }

  private SnmpV3Communicator(BSnmpNetwork network) { this.network = network; }

  /** The response, or null when none came or it failed the security checks. */
  public SnmpPDU sendMessage(SnmpV3Message message)
    throws Exception
  {
    // At most two sends: a report on the first updates the engine's clock for the second; a second
    // report gives null.
    for (int attempt = 0; attempt < 2; attempt++)
    {
      String key = hex(message.getMsgAuthoritativeEngineID());
      long[] clock = engines.get(key);
      // An unknown engine is discovered first; no answer to the probe gives null.
      if (clock == null && (clock = discover(message)) == null) return null;
      message.setEngineBoots((int)clock[0]);
      // Time advances by whole seconds since the clock was learned; e.g. time 500 learned 12.8 s
      // ago gives 512.
      message.setEngineTime((int)(clock[1] + (System.currentTimeMillis() - clock[2]) / 1000));
      // Boots and time must be set before securing, as they are signed and go into the privacy IV.
      mpm.prepareOutgoingMessage(message);
      SnmpV3Message response = (SnmpV3Message)network.sendSyncMessage(message);
      if (response == null) return null;
      // Checked with the request's credentials, so the user table is consulted only when the
      // request has none.
      response.setCredentials(message.getAuthProtocol(), message.getAuthPass(), message.getPrivProtocol(), message.getPrivPass());
      if (UsmSecurity.getUsmSecurityInstance().processingIncomingMsg(response) != 0) return null;
      if (response.getCommand() != SnmpPDU.REPORT) return response;
      // a report (such as not in time window) carries the engine's clock: learn it and send again
      engines.put(key, new long[] { response.getEngineBoots(), response.getEngineTime(), System.currentTimeMillis() });
    }
    return null;
  }

  /** Asks the agent for its engine id, boots and time with an empty, unauthenticated request. */
  private long[] discover(SnmpV3Message message)
    throws Exception
  {
    SnmpV3Message probe = new SnmpV3Message();
    probe.setCommand(SnmpPDU.GET);
    // Only the reportable bit is set, with no authentication or privacy, so the agent answers with
    // a report.
    probe.setMsgFlag((byte)4);
    probe.setDestinationIp(message.getDestinationIp());
    probe.setRemotePort(message.getRemotePort());
    probe.setRetryCount(message.getRetryCount());
    probe.setResponseTimeOut(message.getResponseTimeOut());
    SnmpV3Message report = (SnmpV3Message)network.sendSyncMessage(probe);
    if (report == null) return null;
    long[] clock = { report.getEngineBoots(), report.getEngineTime(), System.currentTimeMillis() };
    engines.put(hex(report.getMsgAuthoritativeEngineID()), clock);
    // A request without an engine id takes the discovered one, so its keys are localized to that
    // engine.
    if (message.getMsgAuthoritativeEngineID().length == 0) message.setMsgAuthoritativeEngineID(report.getMsgAuthoritativeEngineID());
    return clock;
  }

  static String hex(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    // Upper-case hex text keys the engines map, since byte arrays do not compare by content.
    for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
    return sb.toString();
  }

  private static final Map<BSnmpNetwork, SnmpV3Communicator> instances = new ConcurrentHashMap<>();
  private final BSnmpNetwork network;
  private final Map<String, long[]> engines = new ConcurrentHashMap<>();
  private final SnmpMessageProcessingModel mpm = SnmpMessageProcessingModelFactory.getBSnmpMessageProcessingModelInstance(3);
}
