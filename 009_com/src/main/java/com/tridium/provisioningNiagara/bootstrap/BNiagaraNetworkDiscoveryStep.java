package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.BPlatformConnection;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This step asks the platform of each station of the network that it can reach for its host id,
 * and updates the connection info of the stations from the answers; a station is then named by its
 * host name or by its IP address.
 */
@NiagaraType
@NiagaraProperty(
  name = "useHostname",
  type = "boolean",
  defaultValue = "false"
)
public class BNiagaraNetworkDiscoveryStep
  extends BAbstractDiscoveryStep
{
  public static final Property useHostname = newProperty(0, false, null);
  public boolean getUseHostname() { return getBoolean(useHostname); }
  public void setUseHostname(boolean v) { setBoolean(useHostname, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkDiscoveryStep.class);

  @Override
  protected void doRun(BBatchJobService svc, BNetworkStepDetails details, BDeviceNetwork network, BDevice[] devices, DeviceNetworkJobOp op)
    throws Exception
  {
    List<DeviceInfo> found = new ArrayList<>();
    // Every station of the network is asked, not only the job's devices; only the job's devices
    // are updated from the answers.
    for (BDevice d : network.getDevices())
    {
      if (!(d instanceof BNiagaraStation)) continue;
      BPlatformConnection conn = (BPlatformConnection)d.getMixIn(BPlatformConnection.TYPE);
      // Stations with no platform connection, or with one marked unoperational, are skipped. An
      // exception from opening the session is not caught and ends the whole step.
      BDaemonSession session = conn == null || conn.isUnoperational() ? null : conn.getDaemonSession();
      if (session == null || session.getHostProperties() == null) continue;
      // The resolution may need a name lookup. An unknown host throws UnknownHostException, which
      // ends the step for all stations.
      InetAddress addr = InetAddress.getByName(session.getHost().getHostname());
      String host = getUseHostname() ? addr.getHostName() : addr.getHostAddress();
      found.add(new Info(host, session.getHostProperties().getHostId(), session.getPort(), conn.getSecure(), ((BNiagaraStation)d).getName()));
    }
    // Info already implements DeviceInfo, so the mapping is the identity.
    int n = updateConnectionInfo(details, devices, found, i -> i);
    LOGGER.fine(n + " stations updated");
  }

  private static final class Info
    implements DeviceInfo
  {
    Info(String host, String hostId, int port, boolean secure, String station)
    {
      this.host = host;
      this.hostId = hostId;
      this.port = port;
      this.secure = secure;
      this.station = station;
    }

    public String getHostName() { return host; }
    public String getHostId() { return hostId; }
    /**
     * The port is an int boxed here, so it is never null, and the platform port is always written
     * for a matched station.
     */
    public Integer getPlatformPort() { return port; }
    public Boolean getUsePlatforms() { return secure; }
    /**
     * The platform session gives no fox port, and fox security copies the platform connection's.
     */
    public int getFoxPort() { return -1; }
    public boolean getUseFoxs() { return secure; }
    public String getStationName() { return station; }

    private final String host, hostId, station;
    private final int port;
    private final boolean secure;
  }

  private static final Logger LOGGER = Logger.getLogger(BNiagaraNetworkDiscoveryStep.class.getName());
}
