package com.tridium.nSnmp;

import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.poll.BNPollScheduler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The SNMP network: one UDP socket on the SNMP port sends the requests of its devices and
 * answers managers' requests through its agent; a second socket receives traps.
 */
@NiagaraType
@NiagaraProperty(name = "pollScheduler", type = "BNPollScheduler", defaultValue = "new BNPollScheduler()")
@NiagaraProperty(name = "snmpPort", type = "int", defaultValue = "161")
@NiagaraProperty(name = "trapPort", type = "int", defaultValue = "162")
@NiagaraProperty(name = "enterprise", type = "String", defaultValue = "1.3.6.1.4.1.4131")
public class BSnmpNetwork
  extends BNNetwork
{
  public static final Property pollScheduler = newProperty(0, new BNPollScheduler(), null);
  public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }

  /** Local UDP port of requests and of the agent (0: any free port). */
  public static final Property snmpPort = newProperty(0, 161, null);
  public int getSnmpPort() { return getInt(snmpPort); }
  public void setSnmpPort(int v) { setInt(snmpPort, v, null); }

  /** Local UDP port that receives traps (0: any free port, negative: no trap receiver). */
  public static final Property trapPort = newProperty(0, 162, null);
  public int getTrapPort() { return getInt(trapPort); }
  public void setTrapPort(int v) { setInt(trapPort, v, null); }

  /** The enterprise OID under which the agent's exports and MIB are placed. */
  public static final Property enterprise = newProperty(0, "1.3.6.1.4.1.4131", null);
  public String getEnterprise() { return getString(enterprise); }
  public void setEnterprise(String v) { setString(enterprise, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpNetwork.class);

  public Type getDeviceType() { return BSnmpDevice.TYPE; }
  public Type getDeviceFolderType() { return BSnmpDeviceFolder.TYPE; }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  public void started()
    throws Exception
  {
    super.started();
    // Set before the sockets open, because a request can reach the agent as soon as its receive
    // thread starts, and engine time counts from here.
    startTime = System.currentTimeMillis();
    socket = open(getSnmpPort());
    // A negative trap port opens no trap socket; 0 binds any free port.
    if (getTrapPort() >= 0) trapSocket = open(getTrapPort());
  }

  public void stopped()
    throws Exception
  {
    // Closing a socket makes its blocked receive throw, which ends that receive thread.
    if (socket != null) socket.close();
    if (trapSocket != null) trapSocket.close();
    socket = trapSocket = null;
    super.stopped();
  }

  private DatagramSocket open(int port)
    throws Exception
  {
    // Binds the wildcard address; for port 0 the system picks a free port, read back through
    // getLocalPort.
    DatagramSocket s = new DatagramSocket(new InetSocketAddress(port));
    Thread t = new Thread(() -> receive(s), "SnmpNetwork:" + s.getLocalPort());
    // Daemon, so a thread blocked in receive does not keep the VM alive.
    t.setDaemon(true);
    t.start();
    log().fine("SNMP listening on UDP " + s.getLocalPort());
    return s;
  }

  /** The bound SNMP port (the setting, or the port given when it is 0). */
  public int getLocalPort() { return socket == null ? -1 : socket.getLocalPort(); }
  public int getLocalTrapPort() { return trapSocket == null ? -1 : trapSocket.getLocalPort(); }

  ////////////////////////////////////////////////////////////////
  // Requests
  ////////////////////////////////////////////////////////////////

  public boolean isCommActive() { return socket != null && !socket.isClosed() && !isDisabled(); }

  /**
   * The mask keeps ids non-negative after wrap: Integer.MAX_VALUE + 1 becomes 0, not
   * Integer.MIN_VALUE.
   */
  public int getNextReqid(InetAddress addr) { return reqids.incrementAndGet() & 0x7FFFFFFF; }

  public void postRequest(Runnable r) { postAsync(r); }

  public Logger getSnmpLog() { return log(); }

  /** Sends the message and waits for its response, resending after each timeout; null when none came. */
  public SnmpPDU sendSyncMessage(SnmpPDU msg)
    throws Exception
  {
    DatagramSocket s = socket;
    if (s == null) throw new IllegalStateException("SNMP network not started");
    int key = matchKey(msg);
    // A hand-off queue: dispatch can deliver a response only while this thread is waiting in poll.
    SynchronousQueue<SnmpPDU> q = new SynchronousQueue<>();
    // Registered before the first send, so a fast response still finds its queue.
    pending.put(key, q);
    try
    {
      byte[] data = msg.encode();
      // The retry count counts resends: a retry count of 2 means 3 sends, each waiting a full
      // timeout.
      for (int attempt = 0; attempt <= msg.getRetryCount(); attempt++)
      {
        s.send(new DatagramPacket(data, data.length, msg.getDestinationIp(), msg.getRemotePort()));
        // At least 1 ms, because a poll with 0 or a negative timeout returns at once.
        SnmpPDU resp = q.poll(Math.max(msg.getResponseTimeOut(), 1), TimeUnit.MILLISECONDS);
        if (resp != null) return resp;
      }
      return null;
    }
    finally
    {
      // Removed on every exit, so a response arriving after a timeout or failure finds no queue
      // and is dropped.
      pending.remove(key);
    }
  }

  private static int matchKey(SnmpPDU pdu)
  {
    // Must match the key dispatch uses for responses and reports; SNMPv3 messages carry their own
    // key.
    return pdu instanceof SnmpV3Message ? ((SnmpV3Message)pdu).getMatchKey() : pdu.getReqid();
  }

  /** Sends a message without waiting (responses, traps). */
  public void send(SnmpPDU msg)
    throws Exception
  {
    byte[] data = msg.encode();
    socket.send(new DatagramPacket(data, data.length, msg.getDestinationIp(), msg.getRemotePort()));
  }

  ////////////////////////////////////////////////////////////////
  // Receiving
  ////////////////////////////////////////////////////////////////

  private void receive(DatagramSocket s)
  {
    // 65535 holds the largest UDP datagram. The buffer is reused, so each PDU is decoded before
    // the next receive.
    byte[] buf = new byte[65535];
    while (!s.isClosed())
    {
      try
      {
        // A new packet each time restores the full length, because receive shrinks the packet's
        // length to the last datagram.
        DatagramPacket p = new DatagramPacket(buf, buf.length);
        s.receive(p);
        SnmpPDU pdu;
        try
        {
          pdu = SnmpPDU.decode(p.getData(), p.getLength());
        }
        catch (RuntimeException e)
        {
          log().log(Level.FINE, "bad SNMP datagram from " + p.getAddress(), e);
          // An undecodable datagram is skipped and the loop keeps reading.
          continue;
        }
        pdu.setSourceIp(p.getAddress());
        pdu.setSourcePort(p.getPort());
        // Replies go back to the port the datagram came from.
        pdu.setRemotePort(p.getPort());
        dispatch(pdu);
      }
      catch (Exception e)
      {
        // After close, the exception is the normal way out of the loop and is not logged.
        if (!s.isClosed()) log().log(Level.WARNING, "SNMP message not handled", e);
      }
    }
  }

  void dispatch(SnmpPDU pdu)
    throws Exception
  {
    int command = pdu.getCommand();
    // an encrypted SNMPv3 PDU is read later: its reportable flag tells a request from a response
    if (command == 0 && pdu instanceof SnmpV3Message)
      command = (((SnmpV3Message)pdu).getMsgFlag() & 4) != 0 ? SnmpPDU.GET : SnmpPDU.RESPONSE;
    switch (command)
    {
      case SnmpPDU.RESPONSE:
      case SnmpPDU.REPORT:
        SynchronousQueue<SnmpPDU> q = pending.get(matchKey(pdu));
        // Waits up to 1 s for the sender. With no matching request, or once it has timed out, the
        // response is dropped.
        if (q != null) q.offer(pdu, 1, TimeUnit.SECONDS);
        break;
      case SnmpPDU.TRAP:
      case SnmpPDU.TRAP_V1:
      case SnmpPDU.INFORM:
        trapReceived(pdu);
        break;
      default:
        // Only the first agent answers; without an agent, requests get no reply.
        BSnmpAgent[] agents = getChildren(BSnmpAgent.class);
        if (agents.length > 0)
        {
          SnmpPDU resp = agents[0].getExports().respond(pdu, this);
          if (resp != null) send(resp);
        }
    }
  }

  /** A trap goes to the device at its source address; an inform is acknowledged. */
  private void trapReceived(SnmpPDU pdu)
    throws Exception
  {
    // SNMPv3 traps that carry a user name reach no device and are not acknowledged.
    if (pdu instanceof SnmpV3Message && pdu.getVersion() == 3 && !((SnmpV3Message)pdu).getUserSecurityName().isEmpty())
    {
      log().fine("SNMPv3 trap from " + pdu.getSourceIp() + " not read");
      return;
    }
    // Every device whose address equals the source gets the trap, so several devices may get the
    // same one.
    for (javax.baja.driver.BDevice d : getDevices())
    {
      if (d instanceof BSnmpDevice && pdu.getSourceIp().equals(((BSnmpDevice)d).getInetAddress()))
        ((BSnmpDevice)d).getTraps().trapReceived(pdu);
    }
    if (pdu.getCommand() == SnmpPDU.INFORM)
    {
      // The inform itself becomes the acknowledgement: it keeps its request id and bindings and
      // goes back to its source.
      pdu.setCommand(SnmpPDU.RESPONSE);
      pdu.setDestinationIp(pdu.getSourceIp());
      pdu.setRemotePort(pdu.getSourcePort());
      send(pdu);
    }
  }

  /** Seconds since the network started: the agent's engine time. */
  public int getEngineTime() { return (int)((System.currentTimeMillis() - startTime) / 1000); }

  /** The agent's exports or folders changed: the MIB served changes with them. */
  public void mibChanged() { log().fine("SNMP MIB changed"); }

  private volatile DatagramSocket socket;
  private volatile DatagramSocket trapSocket;
  private long startTime;
  /**
   * Starts at a random value below 2^20.
   */
  private final AtomicInteger reqids = new AtomicInteger(new java.util.Random().nextInt(1 << 20));
  private final Map<Integer, SynchronousQueue<SnmpPDU>> pending = new ConcurrentHashMap<>();
}
