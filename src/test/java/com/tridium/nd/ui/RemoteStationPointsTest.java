package com.tridium.nd.ui;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.NdStation;
import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.nd.point.BPointChannel;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringWritable;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissionsMap;
import javax.baja.security.PermissionException;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BStation;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A supervisor whose network's plantB names the fox port of a second station of the process, which it connects to by itself, and offlineC is never linked; the workbench reaches the supervisor. */
public class RemoteStationPointsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    System.setProperty("station.home", home.getRoot().getPath());
    plantB.setStationName("plantB");
    new BComponentSpace("plantB", plantB);
    BFoxService fox = new BFoxService();
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    plantB.getServices().add("FoxService", fox);
    BNiagaraNetwork bNet = new BNiagaraNetwork();
    bNet.add("sup", new BNiagaraStation());
    plantB.getServices().add("NiagaraNetwork", bNet);
    plantB.add("flowRate", flow);
    plantB.add("pumpOn", new BBooleanWritable());
    plantB.add("stageName", new BStringWritable());
    Sys.setStation(plantB);
    plantB.start();
    flow.setFallback(new BStatusNumeric(42.5));

    sup.setStationName("sup");
    new BComponentSpace("sup", sup);
    Sys.setStation(sup);
    BFoxService supFox = new BFoxService();
    BFoxServerConnection fromWb = new BFoxServerConnection();
    supFox.getServerConnections().add("fromWb", fromWb);
    sup.getServices().add("FoxService", supFox);
    BNiagaraNetwork net = new BNiagaraNetwork();
    plantBAtSup.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    plantBAtSup.getClientConnection().setCredentials(NdStation.superUser(plantB, "sup"));
    net.add("plantB", plantBAtSup);
    net.add("offlineC", new BNiagaraStation());
    sup.getServices().add("NiagaraNetwork", net);
    sup.add("supervisorOwnSetpoint", new BNumericWritable());
    sup.start();
    BFoxSession wb = new BFoxSession();
    BFoxConnection.link(wb.getConnection(), fromWb.getConnection());
    sup.getComponentSpace().setSession(wb);
  }

  @After
  public void stop()
  {
    sup.stop();
    plantB.stop();
    Sys.setStation(null);
  }

  /** Discover on plantB lists plantB's points, each offered the point types of its kind, and Add makes their proxies under their names; on offlineC it fails. */
  @Test
  public void discoverRunsAtTheDeviceExtsStation()
    throws Exception
  {
    BNiagaraPointManager mgr = new BNiagaraPointManager();
    mgr.loadValue(plantBAtSup.getPoints());
    ((BNiagaraPointManager.Controller)mgr.getController()).doDiscover(null);
    List<String> rows = new ArrayList<>();
    for (Object r : mgr.getLearn().getRoots()) rows.add(mgr.dcolType.get(r) + ">" + mgr.getLearn().toTypes(r)[0]);
    assertEquals("[control:NumericWritable>control:NumericPoint, control:BooleanWritable>control:BooleanPoint, control:StringWritable>control:StringPoint]", rows.toString());
    // Add makes a proxy of each learned point, named as learned
    ((BNiagaraPointManager.Controller)mgr.getController()).doAdd(mgr.getLearn().getRoots(), null);
    List<String> added = new ArrayList<>();
    for (javax.baja.control.BControlPoint p : plantBAtSup.getPoints().getChildren(javax.baja.control.BControlPoint.class)) added.add(p.getName());
    assertEquals("[flowRate, pumpOn, stageName]", added.toString());

    BNiagaraPointManager offline = new BNiagaraPointManager();
    offline.loadValue(((BNiagaraStation)sup.getServices().get("NiagaraNetwork").asComponent().get("offlineC")).getPoints());
    try { ((BNiagaraPointManager.Controller)offline.getController()).doDiscover(null); fail(); } catch (java.io.IOException expected) {}
  }

  /** A proxy of plantB's point, with the id an add gives, follows its value at plantB. */
  @Test
  public void proxyFollowsTheLinkedStationsPoint()
    throws Exception
  {
    BNiagaraProxyExt ext = subscribedProxyOfFlowRate();
    assertNotNull(ext.getFaultCause(), ext.getReadValue());
    assertEquals(42.5, ((BStatusNumeric)ext.getReadValue()).getValue(), 0);
    flow.setFallback(new BStatusNumeric(50));
    NdStation.await("change pushed", () -> ((BStatusNumeric)ext.getReadValue()).getValue() == 50);
  }

  /**
   * The link logs in at plantB as its web login does: a wrong password and a user plantB does not
   * hold are refused, so those stations do not connect and are down for that cause; a user plantB
   * holds with no rights there connects, and its proxy of plantB's point is refused by plantB, as is
   * loading the point's slots over the point channel or the virtual one, and discovery or slot
   * loading through plantB's own network station.
   */
  @Test
  public void linkLogsInAsTheNamedUserAtTheOtherStation()
    throws Exception
  {
    BPassword right = plantBAtSup.getClientConnection().getCredentials().getPassword();
    for (BUsernameAndPassword login : new BUsernameAndPassword[] { new BUsernameAndPassword("sup", BPassword.make("wrong")), new BUsernameAndPassword("nobody", right) })
    {
      BNiagaraStation refused = new BNiagaraStation();
      refused.getClientConnection().setPort(plantBAtSup.getFoxPort());
      refused.getClientConnection().setCredentials(login);
      sup.getServices().get("NiagaraNetwork").asComponent().add(login.getUsername() + "Login", refused);
      assertFalse(login.getUsername(), refused.getClientConnection().isConnected());
      assertTrue(refused.getStatus().isDown());
      assertEquals("Authentication Failed", refused.getFaultCause());
    }

    BUsernameAndPassword viewer = NdStation.superUser(plantB, "viewer");
    ((BUserService)plantB.getServices().get("UserService")).getUser("viewer").setPermissions(BPermissionsMap.DEFAULT);
    plantBAtSup.getClientConnection().setCredentials(viewer);
    BNiagaraProxyExt ext = subscribedProxyOfFlowRate();
    assertTrue(plantBAtSup.getClientConnection().isConnected());
    assertEquals("Invalid permissions", ext.getFaultCause());
    assertNull(ext.getReadValue());
    BPointChannel points = (BPointChannel)plantBAtSup.getClientConnection().getChannels().get("point", BPointChannel.TYPE);
    try { points.discoverSlots(null, BOrd.make("station:|slot:/flowRate")); fail(); } catch (PermissionException expected) {}
    try { BPointChannel.discoverPartialSlotsViaVirtualChannel(new BOrd[] { BOrd.make("virtual:/flowRate") }, plantBAtSup.getClientConnection()); fail(); }
    catch (PermissionException expected) {}
    BNiagaraStation supAtB = (BNiagaraStation)plantB.getServices().get("NiagaraNetwork").asComponent().get("sup");
    try { points.discover(supAtB.getPoints(), BOrd.make("station:|slot:/|bql:select name from control:ControlPoint")); fail(); } catch (PermissionException expected) {}
    try { points.discoverSlots("sup", BOrd.make("station:|slot:/")); fail(); } catch (PermissionException expected) {}
  }

  /** Adds and subscribes a proxy of plantB's flowRate under plantBAtSup. */
  private BNiagaraProxyExt subscribedProxyOfFlowRate()
  {
    BNumericPoint proxy = new BNumericPoint();
    BNiagaraProxyExt ext = new BNiagaraProxyExt();
    ext.setPointId("slot:/flowRate");
    proxy.setProxyExt(ext);
    plantBAtSup.getPoints().add("flowRate", proxy);
    new Subscriber().subscribe(proxy);
    return ext;
  }

  private final BStation plantB = new BStation();
  private final BStation sup = new BStation();
  private final BNumericWritable flow = new BNumericWritable();
  private final BNiagaraStation plantBAtSup = new BNiagaraStation();
}
