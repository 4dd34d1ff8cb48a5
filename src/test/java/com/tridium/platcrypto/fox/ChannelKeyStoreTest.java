package com.tridium.platcrypto.fox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.NdStation;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.core.BCertManagerService;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.Date;

import javax.baja.naming.BOrd;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ChannelKeyStoreTest
{
  /**
   * The certificate manager service of another station of the process, resolved over a session made
   * to its fox port (its user logged in), which it carries; the station's fox service serves it.
   */
  @Before
  public void start()
    throws Exception
  {
    // Fields are per instance, so every test gets fresh stations; each station is started while it
    // is Sys's current station.
    new BComponentSpace("remote", remote);
    // Port 0 gets an unused port from the OS; the socket is closed before the fox service binds
    // that port.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    remote.getServices().add("FoxService", fox);
    remote.getServices().add("CertManagerService", new BCertManagerService());
    // Login on the remote station, given to the session below.
    BUsernameAndPassword login = NdStation.superUser(remote, "here");
    Sys.setStation(remote);
    remote.start();
    new BComponentSpace("here", here);
    Sys.setStation(here);
    here.start();
    session = BFoxSession.make("remote", null, fox.getFoxPort().getPublicServerPort(), false);
    session.setCredentials(login);
    // Resolved over the fox session, so the service is the remote one as seen through that
    // session.
    service = (BComponent)BOrd.make("service:platCrypto:CertManagerService").get(session);
  }

  @After
  public void stop()
  {
    here.stop();
    remote.stop();
    // Clears the current station so the next test starts with none set.
    Sys.setStation(null);
  }

  /** The remote station's key store and trust store, edited over the session, are the ones the remote station's end serves. */
  @Test
  public void remoteKeyStoreListedAndEditedOverFox()
    throws Exception
  {
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=r")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    assertSame(session, service.getSession());
    ChannelCryptoManager mgr = new ChannelCryptoManager(service);
    ICoreKeyStore ks = mgr.getKeyStore();
    ks.setKeyEntry("remote", e.getPrivateKey(), "pw".toCharArray(), e.getCertificates());
    // The edit made over the channel shows in the remote service's own key store.
    assertTrue(((BCertManagerService)service).getKeyStore().isKeyEntry("remote"));
    boolean served = false;
    // At least one connection of the remote fox service must have opened the crypto channel.
    for (BFoxServerConnection c : fox.getServerConnections().getChildren(BFoxServerConnection.class)) served |= c.getChannels().containsKey(BPlatCryptoChannel.NAME);
    assertTrue(served);
    assertTrue(Collections.list(ks.aliases()).contains("remote"));
    assertArrayEquals(e.getCertificates(), ks.getCertificateChain("remote"));
    assertEquals(e.getPrivateKey(), ks.getKey("remote", "pw".toCharArray()));
    assertEquals("remote", ks.getCertificateAlias(e.getCertificates()[0]));
    mgr.getUserTrustStore().setCertificateEntry("peer", e.getCertificates()[0]);
    assertNotNull(((BCertManagerService)service).getUserTrustStore().getCertificate("peer"));

    // A wrong password must fail with IOException and leave the entry; the right password then
    // deletes it.
    try
    {
      ((ChannelKeyStore)ks).deleteEntry("remote", SecretChars.fromString("wrong"));
      fail("key entry deleted with a wrong password");
    }
    catch (IOException expected)
    {
    }
    ((ChannelKeyStore)ks).deleteEntry("remote", SecretChars.fromString("pw"));
    assertFalse(ks.containsAlias("remote"));
  }

  /** A component of no session has no channel. */
  @Test
  public void componentWithoutAFoxChannelIsRefused()
    throws Exception
  {
    try
    {
      // The constructor accepts any component; the refusal comes on first use, as an IOException.
      new ChannelCryptoManager(new BComponent()).getKeyStore().size();
      fail("no channel, yet answered");
    }
    catch (IOException expected)
    {
    }
  }

  private final BStation remote = new BStation();
  private final BStation here = new BStation();
  private final BFoxService fox = new BFoxService();
  private BFoxSession session;
  private BComponent service;
}
