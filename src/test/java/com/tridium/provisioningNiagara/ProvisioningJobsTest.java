package com.tridium.provisioningNiagara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.provisioningNiagara.backup.BBackupStationExt;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.provisioningNiagara.certificate.BGenerateCertJobStep;
import com.tridium.provisioningNiagara.certificate.BSignCertJobStep;
import com.tridium.provisioningNiagara.credentials.BAddStationUserStep;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.software.BSoftwareStationExt;
import com.tridium.provisioningNiagara.template.BTemplateStationExt;
import com.tridium.provisioningNiagara.credentials.BRemovePlatformUserJobStep;
import com.tridium.provisioningNiagara.credentials.BRemoveStationUserStep;
import com.tridium.provisioningNiagara.credentials.BSetPlatformUserPasswordJobStep;
import com.tridium.provisioningNiagara.credentials.BSetStationConnectionCredentialsStep;
import com.tridium.provisioningNiagara.credentials.BSetStationUserPasswordJobStep;
import com.tridium.provisioningNiagara.security.BSecurityGroupJobStep;
import com.tridium.provisioningNiagara.systempassphrase.BSetSystemPassphraseJobStep;
import com.tridium.provisioningNiagara.time.BSetTimeJobStep;
import com.tridium.provisioningNiagara.tls.BSetCertificateAliasJobStep;
import com.tridium.provisioningNiagara.tls.BSetTlsLevelJobStep;
import com.tridium.provisioningNiagara.ui.BNiagaraNetworkJobList;
import com.tridium.provisioningNiagara.ui.BNiagaraNetworkJobView;

import java.io.File;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.file.BIFile;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.provisioningNiagara.backup.BProvisioningBackupStep;
import javax.baja.security.BPassword;
import javax.baja.security.BPasswordAuthenticator;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The provisioning jobs run by the batch job service on station "s1" of the Niagara network: its
 * platform is the daemon stand-in on loopback, the station itself another station of the process,
 * whose fox port s1 names.
 */
public class ProvisioningJobsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // Station files and backups go under the temporary folder. Both properties are cleared after
    // each test.
    System.setProperty("station.home", home.newFolder("station").getPath());
    System.setProperty("baja.userHome", home.getRoot().getPath());
    daemon = new PlatformDaemonStandIn("admin", "pw", home.newFolder("sys"), home.newFolder("user"));
    daemon.start();
    daemon.stations.put("s1", "running");

    other.setStationName("s1");
    new BComponentSpace("s1", other);
    Sys.setStation(other);
    BFoxService fox = new BFoxService();
    // Binding port 0 yields a free port, which s1 then connects to.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    other.getServices().add("FoxService", fox);
    other.getServices().add("UserService", users = new BUserService());
    // These credentials, made before the station starts, are what s1 uses to log in over fox.
    BUsernameAndPassword prov = com.tridium.nd.NdStation.superUser(other, "prov");
    other.start();

    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("FoxService", new BFoxService());
    st.getServices().add("JobService", new BJobService());
    st.getServices().add("BatchJobService", svc = new BBatchJobService());
    BNiagaraNetwork net = new BNiagaraNetwork();
    st.getServices().add("NiagaraNetwork", net);
    net.add("ProvisioningNiagaraNetworkExt", new BProvisioningNiagaraNetworkExt());
    s1 = new BNiagaraStation();
    s1.setAddress(BOrd.make("ip:127.0.0.1"));
    // s1 reaches the other station's fox port on loopback.
    s1.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    s1.getClientConnection().setCredentials(prov);
    conn = new BPlatformConnection();
    conn.setPort(daemon.getPort());
    conn.setSecure(false);
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    // the mix-ins the provisioning service enables on every station
    s1.add("provisioningNiagara_PlatformConnection", conn);
    s1.add("provisioningNiagara_BackupStationExt", new BBackupStationExt());
    s1.add("provisioningNiagara_LicenseStationExt", new BLicenseStationExt());
    s1.add("provisioningNiagara_SoftwareStationExt", new BSoftwareStationExt());
    s1.add("provisioningNiagara_TemplateStationExt", new BTemplateStationExt());
    net.add("s1", s1);
    st.start();
    // Setup fails with a timeout if the batch job service has not started within 60 seconds.
    svc.whenServiceStarted().get(60, TimeUnit.SECONDS);
  }

  @After
  public void stop()
  {
    st.stop();
    // generateAndSignCertificate has already stopped it.
    if (other.isRunning()) other.stop();
    Sys.setStation(null);
    daemon.stop();
    System.clearProperty("station.home");
    System.clearProperty("baja.userHome");
  }

  /** A stopped station is backed up by zipping its files; the backup extension records it. */
  @Test
  public void backupOfStoppedStation() throws Exception
  {
    // The daemon reports s1 as stopped, so the backup zips its files.
    daemon.stations.put("s1", "stopped");
    assertEquals(BJobState.success, run(new BProvisioningBackupStep()));
    BIFile[] backups = ((BBackupStationExt)s1.getMixIn(BBackupStationExt.TYPE)).listBackupFiles();
    assertEquals(1, backups.length);
    assertTrue(backups[0].getSize() > 0);
    assertTrue(!((BBackupStationExt)s1.getMixIn(BBackupStationExt.TYPE)).getLastBackupTime().isNull());
  }

  /** A backup that failed (the platform refused the login) leaves the station's later backups listed. */
  @Test
  public void backupsListedAfterAFailedBackup() throws Exception
  {
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("bad")));
    // The platform refuses the bad password. That backup fails and must leave no file, so exactly
    // one is listed afterwards.
    assertEquals(BJobState.failed, run(new BProvisioningBackupStep()));
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    daemon.stations.put("s1", "stopped");
    assertEquals(BJobState.success, run(new BProvisioningBackupStep()));
    assertEquals(1, ((BBackupStationExt)s1.getMixIn(BBackupStationExt.TYPE)).listBackupFiles().length);
  }

  /** The supervisor's time goes to the platform daemon. */
  @Test
  public void setTimeFromSupervisor() throws Exception
  {
    assertEquals(BJobState.success, run(new BSetTimeJobStep()));
    assertNotNull(daemon.settings.get("time"));
  }

  /** A certificate is generated in the platform's key store, then signed by the supervisor's CA. */
  @Test
  public void generateAndSignCertificate() throws Exception
  {
    daemon.stations.put("s1", "stopped");
    // The station really stops, to match the state the daemon reports.
    other.stop();
    long now = System.currentTimeMillis();
    // The validity is one day: 86,400,000 ms = 24 h.
    BAbsTime from = BAbsTime.make(now), to = BAbsTime.make(now + 86400000L);
    assertEquals(BJobState.success, run(new BGenerateCertJobStep("prov", "s1", "unit", "org", "city", "state", "US",
      from, to, 2048, 1, "", "", BPassword.DEFAULT)));
    KeyStore remote = new BPlatCryptoManager(conn.getDaemonSession()).getKeyStore().getKeyStore();
    assertTrue(remote.containsAlias("prov"));

    CoreCryptoManager local = CoreCryptoManager.get();
    // CA certificate generation runs asynchronously. The loop below polls every 25 ms for up to 60
    // s until its status reaches 2.
    int ca = local.generateSelfSignedCert(new NCertificateParameters("ca", "CN=Prov CA", "CN=Prov CA", new Date(now), new Date(now + 86400000L),
      2048, KeyPurpose.CA_CERT, null, null, null, "Ca-pass-1", 0));
    for (long end = System.currentTimeMillis() + 60000; local.getCertGenerationStatus(ca) != 2 && System.currentTimeMillis() < end; ) Thread.sleep(25);
    assertEquals(BJobState.success, run(new BSignCertJobStep("prov", BPassword.DEFAULT, "ca", BPassword.make("Ca-pass-1"), from, to)));
    X509Certificate[] chain = new BPlatCryptoManager(conn.getDaemonSession()).getKeyStore().getCertificateChain("prov");
    // The chain holds the signed certificate, issued by the CA, followed by the CA itself.
    assertEquals(2, chain.length);
    assertEquals("CN=Prov CA", chain[0].getIssuerX500Principal().getName());
  }

  /** Station users are added, given a new password and removed at the station over its fox session. */
  @Test
  public void stationUsers() throws Exception
  {
    assertEquals(BJobState.success, run(new BAddStationUserStep("ops", BPassword.make("Ops-pass-1"), true)));
    BUser ops = users.getUser("ops");
    // With true as the last argument, the new user gets the admin role.
    assertEquals("admin", ops.getRoles());

    // A wrong current password fails the change and leaves the password as it was.
    assertEquals(BJobState.failed, run(changePassword("wrong")));
    assertEquals(BJobState.success, run(changePassword("Ops-pass-1")));
    assertEquals("Ops-pass-2", ((BPasswordAuthenticator)users.getUser("ops").getAuthenticator()).getPassword().getValue());

    // Two steps in one job: removing the user, then changing s1's connection credentials.
    assertEquals(BJobState.success, run(new BRemoveStationUserStep("ops"), new BSetStationConnectionCredentialsStep("ops2", BPassword.make("x"))));
    assertNull(users.getUser("ops"));
    assertEquals("ops2", s1.getClientConnection().getCredentials().getUsername());
  }

  /** Platform users, the system passphrase, the TLS level and the certificate alias go to the daemon as a security group. */
  @Test
  public void platformSecuritySettings() throws Exception
  {
    // the password step goes last: the supervisor logs in with the new password after it
    assertEquals(BJobState.success, run(new BSecurityGroupJobStep(Arrays.asList(
      new BRemovePlatformUserJobStep("guest"),
      new BSetSystemPassphraseJobStep(BPassword.make("old"), BPassword.make("New-phrase-1"), false),
      new BSetTlsLevelJobStep(BSslTlsEnum.tlsv1_3),
      new BSetCertificateAliasJobStep("Prov", BPassword.make("k")),
      new BSetPlatformUserPasswordJobStep("admin", BPassword.make("pw"), BPassword.make("New-pass-1"), false)))));
    assertEquals("setpassword", daemon.settings.get("acctmgt").get("update"));
    // The connection switches to the new password, so later logins to the platform succeed.
    assertEquals("New-pass-1", conn.getCredentials().getPassword().getValue());
    // The alias is stored in lower case, although it was given as "Prov".
    assertEquals("prov", daemon.settings.get("station.s1").get("alias"));
    assertNotNull(daemon.settings.get("systemPassword"));
  }

  /** A platform that refuses the supervisor's login fails the station, and the job. */
  @Test
  public void refusedLoginFailsStation() throws Exception
  {
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("bad")));
    BNiagaraNetworkJob job = new BNiagaraNetworkJob("s1");
    job.addStep(new BSetTimeJobStep());
    BBatchJob ran = await(svc.submitJob(job, null));
    assertEquals(BJobState.failed, ran.getJobState());
    // The state of the job as a whole and of the station both report the failure.
    assertEquals(BJobState.failed, ((BNiagaraNetworkJob)ran).getStationState("s1"));
  }

  /** The provisioning job list shows the jobs run, the job view each step run on a station. */
  @Test
  public void jobListShowsJobs() throws Exception
  {
    run(new BSetTimeJobStep());
    BBatchJob[] jobs = new BNiagaraNetworkJobList().getJobs();
    assertEquals(1, jobs.length);
    String[] steps = new BNiagaraNetworkJobView().getStepLines(jobs[0]);
    assertEquals(1, steps.length);
    // Each step line ends with the station name and its state.
    assertTrue(steps[0], steps[0].endsWith("s1 Success"));
  }

  private static BSetStationUserPasswordJobStep changePassword(String current)
  {
    BSetStationUserPasswordJobStep change = new BSetStationUserPasswordJobStep();
    change.setUsername("ops");
    change.setCurrentPassword(BPassword.make(current));
    change.setNewPassword(BPassword.make("Ops-pass-2"));
    return change;
  }

  private BJobState run(BDeviceJobStep... steps) throws Exception
  {
    BNiagaraNetworkJob job = new BNiagaraNetworkJob("s1");
    for (BDeviceJobStep s : steps) job.addStep(s);
    return await(svc.submitJob(job, null)).getJobState();
  }

  private static BBatchJob await(BBatchJob run) throws Exception
  {
    // Polls every 25 ms until the job is complete and its thread has ended. After 60 s it returns
    // anyway, and the caller's assertions see whatever state it is in then.
    for (long end = System.currentTimeMillis() + 60000; !(run.getJobState().isComplete() && !run.isAlive()) && System.currentTimeMillis() < end; ) Thread.sleep(25);
    return run;
  }

  private PlatformDaemonStandIn daemon;
  private BStation st;
  private BBatchJobService svc;
  private BUserService users;
  private BNiagaraStation s1;
  private BPlatformConnection conn;
  /**
   * JUnit makes a new instance per test, so each test gets its own station.
   */
  private final BStation other = new BStation();
}
