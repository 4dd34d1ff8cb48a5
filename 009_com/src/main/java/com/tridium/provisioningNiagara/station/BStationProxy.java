package com.tridium.provisioningNiagara.station;

import com.tridium.nd.BNiagaraStation;
import com.tridium.net.HttpUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.BStationSurrogate;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.UpdateAppMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;

import java.io.InputStream;

import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.util.BIPollable;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.ICancelHint;
import javax.baja.status.BStatus;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * Mix-in on each Niagara station: the station as its platform daemon runs it (run state, start
 * settings and output), reached through the station's platform connection.
 */
@NiagaraType(agent = @AgentOn(types = { "niagaraDriver:NiagaraStation" }))
public class BStationProxy
  extends BDeviceExt
  implements BIPollable
{
  // Read-only and transient: set only by poll() and never saved. After a restart it is ok until
  // the next poll.
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  // Transient, so it starts as unknown after a restart until the daemon is polled.
  public static final Property stationStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, BStationStatus.unknown, null);
  public BStationStatus getStationStatus() { return (BStationStatus)get(stationStatus); }
  public void setStationStatus(BStationStatus v) { set(stationStatus, v, null); }

  // Changing this alone does not reach the daemon. updateStartSettings() sends it.
  public static final Property isAutoStart = newProperty(0, true, null);
  public boolean getIsAutoStart() { return getBoolean(isAutoStart); }
  public void setIsAutoStart(boolean v) { setBoolean(isAutoStart, v, null); }

  public static final Property isAutoRestart = newProperty(0, true, null);
  public boolean getIsAutoRestart() { return getBoolean(isAutoRestart); }
  public void setIsAutoRestart(boolean v) { setBoolean(isAutoRestart, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationProxy.class);

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  public String getStationDisplayName() { return getStationName(); }

  // Assumes the parent device is a Niagara station, as the agent declaration requires.
  public String getStationName() { return ((BNiagaraStation)getDevice()).getStationName(); }

  /** Polled by the provisioning service's station poll scheduler while subscribed. */
  public void subscribed() { getPollScheduler().subscribe(this); }
  // Leaves the poll list, so the proxy stops being polled once nothing watches it.
  public void unsubscribed() { getPollScheduler().unsubscribe(this); }

  private BStationPollScheduler getPollScheduler()
  {
    return ((BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE)).getPollScheduler();
  }

  public boolean isDown() { return getStatus().isDown(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDisabled() { return getStatus().isDisabled(); }

  /**
   * The station's console output as its daemon streams it.
   */
  public InputStream getStationOutput(boolean follow, boolean updatesOnly)
    throws Exception
  {
    return BStationSurrogate.make(getDaemonSession(), getStationName()).getStationOutput(follow, updatesOnly);
  }

  /**
   * Sends a message about the station to its daemon, then reads the station's run state again.
   */
  public void send(DaemonMessage msg)
    throws Exception
  {
    getDaemonSession().sendMessage(msg);
    // Polled straight after sending, so the run state reflects what the message changed.
    poll();
  }

  /** Asks the station's daemon to reboot its host; false when the daemon cannot be reached. */
  public boolean reboot()
    throws Exception
  {
    return getDaemonSession().sendRebootRequest();
  }

  /**
   * Sends the auto-start and auto-restart settings to the daemon, which saves them.
   */
  public void updateStartSettings()
    throws Exception
  {
    getDaemonSession().sendMessage(new UpdateAppMessage("station", getStationName(), false, getIsAutoStart(), getIsAutoRestart(), true));
  }

  /**
   * Reads the station's run state from its daemon; the proxy goes down when the daemon cannot be
   * reached.
   */
  public void poll()
  {
    try
    {
      XmlResponseMessage msg = new XmlResponseMessage()
      {
        @Override
        public String getMessageString() { return "station?station=" + HttpUtil.encodeUrl(getStationName()); }
      };
      getDaemonSession().sendMessage(msg);
      XElem x = msg.getResponse();
      // A null response keeps the previous station status but still marks the proxy ok.
      if (x != null)
        setStationStatus(BStationStatus.make(x.get("status", "unknown")));
      setStatus(BStatus.ok);
    }
    catch (Exception e)
    {
      // Any failure, including a missing connection, sets unknown and down together.
      setStationStatus(BStationStatus.unknown);
      setStatus(BStatus.down);
    }
  }

  private BDaemonSession getDaemonSession()
    throws Exception
  {
    // With no platform connection mix-in this throws, which poll() turns into down.
    BPlatformConnection conn = (BPlatformConnection)getDevice().getMixIn(BPlatformConnection.TYPE);
    return conn.getDaemonSession();
  }

////////////////////////////////////////////////////////////////
// Reboot
////////////////////////////////////////////////////////////////

  /**
   * A hint for waiting on a rebooting station: canceled with the step, and once the provisioning
   * service's reboot timeout has passed it throws the given exception.
   */
  public static ICancelHint rebootCancelHint(BDeviceStepDetails details, RuntimeException timeout)
  {
    BProvisioningNiagaraNetworkExt ext = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE);
    // The timeout is in seconds and is converted to milliseconds of ticks. It defaults to 600 s
    // without the service; a timeout of 300 gives a deadline 300000 ms ahead.
    long deadline = Clock.ticks() + (ext == null ? 600 : ext.getDeviceRebootTimeout()) * 1000L;
    return () -> {
      // Cancel is checked first, so a canceled step reports canceled even after the deadline.
      if (details.isCanceled()) return true;
      // The timeout is thrown rather than returned, so the waiter ends with the caller's
      // exception.
      if (Clock.ticks() > deadline) throw timeout;
      return false;
    };
  }
}
