package com.tridium.signing.fox;

import static org.junit.Assert.*;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.sys.LocalizableExceptionTranslator;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningStation;
import com.tridium.signing.transport.BSessionTokenStore;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BPassword;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;

import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.jose4j.jwt.NumericDate;
import org.jose4j.keys.HmacKey;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SigningChannelRulesTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    s = new SigningStation(home.getRoot());
    channel = (BSigningChannel)s.remote.getClientConnection().getChannels().get("signing", BSigningChannel.TYPE);
  }

  @After
  public void stop() { s.stop(); }

  /** A signing JWT must name this station as audience and the requester as issuer, be unexpired, and not be issued too far ahead. */
  @Test
  public void jwtClaimsAreChecked()
    throws Exception
  {
    BPassword code = channel.onboard("r1", Collections.emptyMap(), null);
    s.fox.getSessionTokenStore().getSessionToken("r1").approve(BString.make("Devices"));
    // The JWT's HMAC key is the UTF-8 bytes of the approved session token.
    byte[] key = channel.getToken("r1", code).getValue().getBytes(StandardCharsets.UTF_8);
    String refused = "channel.exception.jwtValidationFailure";
    // The audience must be "signer", this station's name.
    assertEquals(refused, sign("r1", "other", 0, 300, key));
    // The issuer r2 differs from the requester id r1 sent with every request.
    assertEquals(refused, sign("r2", "signer", 0, 300, key));
    // This token expired 60 seconds ago.
    assertEquals(refused, sign("r1", "signer", -100, -60, key));
    // Issued 600 s ahead is refused, but 60 s ahead is accepted below, so the allowed lead lies
    // between 60 and 600 seconds.
    assertEquals(refused, sign("r1", "signer", 600, 900, key));
    // A key with any prefix added fails the signature check.
    assertEquals(refused, sign("r1", "signer", 0, 300, "x".concat(new String(key, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8)));
    assertNull(sign("r1", "signer", 60, 300, key));
  }

  /** Onboarding ends when an admin rejects the request or its temporary code lapses unapproved. */
  @Test
  public void rejectedOrLapsedOnboardingIsReported()
    throws Exception
  {
    BSessionTokenStore tokens = s.fox.getSessionTokenStore();
    BPassword code = channel.onboard("rejected", Collections.emptyMap(), null);
    tokens.getSessionToken("rejected").reject();
    assertEquals(BSigningChannel.ONBOARD_REJECTED_KEY, tokenFailure("rejected", code));

    // The code lapses after 50 ms; sleeping 100 ms passes that unapproved.
    tokens.setTemporaryCodeExpirationPeriod(BRelTime.make(50));
    code = channel.onboard("lapsed", Collections.emptyMap(), null);
    Thread.sleep(100);
    assertEquals(BSigningChannel.ONBOARD_EXPIRED_KEY, tokenFailure("lapsed", code));
  }

  private String tokenFailure(String requesterId, BPassword code)
  {
    try
    {
      channel.getToken(requesterId, code);
      // A null result means getToken did not refuse.
      return null;
    }
    catch (SigningServiceException e)
    {
      return e.getLexiconKey();
    }
  }

  /** Sends a signing request with a JWT of the claims, issued and expiring the seconds from now; the refusal's key, or null. */
  private String sign(String issuer, String audience, long iatSeconds, long expSeconds, byte[] key)
    throws Exception
  {
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.CLIENT_CERT).withSubjectDN("CN=r1,O=Acme")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    JwtClaims claims = new JwtClaims();
    // This is in seconds since the epoch, which is what iat and exp use.
    long now = NumericDate.now().getValue();
    claims.setAudience(audience);
    claims.setIssuer(issuer);
    claims.setIssuedAt(NumericDate.fromSeconds(now + iatSeconds));
    claims.setExpirationTime(NumericDate.fromSeconds(now + expSeconds));
    // The subject carries O=Acme, so any refusal comes from the JWT rather than the profile.
    claims.setStringClaim("csr", CertUtils.generateCSR(e.getCertificates()[0], e.getPrivateKey(), null).encodeToString());
    JsonWebSignature jws = new JsonWebSignature();
    jws.setPayload(claims.toJson());
    jws.setKey(new HmacKey(key));
    jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.HMAC_SHA256);
    FoxRequest request = channel.makeRequest(BSigningChannel.CMD_SIGN_CERTIFICATE);
    // The id is always r1, so the issuer and key cases differ only in the JWT.
    request.add(BSigningChannel.MSG_REQUESTER_ID, "r1");
    request.add(BSigningChannel.MSG_JWT, jws.getCompactSerialization());
    FoxMessage failure = channel.sendSync(request).getMessage("exception");
    // A reply with no "exception" message counts as accepted.
    return failure == null ? null : new LocalizableExceptionTranslator().messageToException(failure).getLexiconKey();
  }

  private SigningStation s;
  private BSigningChannel channel;
}
