/*
 * Drives the certificate manager's UI classes without a screen. DialogAnswers queues scripted
 * answers for the dialogs that open, and private text fields are set by reflection. The first test
 * makes a self-signed certificate through the dialog into file-based stores. It loads the manager
 * view over fresh managers of the same directory to list, delete and approve entries, then reopens
 * the files to see the edits saved. The second test lists and exports a certificate over a
 * platform daemon session on the loopback address. The last two write CSR files with Bouncy Castle
 * and check the certificate file names the multiple-selection signer derives from them under a
 * test license grant.
 */
package com.tridium.platcrypto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.io.CoreCryptoManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComplex;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.BOptionDialog;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.ui.file.BNFileChooser;

import java.net.InetAddress;
import java.util.Date;

import javax.baja.license.LicenseManager;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;

import org.junit.Test;

public class CertManagerTablesTest
{
  /**
   * A self-signed certificate is made into a key store file through the dialog; the cert manager
   * lists the key store, trust store and exemptions of the files, deletes a trusted certificate
   * and approves an exemption, and the files hold the edits.
   */
  @Test
  public void certManagerListsAndEditsKeyStoreFiles() throws Exception
  {
    // Answers queued with then are used in order as dialogs open, so they are installed before any
    // dialog appears.
    DialogAnswers ui = DialogAnswers.install();
    File dir = Files.createTempDirectory("certs").toFile();
    // Every manager in this test opens the same directory with the same password, so each new one
    // sees what earlier ones saved.
    CoreCryptoManager mgr = new CoreCryptoManager(dir, PASS);

    BSelfSignedDialog dlg = new BSelfSignedDialog(null, mgr.getKeyStore());
    text(dlg, "alias", "web");
    text(dlg, "commonName", "web.local");
    text(dlg, "organization", "Acme");
    text(dlg, "countryCode", "US");
    // The dialog raised by the ok press below gets its first check box ticked and its
    // okButtonPressed action invoked.
    ui.then(s -> { DialogAnswers.find((BComplex)s, BCheckBox.class).get(0).setSelected(true); ((BComponent)s).invoke(((BComponent)s).getAction("okButtonPressed"), new BWidgetEvent(), null); });
    dlg.doOkButtonPressed(new BWidgetEvent());
    // A non-null request means the dialog accepted its input. The alias is the one typed into the
    // dialog.
    BCertsTable.CertGenRequest request = dlg.getResult(mgr);
    assertNotNull(request);
    assertEquals("web", request.getAlias());
    // the generating thread stores the entry and saves the file under the store's lock
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; Thread.sleep(100))
      synchronized (mgr.getKeyStore()) { if (mgr.getKeyStore().containsAlias("web")) break; }
    X509Certificate cert = mgr.getKeyStore().getCertificate("web");
    // getName gives the RFC 2253 form, most specific part first and separated by commas without
    // spaces.
    assertEquals("CN=web.local,O=Acme,C=US", cert.getSubjectX500Principal().getName());
    // The same certificate is trusted as peer and exempted for host peer.local, so the trust and
    // exemption tables each get one row.
    mgr.getUserTrustStore().setCertificateEntry("peer", cert);
    mgr.getUserTrustStore().save();
    mgr.getExemptionStore().setExemption(new NHostExemption("peer.local", cert));
    mgr.getExemptionStore().save();

    BCertManagerView view = new BCertManagerView();
    // A fresh manager sees only what the earlier one saved to disk.
    view.load(new CoreCryptoManager(dir, PASS));
    BLocalCertsTable keys = view.getKeyStoreTable();
    assertEquals(1, keys.getModel().getRowCount());
    // Column 0 holds the alias and column 1 the subject.
    assertEquals("web", keys.getModel().getValueAt(0, 0));
    assertTrue(String.valueOf(keys.getModel().getValueAt(0, 1)).contains("CN=web.local"));

    BTrustCertsTable trust = view.getTrustStoreTable();
    assertEquals("peer", trust.getModel().getValueAt(0, 0));
    trust.getSelection().select(0);
    // The delete asks for confirmation, and the answer is yes.
    ui.then(s -> ((BOptionDialog)s).close(BDialog.YES));
    trust.new DeleteCommand().invoke();
    // Reopening the files shows the delete reached disk, and the table has dropped its row.
    assertFalse(new CoreCryptoManager(dir, PASS).getUserTrustStore().containsAlias("peer"));
    assertEquals(0, trust.getModel().getRowCount());

    BExemptionTable exemptions = view.getExemptionTable();
    assertEquals(1, exemptions.getModel().getRowCount());
    exemptions.getSelection().select(0);
    ui.then(s -> ((BOptionDialog)s).close(BDialog.YES));
    // Approval also asks for confirmation first. Its result is read back from a fresh manager over
    // the same files.
    exemptions.new ApproveCommand().invoke();
    NHostExemption saved = Collections.list(new CoreCryptoManager(dir, PASS).getExemptionStore().exemptions()).get(0);
    assertEquals("peer.local", saved.getHost());
    assertTrue(saved.getApproved());
  }

  /**
   * The key store table over a platform daemon lists the certificate the daemon made after the
   * table was loaded, once it loads again; its CSR is saved to a file of a new name.
   */
  @Test
  public void daemonKeyStoreTableListsTheNewCertificateAndSavesItsCsrToANewFile() throws Exception
  {
    File home = Files.createTempDirectory("daemon").toFile();
    // The daemon gets these credentials and separate sys and user directories under the temporary
    // home.
    PlatformDaemonStandIn daemon = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    daemon.start();
    try
    {
      // Connects over loopback to the daemon's own port with the same credentials.
      BDaemonSession session = new BDaemonSession("platform", new BIpHost(InetAddress.getLoopbackAddress().getHostAddress()), daemon.getPort());
      session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")), true);
      session.connect();
      BPlatCryptoManager mgr = new BPlatCryptoManager(session);
      BCertManagerView view = new BCertManagerView();
      view.load(mgr);
      BLocalCertsTable keys = view.getKeyStoreTable();
      // Nothing has been generated yet, so the table loads empty.
      assertEquals(0, keys.getModel().getRowCount());

      // Valid for one day: 86400000 ms is 24 hours.
      NX509CertificateBuilder builder = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withAlias("ahu3")
        .withSubjectDN("CN=ahu3.local").withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L));
      int id = mgr.generateSelfSignedCert(builder, new NRsaKeyPairGenerator(2048), null);
      // Polls every 100 ms while the status for this id stays 1, for at most 60 s.
      for (long end = System.currentTimeMillis() + 60000; mgr.getCertGenerationStatus(id) == 1 && System.currentTimeMillis() < end; ) Thread.sleep(100);
      // The table does not show the new certificate until it loads again.
      keys.load();
      assertEquals("ahu3", keys.getModel().getValueAt(0, 0));

      File csr = new File(home, "ahu3.csr");
      // Two answers, used in order: the first dialog is closed with OK, then the file chooser
      // picks a path that does not exist yet.
      DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.OK)).then(s -> ((BNFileChooser)s).pick(BOrd.make("file:" + csr.getAbsolutePath())));
      keys.getSelection().select(0);
      keys.new CsrCommand().invoke();
      // Only the PEM header of the CSR is checked.
      assertTrue(new String(Files.readAllBytes(csr.toPath())).startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
    }
    finally
    {
      daemon.stop();
    }
  }

  /** The multiple-selection signer names each chosen CSR's certificate file after the CSR file, by the default name format. */
  @Test
  public void multipleSelectionSignerNamesEachCertificateFileAfterItsCsr() throws Exception
  {
    // The signer view needs this licensed feature. The finally block revokes every test grant so
    // later tests start without it.
    LicenseManager.INSTANCE.grantForTest("tridium", "bulkCertSigner", Collections.emptyMap());
    try
    {
      File dir = Files.createTempDirectory("csrs").toFile();
      BOrd ahu1 = csr(dir, "ahu1");
      BOrd chiller2 = csr(dir, "chiller2");
      // The chooser opened during start picks both CSRs in this order, and the request rows follow
      // that order.
      DialogAnswers.install().then(s -> ((BNFileChooser)s).pick(ahu1, chiller2));
      BCertificateSignerMultipleSelection view = new BCertificateSignerMultipleSelection(null, null);
      view.start();
      BComponent requests = DialogAnswers.find(view, BCertificateSigningRequestManager.class).get(0).getModel().getTarget();
      // Under the default format the CSR's base name is kept and .pem added, so ahu1.csr becomes
      // ahu1.pem.
      assertEquals("ahu1.pem", requests.getChildren(BCertificateSigningRequest.class)[0].getFilename());
      assertEquals("chiller2.pem", requests.getChildren(BCertificateSigningRequest.class)[1].getFilename());
    }
    finally
    {
      LicenseManager.INSTANCE.revokeAllForTest();
    }
  }

  /** The altSubject placeholder of the signer's name format gives the request's first subject alternative name. */
  @Test
  public void multipleSelectionSignerNamesCertificateFileAfterFirstAltName() throws Exception
  {
    LicenseManager.INSTANCE.grantForTest("tridium", "bulkCertSigner", Collections.emptyMap());
    try
    {
      File dir = Files.createTempDirectory("csrs").toFile();
      BOrd ahu1 = csr(dir, "ahu1", "ahu1.plant.local", "ahu1.example.com");
      DialogAnswers.install().then(s -> ((BNFileChooser)s).pick(ahu1));
      BCertificateSignerMultipleSelection view = new BCertificateSignerMultipleSelection(null, null);
      view.start();
      // The format field is private, so it is reached by reflection.
      Field format = BCertificateSignerMultipleSelection.class.getDeclaredField("certificateNameFormat");
      format.setAccessible(true);
      ((BTextField)format.get(view)).setText("%altSubject%");
      // A focus-lost event makes the view recompute every file name from the new format.
      view.doUpdateCertificateNames(new BFocusEvent(BFocusEvent.FOCUS_LOST, null, false));
      BComponent requests = DialogAnswers.find(view, BCertificateSigningRequestManager.class).get(0).getModel().getTarget();
      // Only the first alternative name is used, plus .pem. The common name ahu1 and the second
      // name are ignored.
      assertEquals("ahu1.plant.local.pem", requests.getChildren(BCertificateSigningRequest.class)[0].getFilename());
    }
    finally
    {
      LicenseManager.INSTANCE.revokeAllForTest();
    }
  }

  /** A certification request of a new RSA key for the common name, with the DNS names as subject alternative names, in a PEM file of that name. */
  private static BOrd csr(File dir, String name, String... dnsNames) throws Exception
  {
    // Each CSR gets its own new 2048-bit RSA key.
    java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
    g.initialize(2048);
    java.security.KeyPair kp = g.generateKeyPair();
    File f = new File(dir, name + ".csr");
    try (org.bouncycastle.openssl.jcajce.JcaPEMWriter w = new org.bouncycastle.openssl.jcajce.JcaPEMWriter(new java.io.FileWriter(f)))
    {
      org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder b = new org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder(new javax.security.auth.x500.X500Principal("CN=" + name), kp.getPublic());
      org.bouncycastle.asn1.x509.GeneralName[] sans = new org.bouncycastle.asn1.x509.GeneralName[dnsNames.length];
      for (int i = 0; i < sans.length; i++) sans[i] = new org.bouncycastle.asn1.x509.GeneralName(org.bouncycastle.asn1.x509.GeneralName.dNSName, dnsNames[i]);
      // The extension request carries the subject alternative names and is added only when DNS
      // names are given. With none, the request has only the CN subject.
      if (sans.length > 0) b.addAttribute(org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers.pkcs_9_at_extensionRequest, new org.bouncycastle.asn1.x509.Extensions(
        new org.bouncycastle.asn1.x509.Extension(org.bouncycastle.asn1.x509.Extension.subjectAlternativeName, false, new org.bouncycastle.asn1.x509.GeneralNames(sans).getEncoded())));
      // The request is signed with the key's private half using SHA256withRSA and written as PEM.
      // Closing the writer flushes it to the file.
      w.writeObject(b
        .build(new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withRSA").build(kp.getPrivate())));
    }
    return BOrd.make("file:" + f.getAbsolutePath());
  }

  /**
   * Sets a private text field of BSelfSignedDialog by its field name. A name that does not exist
   * throws NoSuchFieldException.
   */
  private static void text(Object dialog, String field, String text) throws Exception
  {
    Field f = BSelfSignedDialog.class.getDeclaredField(field);
    f.setAccessible(true);
    ((BTextField)f.get(dialog)).setText(text);
  }

  private static final char[] PASS = "storePass1".toCharArray();
}
