package com.tridium.mbus.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.utils.MbusToolkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.baja.net.BInternetAddress;
import javax.baja.sys.Clock;

/**
 * The comm of an M-Bus network behind a TCP/IP gateway: a socket to the holder's current address
 * (port 6021 when none is given). A receive failure closes the socket and marks the network down,
 * so that the next ping connects again.
 */
public class MbusSocketComm
  extends Comm
{
  /** Holds the gateway address that the socket connects to. */
  public interface ISocketAddressHolder
  {
    BInternetAddress getInternetAddress();
  }

  public static final int DEFAULT_PORT = 6021;
  public static final int CONNECT_TIMEOUT = 5000;
  public static final long ICMP_PING_INTERVAL = 60000;

  public MbusSocketComm(BBasicNetwork network, MbusCommReceiver receiver, MbusCommTransmitter transmitter,
                        ISocketAddressHolder addressHolder)
  {
    super(network, receiver, transmitter);
    this.addressHolder = addressHolder;
  }

  protected void open()
    throws Exception
  {
    BInternetAddress a = addressHolder.getInternetAddress();
    Socket s = new Socket();
    try
    {
      // A port below 0 means none was given, and 6021 is used; connecting waits at most 5000 ms.
      s.connect(new InetSocketAddress(a.getHost(), a.getPort() < 0 ? DEFAULT_PORT : a.getPort()), CONNECT_TIMEOUT);
      // Small frames go out at once instead of being held back to be combined.
      s.setTcpNoDelay(true);
    }
    catch (IOException e)
    {
      // The unconnected socket is closed before the failure is reported as a BasicException.
      s.close();
      throw new BasicException("Cannot connect to TCP/IP gateway " + a + ": " + e.getMessage());
    }
    // The fields change only after a successful connect.
    socket = s;
    in = s.getInputStream();
    out = s.getOutputStream();
  }

  public InputStream getInputStream() { return in; }
  public OutputStream getOutputStream() { return out; }

  public void stop()
  {
    super.stop();
    // The field is cleared before closing, so a second stop finds null and closes nothing.
    Socket s = socket;
    socket = null;
    try
    {
      if (s != null) s.close();
    }
    catch (IOException e)
    {
      // already closed
    }
  }

  /** The link to the gateway failed while reading: the socket is closed and the network is down. */
  public void onReceiveError(Exception e)
  {
    MbusToolkit.error("TCP/IP gateway link lost: " + e.getMessage());
    // Stopped before pingFail, so the next ping starts from a closed socket and connects again.
    stop();
    getNetwork().pingFail("TCP/IP gateway link lost: " + e.getMessage());
  }

  /** An ICMP ping of the gateway is allowed once a minute. */
  public boolean attemptDeviceIcmpPingAllowed()
  {
    long now = Clock.ticks();
    // 0 means never pinged, so the first call is allowed; later calls need 60000 ms since the last
    // allowed one.
    if (lastIcmpPing != 0 && now - lastIcmpPing < ICMP_PING_INTERVAL) return false;
    lastIcmpPing = now;
    return true;
  }

  /** True when the gateway host answers. */
  public boolean icmpPing()
  {
    try
    {
      // Waits at most CONNECT_TIMEOUT ms; a failed lookup or network error counts as no answer.
      return InetAddress.getByName(addressHolder.getInternetAddress().getHost()).isReachable(CONNECT_TIMEOUT);
    }
    catch (IOException e)
    {
      return false;
    }
  }

  private final ISocketAddressHolder addressHolder;
  private volatile Socket socket;
  private volatile InputStream in;
  private volatile OutputStream out;
  private volatile long lastIcmpPing;
}
