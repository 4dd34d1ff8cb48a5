package com.tridium.provisioningNiagara.saml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.authn.BAuthenticationService;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.saml.authnScheme.BSAMLAuthenticationScheme;
import com.tridium.saml.idp.BCircleOfTrust;
import com.tridium.saml.idp.BSAMLIdPService;
import com.tridium.saml.idp.BStationServiceProvider;
import com.tridium.samlEncryption.BSamlXmlDecrypter;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.job.BJobState;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The IdP/SAML step configures station s1 (another station of the process, which the network
 * station s1 links to by itself, its services reached over that session) to log in through this
 * station's SAML IdP service.
 */
public class IdPSamlStepTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // Two stations: the network station s1 is p.other, reached over its own fox port.
    p = new PlatformStation(home.getRoot(), true);
    // This is the IdP's signing certificate, a server certificate valid for one day with an RSA
    // 2048 key.
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.SERVER_CERT).withSubjectDN("CN=idp")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    idpCert = e.getCertificates()[0];
    // The station's key store holds it under samlIdp with password "pw". The IdP service names
    // this alias, and the step copies the certificate to s1's trust store under the same alias.
    CoreCryptoManager.get().getKeyStore().setKeyEntry("samlIdp", e.getPrivateKey(), "pw".toCharArray(), e.getCertificates());
    idp.setIdpBaseURL("https://localhost:8443");
    idp.getIdpSigningCertAliasAndPassword().setAlias("samlIdp");
    // The provider is entered in the circle under "s1". The step writes s1's entity id and
    // certificates into it.
    cot.getServiceProviders().add("s1", provider);
    idp.getCircleOfTrustFolder().add("cot1", cot);
    p.st.getServices().add("SAMLIdPService", idp);
    // s1's services are read and added with s1 as the thread's station. The previous station is
    // restored afterwards.
    BStation was = Sys.setThreadStation(p.other);
    // s1 must already have an authentication service; the test takes the first one.
    authn = p.other.getServices().getChildren(BAuthenticationService.class)[0];
    p.other.getServices().add("WebService", new BWebService());
    p.other.getServices().add("CertManagerService", new BCertManagerService());
    Sys.setThreadStation(was);
  }

  @After
  public void stop() { p.stop(); }

  /** s1 gets a SAML scheme for the circle's endpoint and trusts the IdP; its new certificates and entity id go to its service provider. */
  @Test
  public void configuresRemoteSchemeAndServiceProvider() throws Exception
  {
    BConfigureNiagaraIdPAndSAMLSchemeJobStep step = step();
    // Both certificates are generated, with the common names and a validity of now to one day
    // ahead.
    step.setGenerateSAMLSigningCertificate(true);
    step.setGenerateSAMLEncryptionCertificate(true);
    step.setCommonName("s1");
    step.setEncryptionCommonName("s1 encryption");
    step.setNotBefore(BAbsTime.now());
    step.setNotAfter(BAbsTime.make(System.currentTimeMillis() + 86400000L));
    BJobState state = run(step);
    assertEquals(p.lastLog, BJobState.success, state);

    String entityId = "http://127.0.0.1:80/saml/";
    BSAMLAuthenticationScheme scheme = authn.getChildren(BSAMLAuthenticationScheme.class)[0];
    // The login path ends in the circle's unique id, not its name.
    assertEquals("/saml/idp/auth/httpredirect/cot/" + cot.getUniqueId(), scheme.getIdpLoginPath());
    assertEquals("https://localhost", scheme.getIdpHostURL());
    assertEquals(8443, scheme.getIdpHostPort());
    assertEquals("samlIdp", scheme.getIdpCert());
    // The button text is "Log in with " followed by the circle's name, cot1.
    assertEquals("Log in with cot1", scheme.getLoginButtonText());
    assertEquals(entityId, scheme.getEntityId());
    assertEquals("samlSign", scheme.getSamlServerCertAliasAndPassword().getAlias());
    assertEquals("samlEnc", scheme.getChildren(BSamlXmlDecrypter.class)[0].getSamlServerEncryptionCert());
    // s1 trusts the IdP certificate under the same alias the IdP service uses.
    assertEquals(idpCert, CoreCryptoManager.get().getUserTrustStore().getCertificate("samlIdp"));

    assertEquals(entityId, provider.getIssuerUrl());
    assertEquals(CoreCryptoManager.get().getKeyStore().getCertificate("samlSign"), provider.getCertificate().getX509Certificate());
    assertEquals(CoreCryptoManager.get().getKeyStore().getCertificate("samlEnc"), provider.getEncryptionCertificate().getX509Certificate());
    // Because an encryption certificate was generated, the provider uses encryption and the IdP
    // service gets an encrypter.
    assertTrue(provider.getUseEncryption());
    assertNotNull(idp.getEncrypter());

    // s1's decrypter finds the generated encryption certificate and its key in the station's one key store
    BSamlXmlDecrypter decrypter = scheme.getChildren(BSamlXmlDecrypter.class)[0];
    assertEquals(provider.getEncryptionCertificate().getX509Certificate(), decrypter.getEncryptionCertificate());
    // The key is read with a null password under the decrypter's alias.
    assertNotNull(CertManagerFactory.getInstance().getKeyStore().getKey(decrypter.getSamlServerEncryptionCert(), null));
  }

  /** Without an IdP certificate alias on the service the step fails before it reaches s1. */
  @Test
  public void idpServiceWithoutCertificateAliasFails() throws Exception
  {
    // An empty alias makes the step fail, with the failure logged as
    // $SAMLIdPConfigurationJobStepException.
    idp.getIdpSigningCertAliasAndPassword().setAlias("");
    BJobState state = run(step());
    assertEquals(p.lastLog, BJobState.failed, state);
    assertTrue(p.lastLog, p.lastLog.contains("$SAMLIdPConfigurationJobStepException"));
    // The step fails before touching s1, so no SAML scheme is added there.
    assertEquals(0, authn.getChildren(BSAMLAuthenticationScheme.class).length);
  }

  /**
   * These are the aliases under which the step stores the generated signing and encryption
   * certificates.
   */
  private static BConfigureNiagaraIdPAndSAMLSchemeJobStep step()
  {
    BConfigureNiagaraIdPAndSAMLSchemeJobStep step = new BConfigureNiagaraIdPAndSAMLSchemeJobStep();
    step.setSamlSigningCertAlias("samlSign");
    step.setSamlEncryptionCertAlias("samlEnc");
    return step;
  }

  /**
   * Each step runs once for every device of the job, here only s1.
   */
  private BJobState run(BConfigureNiagaraIdPAndSAMLSchemeJobStep step) throws Exception
  {
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    return p.run(each);
  }

  private PlatformStation p;
  private X509Certificate idpCert;
  private final BSAMLIdPService idp = new BSAMLIdPService();
  private final BCircleOfTrust cot = new BCircleOfTrust();
  private final BStationServiceProvider provider = new BStationServiceProvider();
  private BAuthenticationService authn;
}
