package com.tridium.nd.sysdef;

import static org.junit.Assert.*;

import com.tridium.authn.WebStation;
import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.NdStation;
import com.tridium.nd.spy.SpyReachableStations;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URI;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nd.BINiagaraStation;
import javax.baja.nd.BStationRole;
import javax.baja.nd.SysDefSession;
import javax.baja.security.BPermissionsMap;
import javax.baja.space.BComponentSpace;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LocalSysDefStationTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() { st = new NdStation(home.getRoot()); }

  @After
  public void stop() { st.stop(); }

  /** The local SysDef station mirrors the station's services into the network's store, and its subordinates form the system definition. */
  @Test
  public void localStationMirrorsServicesAndSubordinates()
    throws Exception
  {
    BLocalSysDefStation local = new BLocalSysDefStation();
    st.network.add("local", local);
    // The services reach the provider's store asynchronously, hence the wait. Names there are
    // slot-escaped, so the fox service name is escaped before the lookup.
    NdStation.await("services stored", () -> st.network.getSysDefProvider().get("local") != null
      && Arrays.asList(st.network.getSysDefProvider().get("local").getServices().getNames()).contains(SlotPath.escape("fox:FoxService")));
    assertSame(local, st.network.getLocalSysDefStation());
    int port = ((BFoxService)Sys.getService(BFoxService.TYPE)).getFoxPort().getPublicServerPort();
    // First wait for the auto link to exist and match the current port. Changing the port before
    // the link is in place would leave the follow check proving nothing.
    NdStation.await("fox port linked with its value", () -> local.get("foxPortAutoLink") != null && local.getInt(BProviderStation.foxPort) == port);
    ((BFoxService)Sys.getService(BFoxService.TYPE)).getFoxPort().setPublicServerPort(1912);
    NdStation.await("fox port followed", () -> local.getInt(BProviderStation.foxPort) == 1912);

    // The first add returns true; adding the same name and role again returns false and adds
    // nothing.
    assertTrue(local.addRef("peer", BStationRole.subordinate));
    assertFalse(local.addRef("peer", BStationRole.subordinate));
    assertEquals("peer", st.network.getSysDefProvider().get("local").getSubordinates().getNames()[0]);
    SysDefSession session = st.network.createSysDefSession(null);
    BINiagaraStation[] subs = session.getSubordinates(session.getLocalStation());
    assertEquals(1, subs.length);
    // The subordinate resolves to a provider station that uses the peer's own fox session.
    assertSame(st.peer.getFoxSession(), ((BProviderStation)subs[0]).getFoxSession());
  }

  /** The reachable stations spy page: its links carry this runtime's CSRF token, and a name without it finds nothing. */
  @Test
  public void reachableStationsSpyNeedsCsrfToken()
    throws Exception
  {
    BNiagaraSysDefDeviceExt sysDef = new BNiagaraSysDefDeviceExt();
    st.peer.add("sysDef", sysDef);
    BReachableStationInfo info = new BReachableStationInfo();
    info.setStationName("far");
    info.setRouteToStation("peer;far");
    info.setVirtualSpaceOrd(BOrd.make("station:|slot:/Services/NiagaraNetwork/peer/virtual"));
    sysDef.getReachableStations().add("far", info);

    SpyReachableStations page = new SpyReachableStations(st.network);
    page.write(new SpyWriter(new StringWriter()));
    // This is the bare link name. The page answers only to the name with this runtime's CSRF token
    // added.
    String name = "noForceUpdateIncludeUnoperationalIncludeVirtualDisabled";
    assertNull(page.find(name));
    StringWriter html = new StringWriter();
    page.find(SpyWriter.addCsrfToken(name)).write(new SpyWriter(html));
    // The route "peer;far" is shown as "peer -> far", HTML-escaped to "-&gt;".
    assertTrue(html.toString(), html.toString().contains(">far<") && html.toString().contains("peer -&gt; far"));
  }

  /** A network station's SysDef ext opens compatible when its connection to another station of the process opens, so the stations it reaches are found. */
  @Test
  public void sysDefOpensCompatibleAndItsReachableStationsResolve()
    throws Exception
  {
    BStation plant = new BStation();
    new BComponentSpace("plant", plant);
    BFoxService fox = new BFoxService();
    // Port 0 lets the OS pick a free port. The socket is closed by the try so the fox service can
    // take that port.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    plant.getServices().add("FoxService", fox);
    // Sys.setStation selects the current station. plant is current only while it starts, and
    // st.station is set back before the network station is built.
    Sys.setStation(plant);
    plant.start();
    Sys.setStation(st.station);
    try
    {
      BNiagaraStation station = new BNiagaraStation();
      station.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
      station.getClientConnection().setCredentials(NdStation.superUser(plant, "station"));
      BNiagaraSysDefDeviceExt sysDef = new BNiagaraSysDefDeviceExt();
      station.add("sysDef", sysDef);
      BReachableStationInfo info = new BReachableStationInfo();
      info.setStationName("far");
      info.setVirtualSpaceOrd(BOrd.make("station:|slot:/Services/NiagaraNetwork/plant/virtual"));
      sysDef.getReachableStations().add("far", info);
      st.network.add("plant", station);
      // The connection is expected to be open as soon as add returns, with no wait.
      assertTrue(station.getClientConnection().isConnected());
      assertFalse(sysDef.getFaultCause(), sysDef.getStatus().isFault());
      // Only the station reached through plant is found, not plant itself.
      assertEquals("[far]", BReachableStations.findAllReachableStations(st.network, false, false, false, null).keySet().toString());
    }
    finally
    {
      // plant is stopped in finally so it does not outlive a failing assert.
      plant.stop();
    }
  }

  /** The spy page lists the station that the linked station is linked to, with its route through it (not the linked station itself); once the persisted routes are removed, Force Update crawls them anew. */
  @Test
  public void reachableStationsSpyListsTheRoutesThroughTheLinkedStation()
    throws Exception
  {
    WebStation web = new WebStation(st.station);
    web.addUser("admin", "Secret-123").setPermissions(BPermissionsMap.SUPER_USER);
    // The form login must pass (a 302 redirect) before the spy pages can be opened through web.
    assertEquals(302, web.form("/j_security_check", "j_username=admin&j_password=Secret-123").code);
    // far's network is empty, so the crawl ends at far.
    BStation far = foxStation("far", new BNiagaraNetwork());
    BNiagaraNetwork plantNetwork = new BNiagaraNetwork();
    BNiagaraStation farAtPlant = linkedTo(far);
    plantNetwork.add("far", farAtPlant);
    // foxStation leaves plant as the current station, so st.station is set back next.
    BStation plant = foxStation("plant", plantNetwork);
    Sys.setStation(st.station);
    try
    {
      assertTrue(farAtPlant.getClientConnection().isConnected());
      BNiagaraStation plantHere = linkedTo(plant);
      st.network.add("plant", plantHere);
      assertTrue(plantHere.getClientConnection().isConnected());
      String html = open(web, "noForceUpdateIncludeUnoperationalIncludeVirtualDisabled");
      // plant is linked directly and so is not listed. far is listed with its route through plant.
      assertTrue(html, !html.contains(">plant<") && html.contains(">far<") && html.contains("plant -&gt; far"));
      open(web, "removeAllPersistedReachableStations");
      // Once the persisted routes are gone, the view without force update shows nothing until a
      // crawl runs.
      assertFalse(open(web, "noForceUpdateIncludeUnoperationalIncludeVirtualDisabled").contains(">far<"));
      html = open(web, "forceUpdateIncludeUnoperationalIncludeVirtualDisabled");
      assertTrue(html, html.contains(">far<") && html.contains("plant -&gt; far"));
    }
    finally
    {
      plant.stop();
      far.stop();
    }
  }

  /** The page of the link of that name on the reachable stations spy page, both through the web route. */
  private static String open(WebStation web, String link)
    throws Exception
  {
    // The page's base href and the link's relative href are both read from the HTML. The link is
    // resolved against the base, as a browser would.
    String page = web.send("GET", "/ord/spy:/niagaraNetwork/" + SpyReachableStations.SPY_NAME, null, null).body;
    // The link is matched as its name, "_", then the rest. link goes into the pattern unquoted, so
    // names passed here must hold no regex characters.
    Matcher base = Pattern.compile("<base href='([^']*)'").matcher(page), href = Pattern.compile("href='(" + link + "_[^']*)'").matcher(page);
    assertTrue(page, base.find() && href.find());
    return web.send("GET", URI.create(base.group(1)).resolve(href.group(1)).toString(), null, null).body;
  }

  /**
   * Starts a station of that name with a fox service on a free port and the given network. It
   * leaves that station current in Sys, so callers set back the one they need.
   */
  private static BStation foxStation(String name, BNiagaraNetwork network)
    throws Exception
  {
    BStation station = new BStation();
    station.setStationName(name);
    new BComponentSpace(name, station);
    BFoxService fox = new BFoxService();
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    station.getServices().add("FoxService", fox);
    station.getServices().add("NiagaraNetwork", network);
    Sys.setStation(station);
    station.start();
    return station;
  }

  /**
   * Builds a network station aimed at the fox port of station, logged in with NdStation.superUser
   * credentials named "user" there. Its SysDef ext lets the routes beyond it be read.
   */
  private static BNiagaraStation linkedTo(BStation station)
  {
    BNiagaraStation s = new BNiagaraStation();
    s.getClientConnection().setPort(((BFoxService)station.getServices().get("FoxService")).getFoxPort().getPublicServerPort());
    s.getClientConnection().setCredentials(NdStation.superUser(station, "user"));
    s.add("sysDef", new BNiagaraSysDefDeviceExt());
    return s;
  }

  private NdStation st;
}
