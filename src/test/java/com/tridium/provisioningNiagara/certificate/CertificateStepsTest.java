package com.tridium.provisioningNiagara.certificate;

import static org.junit.Assert.assertEquals;

import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.backup.BBackupStationExt;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.template.BTemplateStationExt;
import com.tridium.provisioningNiagara.software.BSoftwareStationExt;
import com.tridium.provisioningNiagara.ui.certificate.BFileNameFormat;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import java.util.concurrent.TimeUnit;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.job.BJobState;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The certificate steps on station s1, whose platform is the daemon stand-in. */
public class CertificateStepsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // Both properties point into the temporary folder, so csrExport and certImport are made there.
    // stop() clears them.
    System.setProperty("station.home", home.newFolder("station").getPath());
    System.setProperty("baja.userHome", home.getRoot().getPath());
    // The daemon's admin/pw credentials are the ones given to the platform connection below.
    daemon = new PlatformDaemonStandIn("admin", "pw", home.newFolder("sys"), home.newFolder("user"));
    daemon.start();
    // The daemon must list a station named s1, whose name becomes the CN of the generated key.
    daemon.stations.put("s1", "stopped");
    // a platform that keeps key passwords (older ones make CSRs without one)
    daemon.hostProperties.put("daemonVersion", "4.13.0.0");
    // The station is put in a component space and made the current station before its services are
    // added.
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("FoxService", new BFoxService());
    st.getServices().add("UserService", new BUserService());
    st.getServices().add("JobService", new BJobService());
    st.getServices().add("BatchJobService", svc);
    BNiagaraNetwork net = new BNiagaraNetwork();
    st.getServices().add("NiagaraNetwork", net);
    net.add("ProvisioningNiagaraNetworkExt", new BProvisioningNiagaraNetworkExt());
    BNiagaraStation s1 = new BNiagaraStation();
    s1.setAddress(BOrd.make("ip:127.0.0.1"));
    // The platform connection talks plainly, not over TLS, to the daemon's own port.
    conn.setPort(daemon.getPort());
    conn.setSecure(false);
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    s1.add("provisioningNiagara_PlatformConnection", conn);
    s1.add("provisioningNiagara_BackupStationExt", new BBackupStationExt());
    s1.add("provisioningNiagara_LicenseStationExt", new BLicenseStationExt());
    s1.add("provisioningNiagara_SoftwareStationExt", new BSoftwareStationExt());
    s1.add("provisioningNiagara_TemplateStationExt", new BTemplateStationExt());
    net.add("s1", s1);
    st.start();
    // Jobs are submitted only once the batch job service has started; setup fails if that takes
    // over 60 seconds.
    svc.whenServiceStarted().get(60, TimeUnit.SECONDS);
  }

  @After
  public void stop()
  {
    // The station stops before the current station is cleared and the daemon goes away.
    st.stop();
    Sys.setStation(null);
    daemon.stop();
    System.clearProperty("station.home");
    System.clearProperty("baja.userHome");
  }

  /** A key made on the platform (its alias with a capital) gives a CSR file; the certificate signed from it is imported over the key as a chain. */
  @Test
  public void exportCsrThenImportSignedCertificate() throws Exception
  {
    long now = System.currentTimeMillis();
    BPassword keyPass = BPassword.make("Key-pass-1");
    // The key is valid from now to 86400000 ms (24 hours) later, with a size of 2048. The key
    // password applies because the daemon reports version 4.13.0.0.
    assertEquals(BJobState.success, run(new BGenerateCertJobStep("plantA", "s1", "unit", "org", "city", "state", "US",
      BAbsTime.make(now), BAbsTime.make(now + 86400000L), 2048, 1, "", "", keyPass)));
    assertEquals(BJobState.success, run(new BExportCsrJobStep(BFileNameFormat.stationName, "plantA", keyPass)));
    PKCS10CertificationRequest csr;
    // With BFileNameFormat.stationName the export is named <station>.<alias>.csr, here
    // s1.plantA.csr.
    try (PEMParser in = new PEMParser(new FileReader(new File(Sys.getStationHome(), "csrExport/s1.plantA.csr"))))
    {
      csr = (PKCS10CertificationRequest)in.readObject();
    }
    // The subject comes from the step's arguments, with the station name as the CN.
    assertEquals("CN=s1,OU=unit,O=org,L=city,ST=state,C=US", new javax.security.auth.x500.X500Principal(csr.getSubject().getEncoded()).getName());

    // the CA signs the request; the chain goes in the import folder, the CA first
    KeyPair ca = KeyPairGenerator.getInstance("RSA").generateKeyPair();
    // The CA is self-signed: issuer and subject are the same name and key.
    X509Certificate caCert = sign(new X500Name("CN=Prov CA"), ca, new X500Name("CN=Prov CA"), ca.getPublic().getEncoded());
    // The issued certificate carries the CSR's subject and public key, so it matches the key held
    // on the platform.
    X509Certificate signed = sign(new X500Name("CN=Prov CA"), ca, csr.getSubject(), csr.getSubjectPublicKeyInfo().getEncoded());
    // The import file follows the same naming as the export: s1.plantA.pem under certImport.
    File pem = new File(Sys.getStationHome(), "certImport/s1.plantA.pem");
    pem.getParentFile().mkdirs();
    try (JcaPEMWriter out = new JcaPEMWriter(new FileWriter(pem)))
    {
      out.writeObject(caCert);
      out.writeObject(signed);
    }
    assertEquals(BJobState.success, run(new BImportSignedCertificateJobStep(BFileNameFormat.stationName, false, "plantA", null, keyPass)));
    // The chain is read back under the alias through the connection's daemon session.
    X509Certificate[] chain = new BPlatCryptoManager(conn.getDaemonSession()).getKeyStore().getCertificateChain("plantA");
    // The file holds two certificates, and both end up in the chain. The signed certificate comes
    // first, although the file lists the CA first.
    assertEquals(2, chain.length);
    assertEquals(signed, chain[0]);

    // no such file: the step fails
    assertEquals(BJobState.failed, run(new BImportSignedCertificateJobStep(BFileNameFormat.stationName, false, "other", null, keyPass)));
  }

  /**
   * Issues a certificate with the current milliseconds as its serial. It is valid from a minute
   * ago to a day ahead, so it is already valid when imported.
   */
  private static X509Certificate sign(X500Name issuer, KeyPair ca, X500Name subject, byte[] key) throws Exception
  {
    long now = System.currentTimeMillis();
    X509v3CertificateBuilder b = new X509v3CertificateBuilder(issuer, BigInteger.valueOf(now), new Date(now - 60000L), new Date(now + 86400000L),
      subject, org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(key));
    return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())));
  }

  private BJobState run(BDeviceJobStep step) throws Exception
  {
    BNiagaraNetworkJob job = new BNiagaraNetworkJob("s1");
    job.addStep(step);
    BBatchJob run = svc.submitJob(job, null);
    // Polls every 25 ms until the job is complete and its thread has ended, for at most 60
    // seconds. After a timeout the state is returned as it stands.
    for (long end = System.currentTimeMillis() + 60000; !(run.getJobState().isComplete() && !run.isAlive()) && System.currentTimeMillis() < end; ) Thread.sleep(25);
    return run.getJobState();
  }

  private PlatformDaemonStandIn daemon;
  private final BStation st = new BStation();
  private final BBatchJobService svc = new BBatchJobService();
  /**
   * conn is a field so the test can open a daemon session to it after the import.
   */
  private final BPlatformConnection conn = new BPlatformConnection();
}
