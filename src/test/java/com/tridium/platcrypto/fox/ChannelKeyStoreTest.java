package com.tridium.platcrypto.fox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nre.security.SecretChars;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;

import org.junit.Test;

public class ChannelKeyStoreTest
{
  /** A component of a station reached over a fox session whose other end serves this station's stores. */
  private static BComponent remoteComponent()
  {
    BFoxSession client = new BFoxSession();
    BFoxSession station = new BFoxSession();
    new BPlatCryptoChannel().open(client);
    new BPlatCryptoChannel().open(station);
    BFoxConnection.link(client.getConnection(), station.getConnection());
    BComponent root = new BComponent();
    new BComponentSpace("remote", root).setSession(client);
    return root;
  }

  @Test
  public void remoteKeyStoreListedAndEditedOverFox()
    throws Exception
  {
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=r")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    ChannelCryptoManager mgr = new ChannelCryptoManager(remoteComponent());
    ICoreKeyStore ks = mgr.getKeyStore();
    ks.setKeyEntry("remote", e.getPrivateKey(), "pw".toCharArray(), e.getCertificates());
    assertTrue(CoreCryptoManager.get().getKeyStore().isKeyEntry("remote"));
    assertTrue(Collections.list(ks.aliases()).contains("remote"));
    assertArrayEquals(e.getCertificates(), ks.getCertificateChain("remote"));
    assertEquals(e.getPrivateKey(), ks.getKey("remote", "pw".toCharArray()));
    assertEquals("remote", ks.getCertificateAlias(e.getCertificates()[0]));
    mgr.getUserTrustStore().setCertificateEntry("peer", e.getCertificates()[0]);
    assertTrue(CoreCryptoManager.get().getUserTrustStore().isCertificateEntry("peer"));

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

  @Test
  public void componentWithoutAFoxChannelIsRefused()
    throws Exception
  {
    try
    {
      new ChannelCryptoManager(new BComponent()).getKeyStore().size();
      fail("no channel, yet answered");
    }
    catch (IOException expected)
    {
    }
  }
}
