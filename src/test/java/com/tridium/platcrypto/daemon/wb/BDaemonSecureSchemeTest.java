package com.tridium.platcrypto.daemon.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;
import com.tridium.crypto.core.io.CoreClientTrustManager;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.nre.security.ISecurityInfoProvider;
import com.tridium.platcrypto.ui.BExemptionChangedDialog;
import com.tridium.platcrypto.ui.BExemptionPromptDialog;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.platcrypto.ui.WbExemptionApprover;
import com.tridium.platcrypto.util.BSslSessionInfo;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.BDaemonCnxHandler;
import com.tridium.workbench.shell.NHyperlinkInfo;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Date;

import javax.baja.agent.AgentList;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.bouncycastle.asn1.x509.GeneralName;
import org.junit.Test;

public class BDaemonSecureSchemeTest
{
  /**
   * "platformssl:" opens a TLS session to the daemon: its self-signed certificate is refused until
   * the user approves the host's exemption in the prompt; a changed certificate asks again in the
   * changed-certificate dialog.
   */
  @Test
  public void platformsslSessionWithExemptionPrompts() throws Exception
  {
    // Answers for the coming dialogs are queued with then, and each dialog shown is recorded in
    // opened, in order.
    DialogAnswers ui = DialogAnswers.install();
    File home = Files.createTempDirectory("daemon").toFile();
    PlatformDaemonStandIn daemon = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    IX509CertificateEntry first = serverCert();
    // TLS listener with a fresh self-signed certificate; the returned port is the one every ord
    // below names.
    int port = daemon.startTls(serverContext(first));
    try
    {
      ISecurityInfoProvider provider = new ISecurityInfoProvider() {};
      SSLContext client = SSLContext.getInstance("TLS");
      // The client trusts only through this manager, so the unknown self-signed certificate goes
      // to the exemption prompt.
      client.init(null, new TrustManager[] { CoreClientTrustManager.make(provider, WbExemptionApprover::new) }, null);
      BIpHost host = new BIpHost("127.0.0.1");
      BDaemonSecureSession session = (BDaemonSecureSession)BDaemonSecureSession.make(host, port);
      session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")), true);
      session.setSSLSocketFactory(client.getSocketFactory());

      // Cancelling the prompt leaves the ord unresolved, yet the host's exemption is still stored,
      // unapproved.
      ui.then(DialogAnswers.press("cancelButtonPressed"));
      try
      {
        BOrd.make("platformssl:" + port).get(host);
        fail();
      }
      catch (UnresolvedException expected)
      {
      }
      assertTrue(ui.opened.get(0) instanceof BExemptionPromptDialog);
      NHostExemption refused = Collections.list(CoreCryptoManager.get(provider).getExemptionStore().exemptions()).get(0);
      assertEquals("127.0.0.1", refused.getHost());
      assertFalse(refused.getApproved());

      // Approving lets the ord resolve to the very session made above, with the daemon's
      // certificate as its verified identity and the exemption now approved.
      ui.then(DialogAnswers.press("okButtonPressed"));
      assertSame(session, BOrd.make("platformssl:" + port).get(host));
      assertTrue(session.isConnected());
      BSslSessionInfo info = (BSslSessionInfo)session.getSessionInfo();
      assertTrue(info.isSessionEncrypted());
      assertTrue(info.isIdentityVerified());
      assertEquals(first.getCertificate(0).getCertificate(), info.getCertificate().getCertificate());
      assertTrue(CoreCryptoManager.get(provider).getExemptionStore().getExemption("127.0.0.1").getApproved());

      // Restart under the same host with a new certificate; opened then holds prompt (0), prompt
      // (1) and the changed-certificate dialog (2).
      daemon.stop();
      port = daemon.startTls(serverContext(serverCert()));
      // The restart gives a new port, so a new session is made for it.
      session = (BDaemonSecureSession)BDaemonSecureSession.make(host, port);
      session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")), true);
      session.setSSLSocketFactory(client.getSocketFactory());
      ui.then(DialogAnswers.press("okButtonPressed"));
      BOrd.make("platformssl:" + port).get(host);
      assertTrue(ui.opened.get(2) instanceof BExemptionChangedDialog);
      assertTrue(session.isConnected());
    }
    finally
    {
      daemon.stop();
    }
  }

  /**
   * The shell's platform connections offer the plain and the TLS daemon handler; the ord each makes
   * of the host and port typed, opened with the handler's credentials, logs in to the daemon; a wrong
   * password is refused.
   */
  @Test
  public void platformHandlersConnectWithTheirCredentials() throws Exception
  {
    File home = Files.createTempDirectory("daemon").toFile();
    PlatformDaemonStandIn plain = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    PlatformDaemonStandIn tls = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    IX509CertificateEntry cert = serverCert();
    // Trust the daemon's certificate directly, so the TLS handler's session, given no socket
    // factory here, connects without a prompt.
    KeyStore trust = KeyStore.getInstance("PKCS12");
    trust.load(null, null);
    trust.setCertificateEntry("daemon", cert.getCertificates()[0]);
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(trust);
    SSLContext client = SSLContext.getInstance("TLS");
    client.init(null, tmf.getTrustManagers(), null);
    // This sets the JVM-wide default context, which stays in force for anything run later in the
    // same JVM.
    SSLContext.setDefault(client);
    // ports[i] pairs with types[i]: the plain daemon with the plain handler, the TLS daemon with
    // the secure one.
    int[] ports = { plain.start(), tls.startTls(serverContext(cert)) };
    try
    {
      AgentList handlers = Sys.getRegistry().getAgents(Sys.getType("workbench:PlatformCnxType").getTypeInfo());
      String[] types = { "platform:DaemonCnxHandler", "platcrypto:DaemonSecureCnxHandler" };
      for (int i = 0; i < 2; i++)
      {
        BDaemonCnxHandler handler = (BDaemonCnxHandler)handlers.get(types[i]).getInstance();
        String ord = "ip:127.0.0.1|" + handler.getSessionScheme() + ":" + ports[i];
        ((BWbFieldEditor)handler.get("ordFE")).loadValue(BOrd.make(ord), new BasicContext());
        assertEquals(ord, handler.toHyperlink().toString());
        BDaemonSession session = open(handler, "pw");
        session.connect();
        assertTrue(session.isConnected());
        // Only the TLS handler's ord yields a secure session.
        assertEquals(i == 1, session instanceof BDaemonSecureSession);
        try
        {
          // The same ord with a wrong password is refused at connect.
          open(handler, "wrong").connect();
          fail();
        }
        catch (AuthenticationException expected)
        {
        }
      }
    }
    finally
    {
      plain.stop();
      tls.stop();
    }
  }

  private static BDaemonSession open(BDaemonCnxHandler handler, String password)
  {
    handler.setCredentials(new BUsernameAndPassword("admin", BPassword.make(password)));
    BWbShell shell = new BWbShell();
    // The credentials travel with the hyperlink, so the session resolved in a new shell logs in
    // with them.
    shell.hyperlink(new NHyperlinkInfo(handler.toHyperlink(), BHyperlinkMode.replace, false, handler.getCredentials()));
    return (BDaemonSession)shell.getActiveOrdTarget().get();
  }

  public static IX509CertificateEntry serverCert() throws Exception
  {
    return NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withAlias("daemon").withSubjectDN("CN=127.0.0.1")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L))
      .withExtension(NSubjectAlternativeName.make(false, new NGeneralName[] { NGeneralName.make(new GeneralName(GeneralName.iPAddress, "127.0.0.1")) }))
      .generateEntry(new NRsaKeyPairGenerator(2048));
  }

  public static SSLContext serverContext(IX509CertificateEntry entry) throws Exception
  {
    KeyStore ks = KeyStore.getInstance("PKCS12");
    ks.load(null, null);
    // This password must match the one given to the key manager factory, or the private key cannot
    // be recovered.
    ks.setKeyEntry("daemon", entry.getPrivateKey(), "pw".toCharArray(), entry.getCertificates());
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, "pw".toCharArray());
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
