package com.tridium.signingService.niagaraProv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.generic.BGenericMqttAuthenticator;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.signing.BRequesterState;
import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.signing.BIndividualSignedCertConfig;
import com.tridium.signing.BSigningService;
import com.tridium.signing.fox.BFoxSigningRequester;
import com.tridium.signing.fox.BFoxSigningTransport;
import com.tridium.signing.fox.BSigningChannel;
import com.tridium.signing.profile.BSimpleSigningProfile;
import com.tridium.signing.transport.BSessionToken;
import com.tridium.signingService.ui.BProfilePickerFE;

import java.util.Date;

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
    LicenseManager.INSTANCE.grantForTest("tridium", "certSigningService", null);
    BCertManagerService certs = new BCertManagerService();
    IX509CertificateEntry ca = NX509CertificateBuilder.getInstance(KeyPurpose.CA_CERT).withSubjectDN("CN=Test CA")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    certs.getKeyStore().setKeyEntry("ca", ca.getPrivateKey(), "capass".toCharArray(), ca.getCertificates());
    BSimpleSigningProfile profile = new BSimpleSigningProfile();
    profile.setCaAliasAndPassword(new BCertificateAliasAndPassword("ca", BPassword.make("capass")));
    BSigningService signing = new BSigningService();
    signing.getProfiles().add("Devices", profile);
    signing.getTransports().add("fox", fox);
    p.st.getServices().add("AlarmService", new BAlarmService());
    p.st.getServices().add("CertManagerService", certs);
    p.st.getServices().add("SigningService", signing);
    ((BFoxService)Sys.getService(BFoxService.TYPE)).set(BFoxService.foxsEnabled, BBoolean.TRUE);
    BNiagaraStation signer = new BNiagaraStation();
    p.s1.getParent().asComponent().add("signer", signer);
    BFoxServerConnection server = new BFoxServerConnection();
    BFoxConnection.link(signer.getClientConnection(), server.getConnection());
    server.getChannels().get("signing", BSigningChannel.TYPE);
    BAbstractMqttDevice broker = new BAbstractMqttDevice();
    broker.add("authenticator", mqtt);
    p.st.add("broker", broker);
  }

  @After
  public void stop()
  {
    p.stop();
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /** The individual configuration is installed on the target and auto-onboards with the signer: its session token waits there for approval. */
  @Test
  public void individualConfigOnboardsWithSigner() throws Exception
  {
    BInstallIndividualSignedCertJobStep step = new BInstallIndividualSignedCertJobStep();
    step.setSigningServiceStation("signer");
    step.setSigningServiceOnboardingComment("provisioned");
    step.setTargetTypeToPerformInstall(BGenericMqttAuthenticator.TYPE.getTypeSpec());
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    assertEquals(p.lastLog, BJobState.success, p.run(each));
    BIndividualSignedCertConfig config = mqtt.getChildren(BIndividualSignedCertConfig.class)[0];
    BFoxSigningRequester requester = (BFoxSigningRequester)config.getSigningRequester();
    assertEquals(BRequesterState.approvalInProgress, requester.getRequesterState());
    assertTrue(fox.getSessionTokenStore().getChildren(BSessionToken.class)[0].getMetadata().contains("comment: provisioned"));
  }

  /** The profile picker of a value reached over a fox session lists the station's signing profiles, asked as the session's user, and saves the picked profile's name. */
  @Test
  public void profilePickerListsProfiles() throws Exception
  {
    BUserService users = new BUserService();
    users.add("admin", new BUser());
    p.st.getServices().add("UserService", users);
    BFoxSession session = new BFoxSession();
    session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    BComponent remote = new BComponent();
    new BComponentSpace("remote", remote).setSession(session);
    BProfilePickerFE picker = new BProfilePickerFE();
    picker.loadValue(remote);
    BListDropDown list = (BListDropDown)picker.getContent();
    assertEquals(1, list.getList().getItemCount());
    assertEquals("Devices", list.getList().getItem(0));
    list.getList().setSelectedIndex(0);
    assertEquals(BString.make("Devices"), picker.saveValue());
  }

  private PlatformStation p;
  private final BFoxSigningTransport fox = new BFoxSigningTransport();
  private final BGenericMqttAuthenticator mqtt = new BGenericMqttAuthenticator();
}
