package com.tridium.ndriver.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceDeviceFolder;
import com.tridium.ace.BAceIpNetwork;
import com.tridium.ace.enums.BAcePrimitiveTypeEnum;
import com.tridium.ace.enums.BAceSlotTypeEnum;
import com.tridium.ace.point.BAcePointDiscoveryLeaf;
import com.tridium.ace.point.BAcePointDiscoveryPreferences;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.box.json.BsonEncoderPlugin;
import com.tridium.ace.point.PointDescriptor;
import com.tridium.nmilestone.BMilestoneCameraDiscoveryLeaf;
import com.tridium.util.NiagaraRpcUtil;

import java.util.Map;

import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.rpc.TransportType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.BValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The device manager info RPC on a running station holding a discovering network. */
public class BNDriverRpcUtilTest
{
  /**
   * This serves as station.home for each test's station.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** A network that discovers points of the kind its preferences name. */
  public static class BDiscoveringNetwork
    extends BAceIpNetwork
    implements BINDiscoveryHost
  {
    /**
     * Each call returns fresh preferences.
     */
    @Override public BNDiscoveryPreferences getDiscoveryPreferences() { return new BAcePointDiscoveryPreferences(); }
    @Override public Type getType() { return TYPE; }
    /**
     * Sys must load the test network's type so the station can hold it and getType can answer.
     */
    public static final Type TYPE = Sys.loadType(BDiscoveringNetwork.class);
  }

  @Before
  public void startStation()
  {
    // The home is set before the station is made and cleared in stopStation.
    System.setProperty("station.home", home.getRoot().getPath());
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    // The network is in place before start, so the RPC can find it running.
    station.add("Net", new BDiscoveringNetwork());
    station.start();
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
    System.clearProperty("station.home");
  }

  @Test
  public void deviceManagerInfoNamesNetworkTypesAndDiscoveryLeaf()
  {
    // The answer is a map with short keys. Its values are the ACE types, since the network extends
    // BAceIpNetwork.
    Map<String, Object> info = BNDriverRpcUtil.fetchDeviceManagerInfo(BDiscoveringNetwork.TYPE.getTypeSpec().toString(), null);
    assertEquals(BAceDevice.TYPE.getTypeSpec().toString(), info.get("dv"));
    assertEquals(BAceDeviceFolder.TYPE.getTypeSpec().toString(), info.get("df"));
    assertEquals(1, info.get("sd"));
    assertEquals(BAcePointDiscoveryLeaf.TYPE.getTypeSpec().toString(), info.get("dl"));
  }

  /** The discovery RPCs, called with a leaf's BSON as box's sys channel calls them, answer for a camera and an ACE point. */
  @Test
  public void discoveryRpcsAnswerForCameraAndPointLeaves()
    throws Exception
  {
    BMilestoneCameraDiscoveryLeaf cam = new BMilestoneCameraDiscoveryLeaf();
    cam.getId().setDescription("Lobby Cam");
    cam.getId().setCameraGuid("g1");
    // The description is escaped as a slot name: the space becomes $20.
    assertEquals("Lobby$20Cam", rpc("getDiscoveryName", cam));
    assertEquals("[nmilestone:MilestoneCamera]", rpc("getValidDatabaseTypes", cam).toString());
    assertTrue(String.valueOf(rpc("getDiscoveryIcon", cam)).contains("camera.png"));

    BAcePointDiscoveryLeaf point = new BAcePointDiscoveryLeaf(new PointDescriptor("App/Add1", "out", 3, 4, BAcePrimitiveTypeEnum.sf64, BAceSlotTypeEnum.output, true));
    BNumericPoint known = new BNumericPoint();
    // The known point is configured from the leaf before it goes under /points. That is why
    // getExisting on that ord answers true.
    point.updateTarget(known);
    BComponent points = new BComponent();
    points.add("known", known);
    station.add("points", points);
    assertEquals("out", rpc("getDiscoveryName", point));
    assertEquals("[control:NumericPoint]", rpc("getValidDatabaseTypes", point).toString());
    assertEquals(true, rpc("getExisting", point, "station:|slot:/points"));
  }

  private static Object rpc(String method, BValue leaf, Object... more)
    throws Exception
  {
    // The first argument is the leaf's BSON as a JSON object. The extra arguments follow in order.
    org.json.JSONArray args = new org.json.JSONArray().put(new org.json.JSONObject(BsonEncoderPlugin.marshal(leaf)));
    for (Object o : more) args.put(o);
    // The call goes over the box transport to this host, addressed to BNDriverRpcUtil's type ord.
    // An empty answer becomes null.
    return NiagaraRpcUtil.rpc(TransportType.box, false, "127.0.0.1", BOrd.make("type:" + BNDriverRpcUtil.TYPE.getTypeSpec()), method, args, null).orElse(null);
  }

  private BStation station;
}
