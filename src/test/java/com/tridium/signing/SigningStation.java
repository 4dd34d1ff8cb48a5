package com.tridium.signing;

import static org.junit.Assert.fail;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.mqttClientDriver.authenticator.generic.BGenericMqttAuthenticator;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.signing.BAbstractSigningRequester;
import com.tridium.platcrypto.signing.BCertificateDnFieldParameter;
import com.tridium.signing.fox.BFoxSigningRequester;
import com.tridium.signing.fox.BFoxSigningTransport;
import com.tridium.signing.profile.BSimpleSigningProfile;
import com.tridium.signing.transport.BLocalSigningTransport;

import java.io.File;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.function.BooleanSupplier;

import javax.baja.alarm.BAlarmService;
import javax.baja.license.LicenseManager;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.util.BTypeSpec;

/**
 * A station "signer" whose signing service signs with a test CA through its fox and local
 * transports; its niagara network holds the station itself, reached over a linked fox connection.
 */
public final class SigningStation
{
  public SigningStation(File home)
    throws Exception
  {
    // This is set first, so the station and key stores built below use the test's temporary
    // folder.
    System.setProperty("baja.userHome", home.getPath());
    // The signing service needs this grant; stop() revokes it so each test starts unlicensed.
    LicenseManager.INSTANCE.grantForTest("tridium", "certSigningService", null);
    station.setStationName("signer");
    new BComponentSpace("station", station);
    // The station is registered before services are added and started.
    Sys.setStation(station);
    BCertManagerService certs = new BCertManagerService();
    // The CA is valid for 3650 days, which is ten years.
    IX509CertificateEntry caEntry = NX509CertificateBuilder.getInstance(KeyPurpose.CA_CERT).withSubjectDN("CN=Test CA")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 3650L * 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    ca = caEntry.getCertificates()[0];
    // The alias "ca" and password "capass" must match the profile's setting on the next line, or
    // signing cannot load the CA key.
    certs.getKeyStore().setKeyEntry("ca", caEntry.getPrivateKey(), "capass".toCharArray(), caEntry.getCertificates());
    profile.setCaAliasAndPassword(new BCertificateAliasAndPassword("ca", BPassword.make("capass")));
    // Every CSR must then carry O=Acme, which is why test subjects include it.
    profile.add("org", BCertificateDnFieldParameter.make("O", BString.make("Acme")));
    service.getProfiles().add("Devices", profile);
    service.getTransports().add("fox", fox);
    service.getTransports().add("local", new BLocalSigningTransport());
    // The signing channel refuses sessions that are not TLS; FoxSigningTest turns this off to
    // check that.
    foxService.set(BFoxService.foxsEnabled, BBoolean.TRUE);
    BNiagaraNetwork network = new BNiagaraNetwork();
    // The entry is named "signer", the same as the station's name and the name fox requesters are
    // pointed at.
    network.add("signer", remote);
    station.getServices().add("AlarmService", alarms);
    station.getServices().add("CertManagerService", certs);
    station.getServices().add("FoxService", foxService);
    station.getServices().add("SigningService", service);
    station.getServices().add("NiagaraNetwork", network);
    // The station starts only after all services are in place.
    station.start();
    BFoxServerConnection server = new BFoxServerConnection();
    // This links the network entry's client to an in-process server connection, so fox requests to
    // "signer" are served by this same station.
    BFoxConnection.link(remote.getClientConnection(), server.getConnection());
  }

  public void stop()
  {
    // This undoes the constructor, so the next test can build a new station and license grant.
    station.stop();
    Sys.setStation(null);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  /** A certificate config for the alias, under an MQTT authenticator, whose requester is of the type and retries quickly. */
  public BIndividualSignedCertConfig config(String alias, BTypeSpec requesterType)
  {
    BIndividualSignedCertConfig config = new BIndividualSignedCertConfig();
    config.setCertToSignAndApply(new BCertificateAliasAndPassword(alias, BPassword.make("devpass")));
    config.setSigningRequesterType(requesterType);
    config.add("cn", BCertificateDnFieldParameter.make("CN", BString.make(alias)));
    BGenericMqttAuthenticator mqtt = new BGenericMqttAuthenticator();
    mqtt.add("certConfig", config);
    station.add(alias, mqtt);
    BAbstractSigningRequester requester = config.getSigningRequester();
    // 50 ms retry delays keep the tests' waits short.
    requester.set(BAbstractSigningRequester.approvalCheckRetryDelay, BRelTime.make(50));
    requester.set(BAbstractSigningRequester.signingCheckRetryDelay, BRelTime.make(50));
    // Fox requesters must name the network entry added in the constructor.
    if (requester instanceof BFoxSigningRequester) ((BFoxSigningRequester)requester).setSigningServiceStation("signer");
    return config;
  }

  /** Waits for the condition; a requester's fault cause tells why it never came. */
  public static void await(BAbstractSigningRequester requester, BooleanSupplier done)
    throws InterruptedException
  {
    // This polls every 20 ms for up to 30 seconds.
    for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(20))
    {
      // A null requester is allowed; the fault then prints as empty.
      if (System.currentTimeMillis() > end) fail("timed out; requester fault: " + (requester == null ? "" : requester.getFaultCause()));
    }
  }

  public final BStation station = new BStation();
  public final BSigningService service = new BSigningService();
  public final BSimpleSigningProfile profile = new BSimpleSigningProfile();
  public final BFoxSigningTransport fox = new BFoxSigningTransport();
  public final BFoxService foxService = new BFoxService();
  public final BAlarmService alarms = new BAlarmService();
  public final BNiagaraStation remote = new BNiagaraStation();
  /**
   * The other fields are set by their initializers before the constructor body runs; ca is
   * assigned there.
   */
  public final X509Certificate ca;
}
