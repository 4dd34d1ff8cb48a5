package com.tridium.provisioningNiagara.software;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.nre.security.Aes256PasswordEncoderUtil;
import com.tridium.nre.security.KeyRing;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.daemon.LocalSessionUtil;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.backup.BBackupStationExt;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.template.BTemplateStationExt;

import java.io.File;
import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

/**
 * A running station whose Niagara network holds station "s1": its platform the daemon stand-in (system home sys, user home user) on loopback,
 * the station itself this station over a looped fox connection, or, made with other, a second station of the process (other, with a user
 * service whose super user "prov" s1 logs in as) whose fox port s1 names and reaches by itself.
 */
public class PlatformStation
{
  public PlatformStation(File home) throws Exception { this(home, false); }

  /**
   * It sets process-wide system properties and the current station, so only one instance may run
   * at a time. stop() undoes them.
   */
  public PlatformStation(File home, boolean twoStations) throws Exception
  {
    System.setProperty("station.home", new File(home, "station").getPath());
    System.setProperty("baja.userHome", home.getPath());
    sys = new File(home, "sys");
    // The daemon accepts admin/pw. sys is its system home and user its user home.
    daemon = new PlatformDaemonStandIn("admin", "pw", sys, new File(home, "user"));
    daemon.start();
    // the station's own platform (its local daemon session) is the same daemon
    String spawn = "admin-pw-" + InetAddress.getLoopbackAddress().getHostAddress() + "-" + daemon.getPort() + "-0";
    // The spawn string is encoded with the runtime key ring and published as nre.daemonspawn,
    // prefixed "spawn:".
    System.setProperty("nre.daemonspawn", "spawn:" + Aes256PasswordEncoderUtil.encodePassword(KeyRing.RUNTIME, "spawn", new SecretChars(spawn.toCharArray(), true)));
    // The reset comes after the property is set, so the local session is made from it. stop()
    // resets again.
    LocalSessionUtil.resetLocalSession();

    // With one station, other is st itself, and stop() stops it only once.
    other = twoStations ? new BStation() : st;
    if (twoStations)
    {
      other.setStationName("s1");
      new BComponentSpace("s1", other);
      // other is the current station while its services are made and started. st replaces it
      // below.
      Sys.setStation(other);
      com.tridium.fox.sys.BFoxService fox = new com.tridium.fox.sys.BFoxService();
      // Binding port 0 yields a free port, and the socket is closed before the fox service takes
      // that port.
      try (java.net.ServerSocket free = new java.net.ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
      other.getServices().add("FoxService", fox);
      // The super user "prov" is made on other, and s1's client connection logs in with these
      // credentials.
      BUsernameAndPassword prov = com.tridium.nd.NdStation.superUser(other, "prov");
      other.start();
      // s1 names other's fox port directly and reaches it by itself, with no link.
      s1.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
      s1.getClientConnection().setCredentials(prov);
    }
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("JobService", new BJobService());
    com.tridium.fox.sys.BFoxService fox = new com.tridium.fox.sys.BFoxService();
    // fromS1 is the server end that s1's client connection is linked to when there is only one
    // station.
    fox.getServerConnections().add("fromS1", server);
    st.getServices().add("FoxService", fox);
    st.getServices().add("BatchJobService", svc);
    BNiagaraNetwork net = new BNiagaraNetwork();
    st.getServices().add("NiagaraNetwork", net);
    net.add("ProvisioningNwExt", new BProvisioningNiagaraNetworkExt());
    s1.setAddress(BOrd.make("ip:127.0.0.1"));
    BPlatformConnection conn = new BPlatformConnection();
    conn.setPort(daemon.getPort());
    conn.setSecure(false);
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    s1.add("provisioningNiagara_PlatformConnection", conn);
    s1.add("provisioningNiagara_SoftwareStationExt", new BSoftwareStationExt());
    s1.add("provisioningNiagara_LicenseStationExt", new BLicenseStationExt());
    s1.add("provisioningNiagara_BackupStationExt", new BBackupStationExt());
    s1.add("provisioningNiagara_TemplateStationExt", new BTemplateStationExt());
    net.add("s1", s1);
    st.start();
    // No job may be submitted until the batch job service has started; setup waits up to 60
    // seconds.
    svc.whenServiceStarted().get(60, TimeUnit.SECONDS);
    // s1's fox connection comes back to this station
    if (!twoStations) com.tridium.fox.sys.BFoxConnection.link(s1.getClientConnection(), server.getConnection());
  }

  public void stop()
  {
    // Stations stop first, then the current station is cleared, the local session reset, the
    // daemon stopped and the properties removed.
    st.stop();
    if (other != st) other.stop();
    Sys.setStation(null);
    LocalSessionUtil.resetLocalSession();
    daemon.stop();
    System.clearProperty("nre.daemonspawn");
    System.clearProperty("station.home");
    System.clearProperty("baja.userHome");
  }

  /** Runs a job of the stages on s1; its log is kept in lastLog. */
  public BJobState run(BJobStage... stages) throws Exception
  {
    // The job targets only the network station s1.
    BNiagaraNetworkJob job = new BNiagaraNetworkJob("s1");
    for (BJobStage s : stages) job.addStage(s);
    BBatchJob run = svc.submitJob(job, null);
    // Polls every 25 ms until the job is complete and its thread has ended, for at most 60
    // seconds.
    for (long end = System.currentTimeMillis() + 60000; !(run.getJobState().isComplete() && !run.isAlive()) && System.currentTimeMillis() < end; ) Thread.sleep(25);
    StringBuilder log = new StringBuilder();
    // The log holds each step's log, then the job's own log, one per line.
    for (BJobStepDetails d : run.getJobStepDetails()) log.append(d.doReadLog().getString()).append('\n');
    lastLog = log.append(run.doReadLog().getString()).toString();
    return run.getJobState();
  }

  public final File sys;
  public final PlatformDaemonStandIn daemon;
  public final BStation st = new BStation();
  /** The station s1 reaches: the other station, else this one. */
  public final BStation other;
  public final BBatchJobService svc = new BBatchJobService();
  public final BNiagaraStation s1 = new BNiagaraStation();
  private final com.tridium.fox.sys.BFoxServerConnection server = new com.tridium.fox.sys.BFoxServerConnection();
  /**
   * lastLog is null until the first run().
   */
  public String lastLog;
}
