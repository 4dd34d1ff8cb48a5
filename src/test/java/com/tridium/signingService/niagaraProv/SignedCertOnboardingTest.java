package com.tridium.signingService.niagaraProv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.generic.BGenericMqttAuthenticator;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nss.BSecurityService;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BApprovalState;
import com.tridium.platcrypto.signing.BCertificateDnFieldParameter;
import com.tridium.platcrypto.signing.BRequesterState;
import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.signing.BCombinedSignedCertConfig;
import com.tridium.signing.BIndividualSignedCertConfig;
import com.tridium.signing.BSigningService;
import com.tridium.signing.SigningStation;
import com.tridium.signing.fox.BFoxSigningRequester;
import com.tridium.signing.fox.BFoxSigningTransport;
import com.tridium.signing.profile.BSimpleSigningProfile;
import com.tridium.signing.transport.BSessionToken;
import com.tridium.signingService.ui.BProfilePickerFE;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.baja.security.BPermissionsMap;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.ui.BListDropDown;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

import javax.baja.alarm.BAlarmService;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.job.BJobState;
import javax.baja.license.LicenseManager;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Signed certificate configurations provisioned on station s1 with the signing service of station "signer" in its network (both this station, over looped fox connections). */
public class SignedCertOnboardingTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    p = new PlatformStation(home.getRoot());
    // The signing service needs this license; stop() revokes it so it cannot reach other tests.
    LicenseManager.INSTANCE.grantForTest("tridium", "certSigningService", null);
    BCertManagerService certs = new BCertManagerService();
    // The test CA is a 2048-bit RSA key, valid from now for 86400000 ms, which is one day.
    IX509CertificateEntry caEntry = NX509CertificateBuilder.getInstance(KeyPurpose.CA_CERT).withSubjectDN("CN=Test CA")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    // The alias "ca" and the password "capass" must match what the profile is given below, or the
    // profile cannot sign.
    certs.getKeyStore().setKeyEntry("ca", caEntry.getPrivateKey(), "capass".toCharArray(), caEntry.getCertificates());
    // The CA certificate is kept so the tests can verify the issued and renewed certificates
    // against it.
    ca = caEntry.getCertificates()[0];
    BSimpleSigningProfile profile = new BSimpleSigningProfile();
    profile.setCaAliasAndPassword(new BCertificateAliasAndPassword("ca", BPassword.make("capass")));
    BSigningService signing = new BSigningService();
    signing.getProfiles().add("Devices", profile);
    // The transport is a field, so tests can reach its session token store to approve or reject
    // requests.
    signing.getTransports().add("fox", fox);
    p.st.getServices().add("AlarmService", new BAlarmService());
    p.st.getServices().add("CertManagerService", certs);
    p.st.getServices().add("SigningService", signing);
    ((BFoxService)Sys.getService(BFoxService.TYPE)).set(BFoxService.foxsEnabled, BBoolean.TRUE);
    // the signer is this station: signing JWTs name it by its station name
    p.st.setStationName("signer");
    // The step looks for the station named "signer" in s1's network, so a station of that name is
    // added beside s1.
    BNiagaraStation signer = new BNiagaraStation();
    p.s1.getParent().asComponent().add("signer", signer);
    BFoxServerConnection server = new BFoxServerConnection();
    // Linking the client connection to a server connection on this same station loops fox back to
    // the signer.
    BFoxConnection.link(signer.getClientConnection(), server.getConnection());
    // The broker's authenticator is the target of the individual step, whose target type is
    // BGenericMqttAuthenticator.
    BAbstractMqttDevice broker = new BAbstractMqttDevice();
    broker.add("authenticator", mqtt);
    p.st.add("broker", broker);
  }

  @After
  public void stop()
  {
    p.stop();
    // The license is revoked only after the station has stopped.
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /**
   * The individual configuration on the target is overridden and auto-onboards with the signer;
   * its token approved there, the requester makes its key pair, has its CSR signed by the profile's
   * CA and installs the chain for the target; the step's renewal then renews it.
   */
  @Test
  public void individualConfigOnboardsWithSignerAndRenews() throws Exception
  {
    BFoxSigningRequester requester = provisionFastRequester();
    assertEquals(BRequesterState.approvalInProgress, requester.getRequesterState());
    // Index 0 assumes that provisioning created exactly one session token.
    BSessionToken token = fox.getSessionTokenStore().getChildren(BSessionToken.class)[0];
    // The token carries the onboarding comment set by runIndividualStep.
    assertTrue(token.getMetadata().contains("comment: provisioned"));
    token.approve(BString.make("Devices"));
    // the target gets its certificate after the state turns onboarded; success is recorded last
    SigningStation.await(requester, () -> requester.getRequesterState() == BRequesterState.onboarded && !requester.getLastSuccess().isNull());
    String alias = mqtt.getCertificateAliasAndPassword().getAlias();
    X509Certificate cert = (X509Certificate)CoreCryptoManager.get().getKeyStore().getCertificate(alias);
    assertEquals("CN=broker", cert.getSubjectX500Principal().getName());
    // verify throws if the certificate was not signed by the CA key.
    cert.verify(ca.getPublicKey());

    // The same config is run again with renewExisting, and this time the step itself renews the
    // certificate.
    assertEquals(p.lastLog, BJobState.success, runIndividualStep(BExistingBehavior.renewExisting));
    assertTrue(p.lastLog, p.lastLog.contains("signedCertProvisioning.renewSuccess"));
    X509Certificate renewed = (X509Certificate)CoreCryptoManager.get().getKeyStore().getCertificate(alias);
    // A renewal issues a new serial number but keeps the key pair.
    assertNotEquals(cert.getSerialNumber(), renewed.getSerialNumber());
    assertEquals(cert.getPublicKey(), renewed.getPublicKey());
    renewed.verify(ca.getPublicKey());
  }

  /** A request the signer rejects ends the provisioned requester's onboarding, its fault naming the rejection. */
  @Test
  public void rejectedOnboardingEndsRequester() throws Exception
  {
    BFoxSigningRequester requester = provisionFastRequester();
    fox.getSessionTokenStore().getChildren(BSessionToken.class)[0].reject();
    // The test waits for both the state and the fault cause, because the next line reads the
    // fault.
    SigningStation.await(null, () -> requester.getRequesterState() == BRequesterState.notOnboarded && !requester.getFaultCause().isEmpty());
    assertTrue(requester.getFaultCause(), requester.getFaultCause().contains(BApprovalState.rejected.getDisplayTag(null)));
  }

  /** A request never approved ends the provisioned requester's onboarding at its last approval check, its fault naming the state. */
  @Test
  public void unapprovedOnboardingEndsAtItsLastCheck() throws Exception
  {
    BFoxSigningRequester requester = provisionFastRequester();
    // Allowing a single attempt means the first check that finds the token still unapproved ends
    // onboarding.
    requester.set(BAbstractSigningRequester.maxApprovalCheckAttempts, BInteger.make(1));
    SigningStation.await(null, () -> requester.getRequesterState() == BRequesterState.notOnboarded && !requester.getFaultCause().isEmpty());
    assertTrue(requester.getFaultCause(), requester.getFaultCause().contains(BApprovalState.unapproved.getDisplayTag(null)));
  }

  /** The combined configuration goes on the target's security service, its certificate named by the alias format, and auto-onboards with the signer. */
  @Test
  public void combinedConfigOnboardsWithSigner() throws Exception
  {
    BSecurityService security = new BSecurityService();
    p.st.getServices().add("SecurityService", security);
    BInstallCombinedSignedCertJobStep step = new BInstallCombinedSignedCertJobStep();
    step.setSigningServiceStation("signer");
    step.setApplyToFoxService(true);
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    // The security service must be present before the run; the combined config is placed on it.
    assertEquals(p.lastLog, BJobState.success, p.run(each));
    BCombinedSignedCertConfig config = security.getChildren(BCombinedSignedCertConfig.class)[0];
    // The alias is the signer station's name with "-combined" added: "signer" becomes
    // "signer-combined".
    assertEquals("signer-combined", config.getCertToSignAndApply().getAlias());
    assertTrue(config.getApplyToFoxService() && !config.getApplyToWebService());
    // No token is approved in this test, so the requester stays in approvalInProgress.
    assertEquals(BRequesterState.approvalInProgress, config.getSigningRequester().getRequesterState());
  }

  /** The profile picker of a value reached over a fox session lists the station's signing profiles, asked as the session's user, and saves the picked profile's name. */
  @Test
  public void profilePickerListsProfiles() throws Exception
  {
    BUserService users = new BUserService();
    BUser admin = new BUser();
    // A super user can see the signing profiles that the picker asks for as the session's user.
    admin.setPermissions(BPermissionsMap.SUPER_USER);
    users.add("admin", admin);
    p.st.getServices().add("UserService", users);
    BFoxSession session = new BFoxSession();
    session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    BComponent remote = new BComponent();
    // The value's space uses the fox session, so the picker asks the station over that session.
    new BComponentSpace("remote", remote).setSession(session);
    BProfilePickerFE picker = new BProfilePickerFE();
    picker.loadValue(remote);
    BListDropDown list = (BListDropDown)picker.getContent();
    // The only profile set up in start() is "Devices".
    assertEquals(1, list.getList().getItemCount());
    assertEquals("Devices", list.getList().getItem(0));
    list.getList().setSelectedIndex(0);
    assertEquals(BString.make("Devices"), picker.saveValue());
  }

  /** Runs the individual step over a configuration already on the target, naming its subject, whose requester checks every 50 ms; that requester, awaiting approval. */
  private BFoxSigningRequester provisionFastRequester() throws Exception
  {
    BIndividualSignedCertConfig config = new BIndividualSignedCertConfig();
    BFoxSigningRequester requester = (BFoxSigningRequester)config.getSigningRequester();
    // Retry delays of 50 ms keep the approval and signing waits in these tests short.
    requester.set(BAbstractSigningRequester.approvalCheckRetryDelay, BRelTime.make(50));
    requester.set(BAbstractSigningRequester.signingCheckRetryDelay, BRelTime.make(50));
    // This subject gives the issued certificate CN=broker.
    config.add("cn", BCertificateDnFieldParameter.make("CN", BString.make("broker")));
    mqtt.add("certConfig", config);
    // The config is already on the target, so overrideExisting is needed for the step to install
    // and onboard it.
    assertEquals(p.lastLog, BJobState.success, runIndividualStep(BExistingBehavior.overrideExisting));
    return requester;
  }

  private BJobState runIndividualStep(BExistingBehavior behavior) throws Exception
  {
    BInstallIndividualSignedCertJobStep step = new BInstallIndividualSignedCertJobStep();
    step.setSigningServiceStation("signer");
    step.setSigningServiceOnboardingComment("provisioned");
    step.setTargetTypeToPerformInstall(BGenericMqttAuthenticator.TYPE.getTypeSpec());
    step.setBehaviorIfConfigAlreadyExists(behavior);
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    return p.run(each);
  }

  private PlatformStation p;
  private X509Certificate ca;
  /**
   * JUnit makes a new instance for each test, so every test gets a fresh transport and
   * authenticator.
   */
  private final BFoxSigningTransport fox = new BFoxSigningTransport();
  private final BGenericMqttAuthenticator mqtt = new BGenericMqttAuthenticator();
}
