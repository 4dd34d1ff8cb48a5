package com.tridium.signing;

import static org.junit.Assert.*;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NEcdsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.platcrypto.signing.BCertificateDnFieldParameter;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.platcrypto.signing.BCommonNamePart;
import com.tridium.platcrypto.signing.BCommonNameTemplate;
import com.tridium.platcrypto.signing.CertificateParameterType;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;

import org.junit.Test;

public class SigningRulesTest
{
  /** A CSR matches a profile when its subject holds each required DN value once, and its key is of the type and size asked for. */
  @Test
  public void csrMustMatchTheProfile()
    throws Exception
  {
    // The profile asks for O=Acme in the subject, an RSA key, and at least 3072 bits.
    BCertificateParameter[] params = {
      BCertificateDnFieldParameter.make("O", BString.make("Acme")),
      BCertificateParameter.make(CertificateParameterType.KEY_TYPE, BString.make("rsa")),
      BCertificateParameter.make(CertificateParameterType.MIN_KEY_SIZE, BInteger.make(3072)) };
    // This CSR meets every rule, so the validators below must return without throwing.
    NPKCS10CertificationRequest good = csr("CN=a,O=Acme", new NRsaKeyPairGenerator(3072));
    SigningServiceUtils.validateDn(good, params);
    SigningServiceUtils.validateKeyType(good, params);
    SigningServiceUtils.validateKeySize(good, params);
    // Each refused case breaks one rule only; the 2048-bit key does not matter to the DN check.
    assertRefused("profile.exception.missingDnValue", () -> SigningServiceUtils.validateDn(csr("CN=a,O=Other", new NRsaKeyPairGenerator(2048)), params));
    // The duplicated attribute is CN, which the profile does not require, yet it is still refused.
    assertRefused("profile.exception.dupeDn", () -> SigningServiceUtils.validateDn(csr("CN=a,CN=b,O=Acme", new NRsaKeyPairGenerator(2048)), params));
    assertRefused("profile.exception.wrongKeyType", () -> SigningServiceUtils.validateKeyType(csr("CN=a", new NEcdsaKeyPairGenerator("secp256r1")), params));
    // 2048 is below the 3072 minimum.
    assertRefused("profile.exception.minKeySize", () -> SigningServiceUtils.validateKeySize(csr("CN=a", new NRsaKeyPairGenerator(2048)), params));
    // The hostName part resolves from the subject's CN; a subject with no CN leaves the template
    // unresolved.
    BCertificateParameter[] template = { BCommonNameTemplate.make(BCommonNamePart.hostName) };
    SigningServiceUtils.validateCommonNameTemplate(good, template);
    assertRefused("profile.exception.commonNameTemplate.unresolved",
      () -> SigningServiceUtils.validateCommonNameTemplate(csr("O=Acme", new NRsaKeyPairGenerator(2048)), template));
  }

  /** A record's request and certificate states move only along the permitted paths and in permitted pairs. */
  @Test
  public void recordStatesFollowTheirRules()
    throws Exception
  {
    BCertificateSigningRecord record = BCertificateSigningRecord.make("r");
    // state.illegal refuses a pair of states; transition.illegal refuses a move along a path. A
    // request cannot be complete before the certificate is active.
    assertRefused("signing.service.state.illegal", () -> record.transitionState(BSigningRequestState.complete));
    record.transitionState(BSigningCertificateState.active);
    record.transitionState(BSigningRequestState.complete);
    // A completed request may not become rejected.
    assertRefused("signing.service.transition.illegal", () -> record.transitionState(BSigningRequestState.rejected));
    record.transitionState(BSigningCertificateState.expired);
    // An expired certificate cannot pair with a pending request, and it cannot return to active.
    assertRefused("signing.service.state.illegal", () -> record.transitionState(BSigningRequestState.pending));
    assertRefused("signing.service.transition.illegal", () -> record.transitionState(BSigningCertificateState.active));
  }

  /** Record metadata is written sorted with the comment last, and read back by key. */
  @Test
  public void metadataRoundTrips()
  {
    Map<String, String> metadata = new LinkedHashMap<>();
    metadata.put("comment", "gw 7");
    metadata.put("requestingStation", "north");
    metadata.put("username", "admin");
    String text = SigningServiceUtils.convertMetadataToString(metadata);
    // Keys are sorted, except that comment goes last even though it was inserted first. Lines are
    // joined by "\n", with no trailing newline.
    assertEquals("requestingStation: north\nusername: admin\ncomment: gw 7", text);
    assertEquals("gw 7", SigningServiceUtils.readUserCommentFromMetadataString(text));
    assertEquals("north", SigningServiceUtils.readStationNameFromMetadataString(text));
    // With no requestingStation line, the reader falls back to "Unknown station".
    assertEquals("Unknown station", SigningServiceUtils.readStationNameFromMetadataString("comment: x"));
  }

  private static NPKCS10CertificationRequest csr(String dn, NKeyPairGenerator keys)
    throws Exception
  {
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.CLIENT_CERT).withSubjectDN(dn)
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(keys);
    return CertUtils.generateCSR(e.getCertificates()[0], e.getPrivateKey(), null);
  }

  private interface Check { void run() throws Exception; }

  private static void assertRefused(String key, Check check)
  {
    try
    {
      check.run();
      fail("not refused: " + key);
    }
    catch (Exception e)
    {
      // fail() throws AssertionError, an Error, so it passes through this catch. Any exception
      // other than SigningServiceException fails the test at the cast.
      assertEquals(key, ((SigningServiceException)e).getLexiconKey());
    }
  }
}
