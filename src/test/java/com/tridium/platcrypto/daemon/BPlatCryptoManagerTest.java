package com.tridium.platcrypto.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.baja.naming.BIpHost;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BPlatCryptoManagerTest
{
  @BeforeClass
  public static void startDaemon() throws Exception
  {
    // Fresh temporary home each run, so the daemon's stores start empty; daemonRefusals relies on
    // the untrusted store being empty.
    File home = Files.createTempDirectory("daemon").toFile();
    daemon = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    daemon.start();
    // Plain daemon session on the loopback address, at the port the started daemon reports; the
    // manager uses this one session in every test.
    BDaemonSession session = new BDaemonSession("platform", new BIpHost(InetAddress.getLoopbackAddress().getHostAddress()), daemon.getPort());
    session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")), true);
    session.connect();
    mgr = new BPlatCryptoManager(session);
  }

  @AfterClass
  public static void stopDaemon() { daemon.stop(); }

  /** A self-signed certificate made by the daemon, listed, exported, trusted elsewhere and exempted. */
  @Test
  public void keyStoreTrustStoreAndExemptionsOverTheDaemon() throws Exception
  {
    // The certificate is valid for one day: 86400000 ms = 24 × 60 × 60 × 1000.
    NX509CertificateBuilder builder = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withAlias("web")
      .withSubjectDN("CN=web.local").withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L));
    int id = mgr.generateSelfSignedCert(builder, new NRsaKeyPairGenerator(2048), SecretChars.fromString("keyPass1"));
    int status = mgr.getCertGenerationStatus(id);
    // Generation runs in the background: poll every 100 ms while the status is 1, for at most 60
    // s, then expect 2.
    for (long end = System.currentTimeMillis() + 60000; status == 1 && System.currentTimeMillis() < end; status = mgr.getCertGenerationStatus(id)) Thread.sleep(100);
    assertEquals(2, status);

    BPlatKeyStore keys = mgr.getKeyStore();
    assertTrue(keys.isKeyEntry("web"));
    X509Certificate cert = keys.getCertificate("web");
    assertEquals("CN=web.local", cert.getSubjectX500Principal().getName());
    // Equal public keys show that the CSR was made from the stored "web" key pair, unlocked by the
    // same key password.
    assertEquals(cert.getPublicKey(), mgr.generateCSR("web", "keyPass1").getPublicKey());
    assertEquals("RSA", keys.getKey("web", "keyPass1".toCharArray()).getAlgorithm());

    ICoreTrustStore trust = mgr.getUserTrustStore();
    trust.setCertificateEntry("peer", cert);
    // Reloading before the checks makes them see the store as loaded, not only the entry just set.
    trust.load();
    assertTrue(trust.isCertificateEntry("peer"));
    assertEquals("peer", trust.findCertificate(cert));
    trust.deleteEntry("peer");
    assertFalse(trust.containsAlias("peer"));

    ICoreExemptionStore exemptions = mgr.getExemptionStore();
    NHostExemption exemption = new NHostExemption("peer.local", cert);
    exemption.setApproved(true);
    exemptions.setExemption(exemption);
    List<NHostExemption> listed = Collections.list(exemptions.exemptions());
    assertEquals("peer.local", listed.get(0).getHost());
    assertTrue(listed.get(0).getApproved());
    exemptions.deleteExemption("peer.local");
    assertFalse(exemptions.exemptions().hasMoreElements());
  }

  /** A CSR for an unknown alias is refused by the daemon; a plain (not platformssl) session is not secure. */
  @Test
  public void daemonRefusals() throws Exception
  {
    assertFalse(mgr.isSecure());
    assertNull(mgr.getKeyStore().getCertificate("none"));
    try
    {
      // An alias with no entry must fail with IOException, here with a null key password.
      mgr.generateCSR("none", null);
      fail();
    }
    catch (IOException expected)
    {
    }
    // The untrusted store is read before anything could have been added to it.
    assertEquals(0, mgr.getUserUntrustedStore().size());
  }

  private static PlatformDaemonStandIn daemon;
  private static BPlatCryptoManager mgr;
}
