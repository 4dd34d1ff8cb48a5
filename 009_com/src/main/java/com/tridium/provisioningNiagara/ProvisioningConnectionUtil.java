package com.tridium.provisioningNiagara;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.io.InputStream;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.platform.RemoteStation;
import javax.baja.xml.XElem;

/**
 * The connections one provisioning step uses on one station: the platform daemon session of the
 * station's platform connection and the station's fox session, engaged while the step runs and
 * released when the util is closed.
 */
public class ProvisioningConnectionUtil
  implements AutoCloseable
{
  /**
   * Thrown when the station's platform daemon cannot be reached.
   */
  public static class ProvisioningConnectionException
    extends Exception
  {
    public ProvisioningConnectionException(String message, Throwable cause)
    {
      super(message, cause);
    }
  }

  /**
   * The device must be a BNiagaraStation; any other device fails this cast with a
   * ClassCastException.
   */
  public ProvisioningConnectionUtil(BDevice device, BDeviceStepDetails details)
  {
    this.station = (BNiagaraStation)device;
    this.details = details;
  }

////////////////////////////////////////////////////////////////
// Platform daemon
////////////////////////////////////////////////////////////////

  /**
   * The daemon session of the station's platform connection, or null when the station has none.
   */
  public BDaemonSession getDaemonSession()
    throws ProvisioningConnectionException
  {
    BPlatformConnection conn = getPlatformConnection();
    // A station without a platform connection mix-in gives null here rather than an exception, so
    // callers that need the daemon must check for it.
    if (conn == null) return null;
    try
    {
      return conn.getDaemonSession();
    }
    catch (Exception e)
    {
      // Any failure to open the daemon session is wrapped, with the station's name kept in the
      // message.
      throw new ProvisioningConnectionException("Cannot connect to the platform of " + station.getName(), e);
    }
  }

  /**
   * Sends the message to the station's daemon and returns its reply.
   */
  public InputStream sendDaemonMessage(DaemonMessage msg)
    throws Exception
  {
    BDaemonSession session = getDaemonSession();
    // Unlike getDaemonSession(), a missing platform connection is an error here.
    if (session == null) throw new ProvisioningConnectionException("No platform connection on " + station.getName(), null);
    return session.sendMessage(msg);
  }

  /**
   * Sends the message to the station's daemon and returns the root of its XML reply.
   */
  public XElem getDaemonResponse(XmlResponseMessage msg)
    throws Exception
  {
    // The returned stream is not used; the XML root is read back from the message after the send.
    sendDaemonMessage(msg);
    return msg.getResponse();
  }

  /**
   * The stations the station's platform daemon manages.
   */
  public RemoteStation[] getRemoteStationList()
    throws Exception
  {
    BPlatformConnection conn = getPlatformConnection();
    if (conn == null) throw new ProvisioningConnectionException("No platform connection on " + station.getName(), null);
    return conn.getPlatformDaemon().getStationManager().getAllStations();
  }

////////////////////////////////////////////////////////////////
// Fox
////////////////////////////////////////////////////////////////

  /**
   * Whether the station runs: its fox connection is open.
   */
  public boolean hasRunningStation()
  {
    return station.getClientConnection().isConnected();
  }

  /**
   * The station's fox session, held engaged until disengageFoxSession() or close().
   */
  public BFoxSession getEngagedFoxSession()
    throws Exception
  {
    BFoxSession session = station.getFoxSession();
    // The connection is engaged under this util's own interest, so it stays up for the step until
    // that interest is disengaged.
    session.getConnection().engageNoRetry(interest);
    return session;
  }

  public void disengageFoxSession()
  {
    station.getClientConnection().disengage(interest);
  }

  /**
   * Releases the fox session and drops the daemon session, so the next use connects again.
   */
  public void reset()
  {
    disengageFoxSession();
    BPlatformConnection conn = getPlatformConnection();
    if (conn != null) conn.reset();
  }

  @Override
  public void close()
  {
    // Closing releases only the fox interest; the daemon session is left open. Only reset() drops
    // it.
    disengageFoxSession();
  }

  private BPlatformConnection getPlatformConnection()
  {
    return (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
  }

  private final BNiagaraStation station;
  private final BDeviceStepDetails details;
  /**
   * Each util has its own interest, so disengaging releases only what this util engaged.
   */
  private final BFoxClientConnection.Interest interest = new BFoxClientConnection.StringInterest("provisioning");
}
