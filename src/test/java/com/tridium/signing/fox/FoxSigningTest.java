/*
 * Drives fox-based certificate signing against a SigningStation built fresh in a temporary folder
 * before each test and stopped after it. One test walks a requester from onboarding, through token
 * approval, to a stored certificate that verifies against the CA, and then through a renewal that
 * keeps the key. The other tests call the signing channel directly: one checks that a tampered
 * token is refused while the genuine one is taken, the other that a session without TLS is
 * refused. Asynchronous state is awaited through SigningStation.await with a condition, and
 * renewed compares certificate serial numbers in the key store.
 */
package com.tridium.signing.fox;

import static org.junit.Assert.*;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.fox.sys.LocalizableServerException;
import com.tridium.platcrypto.signing.BRequesterState;
import com.tridium.signing.BIndividualSignedCertConfig;
import com.tridium.signing.SigningStation;
import com.tridium.signing.transport.BSessionToken;

import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BString;
import javax.baja.util.BTypeSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FoxSigningTest
{
  /**
   * Gives each test a new, empty root for its SigningStation.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception { s = new SigningStation(home.getRoot()); }

  @After
  public void stop() { s.stop(); }

  /** Onboarding over the fox signing channel: the token approved, a key pair made, its CSR signed, the chain stored; then renewed. */
  @Test
  public void requesterOnboardsOverFoxAndRenews()
    throws Exception
  {
    // The config is made with the fox requester type, which is why its requester can be cast to
    // BFoxSigningRequester.
    BIndividualSignedCertConfig config = s.config("foxDevice", BTypeSpec.make("signingService:FoxSigningRequester"));
    BFoxSigningRequester requester = (BFoxSigningRequester)config.getSigningRequester();
    config.onboard(BString.make("gateway 7"));
    // Onboarding runs asynchronously, so the test waits until exactly one session token exists in
    // the fox token store.
    SigningStation.await(requester, () -> s.fox.getSessionTokenStore().getChildren(BSessionToken.class).length == 1);
    BSessionToken token = s.fox.getSessionTokenStore().getChildren(BSessionToken.class)[0];
    assertTrue(token.getMetadata().contains("comment: gateway 7"));
    // Approving the token into the Devices group is what lets the requester go on to make its key
    // pair and have the CSR signed.
    token.approve(BString.make("Devices"));
    // the parent's alias is set after the state turns onboarded
    SigningStation.await(requester, () -> requester.getRequesterState() == BRequesterState.onboarded
      && "foxDevice".equals(((javax.baja.security.BCertificateAliasAndPassword)config.getParent().get("certificateAliasAndPassword")).getAlias()));

    X509Certificate cert = (X509Certificate)CoreCryptoManager.get().getKeyStore().getCertificate("foxDevice");
    assertEquals("O=Acme,CN=foxDevice", cert.getSubjectX500Principal().getName());
    cert.verify(s.ca.getPublicKey());
    // Once onboarding is done, the token's temporary code is expected to be back at
    // BPassword.DEFAULT.
    assertEquals(BPassword.DEFAULT, token.getTemporaryCode());
    assertEquals("foxDevice", ((javax.baja.security.BCertificateAliasAndPassword)config.getParent().get("certificateAliasAndPassword")).getAlias());

    config.renew();
    // The state alone would already read onboarded before renewal starts, so the wait also
    // requires a new serial number on the stored certificate.
    SigningStation.await(requester, () -> renewed(cert) && requester.getRequesterState() == BRequesterState.onboarded);
    X509Certificate renewed = (X509Certificate)CoreCryptoManager.get().getKeyStore().getCertificate("foxDevice");
    // The renewed certificate must carry the same public key, showing renewal reuses the existing
    // key pair.
    assertEquals(cert.getPublicKey(), renewed.getPublicKey());
    renewed.verify(s.ca.getPublicKey());
  }

  /** A signing JWT keyed by anything but the requester's approved session token is refused; the genuine one is taken. */
  @Test
  public void forgedJwtIsRefused()
    throws Exception
  {
    BSigningChannel channel = (BSigningChannel)s.remote.getClientConnection().getChannels().get("signing", BSigningChannel.TYPE);
    // onboard returns a temporary code; getToken gives null for it until the session token is
    // approved.
    BPassword code = channel.onboard("forger", Collections.emptyMap(), null);
    assertNull(channel.getToken("forger", code));
    s.fox.getSessionTokenStore().getSessionToken("forger").approve(BString.make("Devices"));
    BPassword token = channel.getToken("forger", code);
    // A client certificate entry valid for one day (86400000 ms) with a 2048-bit RSA key supplies
    // the key and subject for the CSR.
    IX509CertificateEntry entry = NX509CertificateBuilder.getInstance(KeyPurpose.CLIENT_CERT).withSubjectDN("CN=forger,O=Acme")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    NPKCS10CertificationRequest csr = CertUtils.generateCSR(entry.getCertificates()[0], entry.getPrivateKey(), null);
    try
    {
      // Appending x to the genuine token's value alters it, and the channel has to throw with the
      // jwtValidationFailure key.
      channel.signCertificate("forger", BPassword.make(token.getValue() + "x"), csr);
      fail();
    }
    catch (LocalizableServerException e)
    {
      assertEquals("channel.exception.jwtValidationFailure", e.getLexiconKey());
    }
    // The refused call must leave forger without a profile; the genuine token then maps it to the
    // station's profile.
    assertFalse(s.service.findProfileId("forger").isPresent());
    channel.signCertificate("forger", token, csr);
    assertEquals(s.profile.getProfileId(), s.service.findProfileId("forger").get());
  }

  /** The signing channel serves a session only over TLS. */
  @Test
  public void plainFoxSessionIsRefused()
    throws Exception
  {
    // With foxs turned off the client session is plain fox, so onboard is expected to fail with
    // tlsRequired.
    s.foxService.set(com.tridium.fox.sys.BFoxService.foxsEnabled, BBoolean.FALSE);
    BSigningChannel channel = (BSigningChannel)s.remote.getClientConnection().getChannels().get("signing", BSigningChannel.TYPE);
    try
    {
      channel.onboard("plain", Collections.emptyMap(), null);
      fail();
    }
    catch (javax.baja.sys.LocalizableRuntimeException e)
    {
      assertEquals("channel.exception.tlsRequired", e.getLexiconKey());
    }
    // The refusal comes before any session token is stored.
    assertEquals(0, s.fox.getSessionTokenStore().getChildren(BSessionToken.class).length);
  }

  private static boolean renewed(X509Certificate before)
  {
    try
    {
      // A missing entry fails the cast or the serial lookup, and like any other exception it
      // counts as not yet renewed, so the await keeps polling.
      return !((X509Certificate)CoreCryptoManager.get().getKeyStore().getCertificate("foxDevice")).getSerialNumber().equals(before.getSerialNumber());
    }
    catch (Exception e)
    {
      return false;
    }
  }

  private SigningStation s;
}
