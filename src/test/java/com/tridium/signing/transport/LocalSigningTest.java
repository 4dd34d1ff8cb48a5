package com.tridium.signing.transport;

import static org.junit.Assert.*;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BRequesterState;
import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BIndividualSignedCertConfig;
import com.tridium.signing.BSigningCertificateState;
import com.tridium.signing.BSigningRequestState;
import com.tridium.signing.SigningStation;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.baja.sys.BString;
import javax.baja.util.BTypeSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalSigningTest
{
  /**
   * Each test gets a fresh folder, so the station built on it in start() shares no state with
   * other tests.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception { s = new SigningStation(home.getRoot()); }

  @After
  public void stop() { s.stop(); }

  /** A requester of the signing service's own station onboards to a profile through the local transport and gets its chain. */
  @Test
  public void localRequesterGetsSignedChain()
    throws Exception
  {
    BIndividualSignedCertConfig config = s.config("localDevice", BTypeSpec.make("signingService:LocalSigningRequester"));
    BAbstractSigningRequester requester = config.getSigningRequester();
    assertTrue(requester instanceof BLocalSigningRequester);
    config.onboard(BString.make("Devices"));
    // Onboarding runs in the background, so the test polls until the requester reports onboarded
    // before it reads the key store.
    SigningStation.await(requester, () -> requester.getRequesterState() == BRequesterState.onboarded);

    Certificate[] chain = CoreCryptoManager.get().getKeyStore().getKeyStore().getCertificateChain("localDevice");
    // The chain holds exactly two entries: the issued certificate first, then the profile's CA.
    assertEquals(2, chain.length);
    // getName() gives the RFC 2253 form, with no space after the comma.
    assertEquals("O=Acme,CN=localDevice", ((X509Certificate)chain[0]).getSubjectX500Principal().getName());
    assertEquals(s.ca, chain[1]);
    BCertificateSigningRecord record = s.profile.getRecord(requester.getRequesterId()).get();
    assertEquals(BSigningRequestState.complete, record.getRequestState());
    assertEquals(BSigningCertificateState.active, record.getCertificateState());
    assertEquals(chain[0], record.getCertificate().getX509Certificate());
  }

  /** A second requester onboards to the same profile after the first. */
  @Test
  public void secondRequesterOnboardsToTheSameProfile()
    throws Exception
  {
    // Both aliases onboard in turn to "Devices", and each must get its own active record.
    for (String alias : new String[] { "first", "second" })
    {
      BIndividualSignedCertConfig config = s.config(alias, BTypeSpec.make("signingService:LocalSigningRequester"));
      BAbstractSigningRequester requester = config.getSigningRequester();
      config.onboard(BString.make("Devices"));
      SigningStation.await(requester, () -> requester.getRequesterState() == BRequesterState.onboarded);
      assertEquals(BSigningCertificateState.active, s.profile.getRecord(requester.getRequesterId()).get().getCertificateState());
    }
  }

  private SigningStation s;
}
