package com.tridium.signing.profile;

import static org.junit.Assert.*;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.BSigningCertificateState;
import com.tridium.signing.BSigningRequestState;
import com.tridium.signing.SigningStation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.control.trigger.BDailyTriggerMode;
import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BTime;
import javax.baja.sys.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SigningRecordStoreTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception { s = new SigningStation(home.getRoot()); store = s.profile.getCertificateStore(); }

  @After
  public void stop() { s.stop(); }

  /** The expiry report groups the profile's certificates, and at the alert time the store raises an alert for each group due. */
  @Test
  public void expiringCertificatesAreReportedAndAlarmed()
    throws Exception
  {
    // 10 days counts as expiring soon, 365 days does not, and 300 ms lapses during the sleep
    // below.
    sign("soon", BRelTime.makeDays(10));
    sign("later", BRelTime.makeDays(365));
    sign("lapsed", BRelTime.make(300));
    // After 400 ms the 300 ms certificate is past expiry but still inside the default grace
    // period.
    Thread.sleep(400);
    ExpiringRecordsReport report = new ExpiringRecordsReport(store);
    assertEquals("[soon]", ids(report.getCertsPendingExpiration()));
    assertEquals("[lapsed]", ids(report.getExpiredCertsInGracePeriod()));
    assertEquals("[later]", ids(report.getCertsNotExpiringSoon()));
    assertEquals(BSigningCertificateState.inGracePeriod, s.profile.getRecord("lapsed").get().getCertificateState());

    // The daily alert time is moved 2 s ahead. Only the "soon" and "lapsed" groups are due, so two
    // alarms are raised.
    store.getAlertGenerationTime().set(BTimeTrigger.triggerMode, BDailyTriggerMode.make(BTime.make(BAbsTime.now().add(BRelTime.makeSeconds(2)))));
    SigningStation.await(null, () -> alarms().size() == 2);
    String texts = alarms().toString();
    assertTrue(texts, texts.contains("expire soon:\n\n1. CN=soon,O=Acme expires"));
    assertTrue(texts, texts.contains("grace period:\n\n1. CN=lapsed,O=Acme expired"));
    // Requester and station come from the metadata "requestingStation: st-soon".
    assertTrue(texts, texts.contains("(requester soon, station st-soon)"));
    // The source name is the profile name followed by " Certificate Store".
    assertTrue(texts, texts.contains("sourceName=Devices Certificate Store"));
  }

  /** A certificate past its grace period expires and its record is removed, then reported once as removed. */
  @Test
  public void expiredRecordIsRemovedAndAlertedOnce()
    throws Exception
  {
    // Validity and grace are both 100 ms, so after 300 ms the record has gone through both.
    store.setExpiredCertificateGracePeriod(BRelTime.make(100));
    sign("gone", BRelTime.make(100));
    Thread.sleep(300);
    assertFalse(s.profile.getRecord("gone").isPresent());
    assertEquals(1, store.recentlyRemovedCerts().size());
    // Generating alerts empties the removed list, so a removal is reported once.
    store.generateCertificateExpirationAlerts();
    SigningStation.await(null, () -> alarms().size() == 1);
    assertTrue(alarms().get(0).contains("were removed:\n\n1. CN=gone,O=Acme expired"));
    assertTrue(store.recentlyRemovedCerts().isEmpty());
  }

  /** A request never fulfilled is dropped after the unfulfilled request period. */
  @Test
  public void unfulfilledRequestIsDropped()
    throws Exception
  {
    store.setUnfulfilledRequestExpirationPeriod(BRelTime.make(1000));
    // A requester registered without a CSR is dropped after 1000 ms. It is not counted as a
    // removed certificate.
    s.profile.registerRequester("idle", "", false);
    assertTrue(s.profile.getRecord("idle").isPresent());
    Thread.sleep(1200);
    assertFalse(s.profile.getRecord("idle").isPresent());
    assertTrue(store.recentlyRemovedCerts().isEmpty());
  }

  /** A CSR that misses the profile's DN is rejected, and its record tells why. */
  @Test
  public void csrNotMatchingProfileIsRejected()
    throws Exception
  {
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.CLIENT_CERT).withSubjectDN("CN=stray")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    // CN=stray lacks O=Acme. Processing is asynchronous, so the test waits for the record's
    // message.
    s.service.processCsr(CertUtils.generateCSR(e.getCertificates()[0], e.getPrivateKey(), null).encodeToString(), s.profile.getProfileId(), "stray", "", false);
    SigningStation.await(null, () -> !record("stray").getMessage().isEmpty());
    assertEquals(BSigningRequestState.rejected, record("stray").getRequestState());
    assertTrue(record("stray").getMessage(), record("stray").getMessage().startsWith("The signing request failed: profile.exception.missingDnValue"));
    // A rejected request keeps the default, empty certificate.
    assertEquals(BX509Certificate.DEFAULT, record("stray").getCertificate());
  }

  private BCertificateSigningRecord record(String id)
  {
    return (BCertificateSigningRecord)store.get(id);
  }

  private void sign(String id, BRelTime validity)
    throws Exception
  {
    // The validity is profile-wide, so it is set before each signing.
    s.profile.setCertificateValidityPeriod(validity);
    IX509CertificateEntry e = NX509CertificateBuilder.getInstance(KeyPurpose.CLIENT_CERT).withSubjectDN("CN=" + id + ",O=Acme")
      .withNotBefore(new Date()).withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
    // This metadata gives the station name the alerts print.
    s.profile.registerRequester(id, "requestingStation: st-" + id, false);
    s.profile.signCertificate(CertUtils.generateCSR(e.getCertificates()[0], e.getPrivateKey(), null), id);
  }

  private static String ids(Queue<BCertificateSigningRecord> q)
  {
    List<String> ids = new ArrayList<>();
    for (BCertificateSigningRecord r : q) ids.add(r.getRequesterId());
    return ids.toString();
  }

  private List<String> alarms()
  {
    List<String> list = new ArrayList<>();
    // Both the connection and the cursor are closed. Any failure is rethrown unchecked, so callers
    // in lambdas need no throws clause.
    try (AlarmDbConnection c = s.alarms.getAlarmDb().getDbConnection(null); Cursor<BAlarmRecord> cur = c.scan())
    {
      while (cur.next()) list.add(cur.get().getAlarmData().toString());
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    return list;
  }

  private SigningStation s;
  private BSigningRecordStore store;
}
