package com.tridium.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tridium.nc.point.BCloudProxyExt;
import com.tridium.nc.security.BJwksTrustMapping;
import com.tridium.nc.security.BRoleMapping;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.category.BCategoryMask;
import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusNumeric;
import javax.baja.license.LicenseManager;
import javax.baja.role.BRole;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BBoolean;
import javax.baja.util.BUuid;

import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jwk.RsaJsonWebKey;
import org.jose4j.jwk.RsaJwkGenerator;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.JwtClaims;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** System commands from the cloud, each with a JWT checked against the JWKS the test serves on loopback. */
public class CloudCommandQueueTest
{
  /**
   * Stops the JWKS server to free its loopback port; it is null in a test that never called
   * station().
   */
  @After
  public void stop()
  {
    if (jwks != null) jwks.stop(0);
    LicenseManager.INSTANCE.revokeAllForTest();
  }

  @Test
  public void systemCommandWithTrustedJwtRunsAndBadTokenIsRefused() throws Exception
  {
    CloudStationFixture f = station();
    // Signed with the key the JWKS serves, so the token verifies; the result comes back in an
    // event whose TargetId is the command id.
    f.receive("SystemCommand", "1", command("CloudPointReadCommand", "c1", jwt(key, "Manager"), "{\"PointId\":\"" + ext.getPointId() + "\"}"));
    String ok = f.next("NewEventMessage");
    // The result is JSON inside a string field, hence the escaped quotes.
    assertTrue(ok, ok.contains("\\\"Value\\\":\\\"42.0\\\"") && ok.contains("\"TargetId\":\"c1\""));

    // A new key under the same key id k1: the station finds the key id in the set, but the
    // signature does not verify.
    RsaJsonWebKey other = RsaJwkGenerator.generateJwk(2048);
    other.setKeyId("k1");
    f.receive("SystemCommand", "1", command("CloudPointReadCommand", "c2", jwt(other, "Manager"), "{\"PointId\":\"" + ext.getPointId() + "\"}"));
    String refused;
    while ((refused = f.next("SystemCommandResponse")) != null && !refused.contains("\"CorrelationId\":\"msg-2\"")) continue;
    assertTrue(refused, refused.contains("\"ErrorCode\":401"));
    // Drains events until the 5 s timeout; none may carry the refused command's result.
    for (String m; (m = f.next("NewEventMessage")) != null; ) assertFalse(m, m.contains("\"TargetId\":\"c2\""));
  }

  /** Once its trust mapping is deleted, the app's tokens no longer run commands. */
  @Test
  public void deletedTrustMappingNoLongerVerifiesTokens() throws Exception
  {
    CloudStationFixture f = station();
    // Removes the mapping named portal, the only one station() added.
    f.scheme.getTrustManager().remove("portal");
    f.receive("SystemCommand", "1", command("CloudPointReadCommand", "c3", jwt(key, "Manager"), "{\"PointId\":\"" + ext.getPointId() + "\"}"));
    String refused;
    while ((refused = f.next("SystemCommandResponse")) != null && !refused.contains("\"CorrelationId\":\"msg-1\"")) continue;
    assertTrue(refused, refused != null && refused.contains("\"ErrorCode\":401"));
  }

  @Test
  public void pointCommandsRunAsTheCloudUser() throws Exception
  {
    CloudStationFixture f = station();
    String id = ext.getPointId();
    // Writes 7 at level 10 as app2, the trust mapping's app id, which shows up later as the
    // input's Source.
    String write = run(f, "CloudPointWriteCommand", "{\"PointId\":\"" + id + "\",\"Value\":7,\"Priority\":10}");
    assertTrue(write, write.contains("ResponseCode\\\":200"));
    // The write leaves exactly one link on in10, the slot for level 10.
    assertEquals(1, src.getLinks(src.getSlot("in10")).length);
    String inputs = run(f, "CloudPointReadInputsCommand", "{\"PointId\":\"" + id + "\"}");
    assertTrue(inputs, inputs.contains("\\\"Priority\\\":10,\\\"Value\\\":\\\"7.0\\\"") && inputs.contains("\\\"Source\\\":\\\"app2\\\""));
    // Not subscribed yet, so the check after the subscribe command proves that command did it.
    assertFalse(src.isSubscribed());
    String sub = run(f, "SubscribePointsCommand", "{\"PointIds\":[{\"PointId\":\"" + id + "\",\"Duration\":60}]}");
    assertTrue(sub, sub.contains("PointSubscribeResults\\\":{\\\"" + id + "\\\":true}") && src.isSubscribed());
    String read = run(f, "CloudMultiPointReadCommand", "{\"PointIds\":[\"" + id + "\"]}");
    assertTrue(read, read.contains("\\\"Value\\\":\\\"7.0\\\""));
    assertTrue(run(f, "CovActiveCommand", "{\"PointIds\":[\"" + id + "\"]}").contains(id + "\\\":true"));
    assertTrue(run(f, "CovInactiveCommand", "{\"PointIds\":[\"" + id + "\"]}").contains("ResponseCode\\\":200"));
    String clear = run(f, "CloudMultiPointClearCommand", "{\"PointClears\":[{\"PointId\":\"" + id + "\",\"Priority\":10}]}");
    assertTrue(clear, clear.contains("ResponseCode\\\":200"));
    // Clearing level 10 leaves only the fallback 42.
    assertEquals(42, src.getOut().getValue(), 0);
    String invoke = run(f, "InvokeCommand", "{\"ComponentOrd\":\"station:|slot:/Src\",\"Action\":\"execute\"}");
    assertTrue(invoke, invoke.contains("Status: OK"));
  }

  /** A multi-point write commands each known point at its level (no level slot made first); an unknown id is refused alone. */
  @Test
  public void multiPointWriteCommandsEachPoint() throws Exception
  {
    CloudStationFixture f = station();
    BNumericWritable other = new BNumericWritable();
    other.setFallback(new BStatusNumeric(60));
    String otherId = f.addPoint("Other", other).getPointId();
    String write = run(f, "CloudMultiPointWriteCommand", "{\"PointWrites\":[{\"PointId\":\"" + ext.getPointId() + "\",\"Value\":21.5,\"Priority\":9},"
      + "{\"PointId\":\"" + otherId + "\",\"Value\":55,\"Priority\":9},{\"PointId\":\"nope\",\"Value\":1,\"Priority\":9}]}");
    // Each outcome is keyed by point id; the unknown id fails without stopping the other writes.
    assertTrue(write, write.contains(otherId + "\\\":\\\"Success") && write.contains("nope\\\":\\\"Error: Access Not Allowed"));
    // Level 9 outranks the fallback, so out shows the written values.
    assertEquals(21.5, src.getOut().getValue(), 0);
    assertEquals(55, other.getOut().getValue(), 0);
  }

  /** A multi-point read of exactly 1024 ids is one segment, numbered 0 under the key the other segments use. */
  @Test
  public void multiPointReadOfOneFullSegmentIsSegmentZeroOfOne() throws Exception
  {
    CloudStationFixture f = station();
    StringBuilder ids = new StringBuilder();
    // 1024 copies of the same id, so the answer fits one segment.
    for (int i = 0; i < 1024; i++) ids.append(i == 0 ? "" : ",").append('"').append(ext.getPointId()).append('"');
    String read = run(f, "CloudMultiPointReadCommand", "{\"PointIds\":[" + ids + "]}");
    assertTrue(read, read.contains("\\\"sequenceNum\\\":0") && read.contains("\\\"segmentTotal\\\":1"));
  }

  /** The cloud's alarm ack command acknowledges the station's alarm in the alarm service. */
  @Test
  public void alarmAckCommandAcksTheAlarm() throws Exception
  {
    CloudStationFixture f = station();
    BAlarmService alarms = (BAlarmService)f.station.getServices().get("AlarmService");
    ((BRole)f.station.getServices().get("RoleService").asComponent().get("CloudManager"))
      .setPermissions((BPermissionsMap)BPermissionsMap.DEFAULT.decodeFromString("1=rw"));
    alarms.getDefaultAlarmClass().setCategoryMask(BCategoryMask.make(new int[] { 1 }), null);
    BAlarmRecord alarm = new BAlarmRecord(BUuid.make());
    alarm.setAlarmClass(alarms.getDefaultAlarmClass().getName());
    alarm.setSourceState(BSourceState.offnormal);
    alarm.setAckRequired(true);
    alarms.routeAlarm(alarm);
    String ack = run(f, "AlarmAckCommand", "{\"AlarmId\":\"" + alarm.getUuid().encodeToString() + "\",\"AcknowledgingApplicationName\":\"portal\"}");
    assertTrue(ack, ack.contains("\\\"IsSuccessful\\\":true"));
    try (AlarmDbConnection conn = alarms.getAlarmDb().getDbConnection(null))
    {
      // The ack lands in the alarm database later; polls up to 60 s.
      for (long end = System.currentTimeMillis() + 60000; !conn.getRecord(alarm.getUuid()).isAcknowledged() && System.currentTimeMillis() < end; ) Thread.sleep(50);
      assertTrue(conn.getRecord(alarm.getUuid()).isAcknowledged());
    }
  }

  /** Sends the system command with a trusted token; the event that carries its result. */
  private String run(CloudStationFixture f, String name, String payload) throws Exception
  {
    // The command id is the command's name, so the result event is found by TargetId equal to the
    // name.
    f.receive("SystemCommand", "1", command(name, name, jwt(key, "Manager"), payload));
    for (String m; (m = f.next("NewEventMessage")) != null; )
      if (m.contains("\"TargetId\":\"" + name + "\"")) return m;
    // Empty rather than null, so a caller's contains() fails its assertion instead of throwing.
    return "";
  }

  /**
   * A fresh signing key and JWKS server for each test, with a station that trusts them and allows
   * point reads, writes and commands.
   */
  private CloudStationFixture station() throws Exception
  {
    key = RsaJwkGenerator.generateJwk(2048);
    key.setKeyId("k1");
    byte[] set = new JsonWebKeySet(key).toJson().getBytes(StandardCharsets.UTF_8);
    // Port 0 takes any free port; the endpoint is built from the port it got.
    jwks = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    jwks.createContext("/jwks", x -> { x.sendResponseHeaders(200, set.length); x.getResponseBody().write(set); x.close(); });
    jwks.start();

    CloudStationFixture f = new CloudStationFixture();
    BJwksTrustMapping trust = new BJwksTrustMapping();
    trust.setAppId("app2");
    // Must match the issuer jwt() sets.
    trust.setExpectedJwtIssuer("test-issuer");
    trust.setJwksEndpoint("http://127.0.0.1:" + jwks.getAddress().getPort() + "/jwks");
    f.scheme.getTrustManager().add("portal", trust);
    // Maps the cloud role Manager, which jwt() puts in cloudroles, to the station role
    // CloudManager.
    f.scheme.getRoleMappings().add("manager", new BRoleMapping("Manager", "CloudManager"));
    src = new BNumericWritable();
    src.setFallback(new BStatusNumeric(42));
    ext = f.addPoint("Src", src);
    f.device.getPoints().setCategoryMask(BCategoryMask.make(new int[] { 1 }), null);
    f.network.add(BNiagaraCloudNetwork.POINT_READ_ALLOWED, BBoolean.TRUE);
    f.network.add(BNiagaraCloudNetwork.POINT_WRITE_ALLOWED, BBoolean.TRUE);
    f.device.getCommands().setEnabled(true);
    f.station.start();
    src.execute();
    f.connector.connectOk();
    return f;
  }

  /**
   * The issuer, audience and deviceid match the fixture, and the token expires in 5 minutes, so
   * only the signing key decides whether it verifies.
   */
  private static String jwt(RsaJsonWebKey signer, String roles) throws Exception
  {
    JwtClaims c = new JwtClaims();
    c.setIssuer("test-issuer");
    c.setAudience("Cloud Driver");
    c.setExpirationTimeMinutesInTheFuture(5);
    c.setSubject("alice");
    c.setClaim("cloudroles", roles);
    // Matches the connector id station-guid.
    c.setClaim("deviceid", "station-guid");
    JsonWebSignature jws = new JsonWebSignature();
    jws.setPayload(c.toJson());
    jws.setKey(signer.getPrivateKey());
    jws.setKeyIdHeaderValue(signer.getKeyId());
    jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.RSA_USING_SHA256);
    return jws.getCompactSerialization();
  }

  /** A Sentience V1 system command message. */
  static String command(String name, String id, String auth, String payload)
  {
    JSONObject headers = new JSONObject().put("Command", name).put("CommandId", id).put("Auth", auth);
    // The headers go in as a JSON string, not a nested object, and the payload is a string as
    // well.
    JSONObject params = new JSONObject().put("CloudPlatformHeaders", headers.toString()).put("CommandPayload", payload);
    return new JSONObject().put("Command", "SystemCommand").put("Version", "1").put("CallingIdentity", "app2")
      .put("CommandParameters", params).toString();
  }

  /**
   * Set afresh by station() in each test.
   */
  private HttpServer jwks;
  private RsaJsonWebKey key;
  private BCloudProxyExt ext;
  private BNumericWritable src;
}
