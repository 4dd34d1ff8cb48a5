package com.tridium.platcrypto.daemon.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.daemon.LoopbackDaemon;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.nre.security.SharedSecretKey;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class CryptoServletMessageTest
{
  @BeforeClass
  public static void startDaemon()
    throws Exception
  {
    // One daemon and one session serve every test, so the stores carry over between tests; each
    // test checks only the aliases it adds itself, except the reset test.
    daemon = new LoopbackDaemon(Files.createTempDirectory("daemon").toFile());
    session = new BDaemonSession("127.0.0.1", daemon.getPort());
    // The session's agreed shared key; messages carrying a private key or key password take it,
    // and the daemon refuses any other.
    key = session.getSharedSecretKey();
    // One server entry, made once and reused by every test.
    entry = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=host")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L))
      .generateEntry(new NRsaKeyPairGenerator(2048));
  }

  @AfterClass
  public static void stopDaemon()
  {
    daemon.close();
  }

  @Test
  public void keyEntryStoredThenListedAndFoundByCertificate()
    throws Exception
  {
    X509Certificate cert = entry.getCertificates()[0];
    send(new SetKeyEntryMessage(STORE, "web", entry.getPrivateKey(), "pw".toCharArray(), entry.getCertificates(), key));
    assertTrue(texts(send(new SendClientAliasesMessage(STORE))).contains("web"));
    assertEquals("web", texts(send(new GetCertificateAliasMessage(STORE, cert))).get(0));
    send(new SetCertificateEntryMessage("USER_TRUST_STORE", "peer", cert));
    assertEquals("peer", texts(send(new FindCertificateMessage("USER_TRUST_STORE", cert))).get(0));
  }

  @Test
  public void certificateGeneratedFromBuilderAndFromParameters()
    throws Exception
  {
    NX509CertificateBuilder builder = NX509CertificateBuilder.getInstance(KeyPurpose.CLIENT_CERT).withAlias("built")
      .withSubjectDN("CN=built").withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L));
    awaitGenerated(send(new GenerateCertificateBuilderMessage(STORE, builder, new NRsaKeyPairGenerator(2048), null, key)));
    NCertificateParameters params = new NCertificateParameters("params", "CN=p", "CN=p", new Date(),
      new Date(System.currentTimeMillis() + 86400000L), 2048, KeyPurpose.SERVER_CERT, "p.local", null, null, null, 0);
    GenerateCertificateMessage msg = new GenerateCertificateMessage(STORE, params, key);
    awaitGenerated(send(msg));
    String again = msg.getMessageString();
    // indexOf equals lastIndexOf when "certParams=" occurs at most once, so building the message
    // string again after sending must not append the parameters a second time.
    assertEquals("parameters are sent once", again.indexOf("certParams="), again.lastIndexOf("certParams="));
    List<String> aliases = texts(send(new SendClientAliasesMessage(STORE)));
    assertTrue(aliases.contains("built") && aliases.contains("params"));
  }

  @Test
  public void exemptionSetAndKeyStoreReset()
    throws Exception
  {
    send(new SetExemptionMessage(new NHostExemption("peer.local", entry.getCertificates()[0])));
    assertEquals(entry.getCertificates()[0], daemon.getExemptions().get("peer.local"));
    send(new SetKeyEntryMessage(STORE, "gone", entry.getPrivateKey(), null, entry.getCertificates(), key));
    // Reset clears every user key store entry, including those other tests added, so the empty
    // check holds in any test order.
    send(new ResetUserKeyStoreMessage());
    assertTrue(texts(send(new SendClientAliasesMessage(STORE))).isEmpty());
  }

  @Test
  public void queryValuesAreUrlEncodedAndNullSentEmpty()
  {
    // Values are form-encoded: "a b&c" becomes "a+b%26c", and a null value is sent as an empty one
    // ("alias=").
    CryptoServletMessage msg = new KeyStoreMessage("a b&c");
    msg.add("alias", null);
    assertEquals("crypto?action=sendAliases&keystore=a+b%26c&alias=", msg.getMessageString());
  }

  @Test
  public void secretsUnderAKeyTheDaemonNeverAgreedAreRefused()
    throws Exception
  {
    // Same name as the session's key but bytes the daemon never agreed; it must be refused just
    // like a key of another name, and neither may store "x".
    SharedSecretKey forged = SharedSecretKey.make(key.getName(), new byte[32]);
    refused(new SetKeyEntryMessage(STORE, "x", entry.getPrivateKey(), null, entry.getCertificates(), forged));
    refused(new SetKeyEntryMessage(STORE, "x", entry.getPrivateKey(), null, entry.getCertificates(), SharedSecretKey.make("other")));
    assertFalse(texts(send(new SendClientAliasesMessage(STORE))).contains("x"));
  }

  private static void refused(CryptoServletMessage msg)
  {
    try
    {
      send(msg);
      fail("daemon accepted " + msg.getMessageString());
    }
    catch (IOException expected)
    {
      // The refusal must name the shared key, so the test fails if the daemon refuses for some
      // other reason.
      assertTrue(expected.getMessage(), expected.getMessage().contains("shared key"));
    }
  }

  private static void awaitGenerated(XElem reply)
    throws Exception
  {
    // The reply text is the generation id; poll its status every 50 ms for up to 60 s, returning
    // on "2" and failing at once on "-1".
    int id = Integer.parseInt(reply.text().toString());
    for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; )
    {
      String status = texts(send(new CertGenerationStatusMessage(STORE, id))).get(0);
      if (status.equals("2")) return;
      assertFalse("generation failed", status.equals("-1"));
      Thread.sleep(50);
    }
    fail("generation did not finish");
  }

  private static XElem send(CryptoServletMessage msg)
    throws IOException
  {
    // The reply stream is closed once parsed, whether or not parsing succeeds.
    try (InputStream in = session.sendMessage(msg))
    {
      return XParser.make(in).parse();
    }
  }

  /** The texts of the reply's child elements, or its own text. */
  private static List<String> texts(XElem reply)
  {
    List<String> list = new ArrayList<>();
    for (XElem e : reply.elems()) list.add(e.text().toString());
    // A reply with neither children nor text yields an empty list, which the emptiness checks rely
    // on.
    if (reply.elems().length == 0 && reply.text() != null) list.add(reply.text().toString());
    return list;
  }

  private static final String STORE = "USER_KEY_STORE";
  private static LoopbackDaemon daemon;
  private static BDaemonSession session;
  private static SharedSecretKey key;
  private static IX509CertificateEntry entry;
}
