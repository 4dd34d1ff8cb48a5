package com.tridium.nc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.cloud.client.BCloudConnector;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;
import com.tridium.nc.devices.CloudProtocolFactory;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.point.BCloudProxyExt;

import java.util.HashMap;
import java.util.Map;

import javax.baja.control.BNumericWritable;
import javax.baja.status.BStatusNumeric;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;

import org.junit.After;
import org.junit.Test;

/**
 * A cloud Sentience device bound to its connector: the point reads it answers and the message
 * versions it decodes.
 */
public class BCloudDeviceTest
{
  /**
   * Each fixture grants the driver license; revoking all grants after each test keeps them from
   * carrying into the next.
   */
  @After
  public void revoke() { LicenseManager.INSTANCE.revokeAllForTest(); }

  @Test
  public void deviceBindsToConnectorAndAnswersPointRead() throws Exception
  {
    CloudStationFixture f = new CloudStationFixture();
    f.mapAppUser("app1", "cloudApp");
    BNumericWritable src = new BNumericWritable();
    src.setFallback(new BStatusNumeric(42));
    BCloudProxyExt ext = f.addPoint("Src", src);
    // The flag that allows point reads is added before start, so it is in place when the command
    // arrives.
    f.network.add(BNiagaraCloudNetwork.POINT_READ_ALLOWED, BBoolean.TRUE);
    f.station.start();
    // Executing the point puts the fallback 42 on its out; the read answers it as "42.0".
    src.execute();
    f.connector.connectOk();
    // Waiting for the system info message shows the connection is up before any command is sent.
    String info = f.next("SystemInfoMessage");
    assertNotNull(info);
    assertEquals("station:|slot:/Services/CloudConnector", f.network.doGetConnectors().getString());

    // CallingIdentity app1 is mapped to cloudApp, a super user, so the read is permitted.
    f.receive("PointReadCommand", "1", "{\"PointId\":\"" + ext.getPointId() + "\",\"CallingIdentity\":\"app1\"}");
    String resp = f.next("PointReadResponse");
    assertTrue(resp, resp.contains("\"Value\":\"42.0\""));
  }

  /** With a second device on a second connector started after it, the first device still answers its own reads. */
  @Test
  public void twoDevicesEachAnswerOnTheirOwnConnector() throws Exception
  {
    CloudStationFixture f = new CloudStationFixture();
    f.mapAppUser("app1", "cloudApp");
    BNumericWritable src = new BNumericWritable();
    src.setFallback(new BStatusNumeric(42));
    BCloudProxyExt ext = f.addPoint("Src", src);
    f.network.add(BNiagaraCloudNetwork.POINT_READ_ALLOWED, BBoolean.TRUE);
    BCloudConnector connector2 = new BCloudConnector();
    connector2.setId("station-guid-2");
    BSentienceConnectorImpl impl2 = new BSentienceConnectorImpl();
    impl2.setMessageClient(new CloudStationFixture.BLoopClient());
    connector2.setConnectorImpl(impl2);
    f.station.getServices().add("CloudConnector2", connector2);
    BCloudSentienceDevice device2 = new BCloudSentienceDevice();
    device2.setConnector(BOrd.make("station:|slot:/Services/CloudConnector2"));
    f.network.add("Cloud2", device2);
    f.station.start();
    src.execute();
    f.connector.connectOk();
    // Both connectors are up, yet the command still goes to the first device, which must keep its
    // own connector.
    connector2.connectOk();

    f.receive("PointReadCommand", "1", "{\"PointId\":\"" + ext.getPointId() + "\",\"CallingIdentity\":\"app1\"}");
    String resp = f.next("PointReadResponse");
    assertTrue(resp, resp != null && resp.contains("\"Value\":\"42.0\""));
  }

  @Test
  public void messagesAreDecodedOnlyForTheirSentienceVersion()
  {
    CloudStationFixture f = new CloudStationFixture();
    f.station.start();
    CloudProtocolFactory factory = f.device.getFactory();
    byte[] body = "{\"PointId\":\"x\",\"AlarmId\":\"a\",\"CallingIdentity\":\"app\"}".getBytes();
    // A point read decodes only at version 1 and an alarm ack only at version 2; an unknown type
    // gives null.
    assertEquals("PointReadCommand", factory.decodeMessage("m", body, props("PointReadCommand", "1")).getCommand());
    assertNull(factory.decodeMessage("m", body, props("PointReadCommand", "2")));
    assertEquals("AlarmAckRequest", factory.decodeMessage("m", body, props("AlarmAckRequest", "2")).getCommand());
    assertNull(factory.decodeMessage("m", body, props("AlarmAckRequest", "1")));
    assertNull(factory.decodeMessage("m", body, props("Unknown", "1")));
  }

  /**
   * Message properties as the cloud sends them, under lowercase keys.
   */
  private static Map<String, String> props(String type, String version)
  {
    Map<String, String> p = new HashMap<>();
    p.put("objecttype", type);
    p.put("objectversion", version);
    return p;
  }
}
