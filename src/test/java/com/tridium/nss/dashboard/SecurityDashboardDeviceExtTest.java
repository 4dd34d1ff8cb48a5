package com.tridium.nss.dashboard;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxService;
import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.NdStation;
import com.tridium.nd.sysdef.BNiagaraSysDefDeviceExt;
import com.tridium.nd.sysdef.BReachableStationInfo;
import com.tridium.nd.sysdef.BReachableStations;
import com.tridium.nss.BSecurityService;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.BSpy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Two stations in one process. The network station peer connects over fox to plant, which has its
 * own security service.
 */
public class SecurityDashboardDeviceExtTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    System.setProperty("station.home", home.getRoot().getPath());
    // The "system" grant turns on the system dashboard. It is revoked after each test.
    Sys.getLicenseManager().grantForTest("tridium", "securityDashboard", Collections.singletonMap("system", "true"));
    plant.setStationName("plant");
    new BComponentSpace("plant", plant);
    // Each station is built while it is the current station.
    Sys.setStation(plant);
    BFoxService fox = new BFoxService();
    // Binding port 0 finds a free port, which is released before fox uses it.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    plant.getServices().add("FoxService", fox);
    plant.getServices().add("SecurityService", new BSecurityService());
    plant.start();

    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.getServices().add("SecurityService", service);
    BNiagaraNetwork network = new BNiagaraNetwork();
    peer.set(BNiagaraStation.version, javax.baja.sys.BString.make("4.14"));
    peer.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    peer.getClientConnection().setCredentials(com.tridium.nd.NdStation.superUser(plant, "station"));
    peer.add("securityDashboard", ext);
    network.add("peer", peer);
    station.getServices().add("NiagaraNetwork", network);
    station.start();
  }

  @After
  public void stop()
  {
    station.stop();
    plant.stop();
    for (BStation far : fars) far.stop();
    Sys.setStation(null);
    Sys.getLicenseManager().revokeAllForTest();
  }

  /** The station's dashboard ext imports the remote station's dashboard over fox; the (licensed) system dashboard lists that station. */
  @Test
  public void deviceExtImportsRemoteDashboard()
  {
    // The import runs directly instead of waiting for its schedule.
    ext.getDataImporter().doExecute(null);
    // The fault cause is the message, so a failed import shows why.
    assertEquals(ext.getDataImporter().getFaultCause(), "", ext.getDataImporter().getFaultCause());
    assertFalse(ext.getDashboardData().isNull());
    JSONObject data = ext.getSystemDashboardData(null, null);
    assertTrue(String.valueOf(data), String.valueOf(data).contains("plant"));

    JSONObject system = service.getSystemDashboardData(null);
    // Every linked station answered, so none is counted missing.
    assertEquals(system.toString(), 0, system.getInt("missingStationCount"));
    assertTrue(system.toString(), system.toString().contains("peer"));
  }

  /**
   * The stations plant links to by itself, farC and farN, crawled as the stations peer reaches:
   * farC's import brings farC's own dashboard, routed through plant; farN, which has no security
   * service, is refused, and so is a route to ghost, a station plant does not hold.
   */
  @Test
  public void reachableStationExtImportsItsDashboard()
    throws Exception
  {
    plantLinksToFarStations();
    BNiagaraSysDefDeviceExt sysDef = new BNiagaraSysDefDeviceExt();
    peer.add("sysDef", sysDef);
    BReachableStations.findAllReachableStations(peer.getNiagaraNetwork(), true, true, true, null);
    // A route through peer to a station that plant does not hold, added by hand after the crawl.
    BReachableStationInfo ghost = new BReachableStationInfo();
    ghost.setStationName("ghost");
    ghost.setRouteToStation("peer;ghost");
    sysDef.getReachableStations().add("ghost", ghost);

    // farC's data carries farC's own station name, not plant's.
    assertEquals("farC", importAt(sysDef, "peer;farC").getDashboardData().toJSON().getString("stationName"));
    BReachableStationSecurityDashboardDeviceExt farN = importAt(sysDef, "peer;farN");
    assertTrue(farN.getDataImporter().getFaultCause(), farN.getDataImporter().getFaultCause().contains("no enabled security service"));
    assertTrue(farN.getDashboardData().isNull());
    BReachableStationSecurityDashboardDeviceExt toGhost = importAt(sysDef, "peer;ghost");
    assertTrue(toGhost.getDataImporter().getFaultCause(), toGhost.getDataImporter().getFaultCause().contains("ghost is not reached from plant"));
    assertTrue(toGhost.getDashboardData().isNull());
  }

  /**
   * With reachable stations, the system dashboard lists this station, peer (plant, linked by
   * itself) and farC (reached through it) once each, and counts farN, which has no security
   * service, missing; the reachable stations spy page lists farC with its route through peer.
   */
  @Test
  public void systemDashboardListsEachStationOnce()
    throws Exception
  {
    plantLinksToFarStations();
    peer.add("sysDef", new BNiagaraSysDefDeviceExt());
    assertTrue(peer.getClientConnection().isConnected());
    // Waits until the crawl through peer reports farC.
    NdStation.await("farC crawled", () -> BReachableStations.findAllReachableStations(peer.getNiagaraNetwork(), false, true, true, null).containsKey("farC"));
    service.setIncludeReachableStationsOnSystemDashboard(true);
    List<String> names = new ArrayList<>();
    NdStation.await("stations imported", () ->
    {
      JSONObject data = service.getSystemDashboardData(null);
      names.clear();
      for (int i = 0; i < data.getJSONArray("stations").length(); i++) names.add(data.getJSONArray("stations").getJSONObject(i).getString("stationName"));
      // Waits until exactly farN is missing and no station is still being imported.
      return data.getInt("missingStationCount") == 1 && !data.toString().contains("inProgress");
    });
    // Sorted because the order of the stations is not asserted.
    Collections.sort(names);
    assertEquals("[farC, peer, " + station.getStationName() + "]", names.toString());

    SpyDir page = (SpyDir)((BSpy)BOrd.make("spy:/niagaraNetwork/reachableStations").get()).get();
    page.write(new SpyWriter(new StringWriter()));
    StringWriter html = new StringWriter();
    page.find(SpyWriter.addCsrfToken("noForceUpdateIncludeUnoperationalIncludeVirtualDisabled")).write(new SpyWriter(html));
    // farC is listed with its route escaped as HTML. peer itself is not listed as a reachable
    // station.
    assertTrue(html.toString(), html.toString().contains(">farC<") && html.toString().contains("<td>peer -&gt; farC</td>") && !html.toString().contains(">peer<"));
  }

  /** A station of the process in the network, with a security service or none, whose network station links to it as "plant". */
  /** plant's network holds farC, which has a security service, and farN, which has none. */
  private void plantLinksToFarStations()
    throws Exception
  {
    BNiagaraNetwork plantNetwork = new BNiagaraNetwork();
    // Plant must be the current station while its network and far stations are built. The current
    // station is then switched back.
    Sys.setStation(plant);
    plant.getServices().add("NiagaraNetwork", plantNetwork);
    farStation("farC", true, plantNetwork);
    farStation("farN", false, plantNetwork);
    Sys.setStation(station);
  }

  /**
   * Adds a started far station to the network, linked to the far station's fox port, optionally
   * with a security service. It asserts the link is up.
   */
  private void farStation(String name, boolean securityService, BNiagaraNetwork network)
    throws Exception
  {
    BStation far = new BStation();
    far.setStationName(name);
    new BComponentSpace(name, far);
    BFoxService fox = new BFoxService();
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    far.getServices().add("FoxService", fox);
    if (securityService) far.getServices().add("SecurityService", new BSecurityService());
    BNiagaraStation at = new BNiagaraStation();
    at.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    at.getClientConnection().setCredentials(NdStation.superUser(far, "plant"));
    at.add("sysDef", new BNiagaraSysDefDeviceExt());
    far.start();
    fars.add(far);
    network.add(name, at);
    assertTrue(at.getClientConnection().isConnected());
  }

  /** The dashboard ext, after its import, of the reachable station of the route. */
  private static BReachableStationSecurityDashboardDeviceExt importAt(BNiagaraSysDefDeviceExt sysDef, String route)
  {
    // Only the entry whose route matches exactly gets an ext. A route with no entry fails the
    // test.
    for (BReachableStationInfo info : sysDef.getReachableStations().getChildren(BReachableStationInfo.class))
    {
      if (!info.getRouteToStation().equals(route)) continue;
      BReachableStationSecurityDashboardDeviceExt ext = new BReachableStationSecurityDashboardDeviceExt();
      info.add("securityDashboard", ext);
      ext.getDataImporter().doExecute(null);
      return ext;
    }
    throw new AssertionError("no route " + route);
  }

  private final List<BStation> fars = new ArrayList<>();
  private final BStation plant = new BStation();
  private final BStation station = new BStation();
  private final BSecurityService service = new BSecurityService();
  private final BNiagaraStation peer = new BNiagaraStation();
  private final BSecurityDashboardDeviceExt ext = new BSecurityDashboardDeviceExt();
}
