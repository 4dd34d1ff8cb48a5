package com.tridium.nss.dashboard;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxService;
import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.sysdef.BNiagaraSysDefDeviceExt;
import com.tridium.nd.sysdef.BReachableStationInfo;
import com.tridium.nss.BSecurityService;

import java.net.ServerSocket;
import java.util.Collections;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SecurityDashboardDeviceExtTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
    throws Exception
  {
    System.setProperty("station.home", home.getRoot().getPath());
    Sys.getLicenseManager().grantForTest("tridium", "securityDashboard", Collections.singletonMap("system", "true"));
    plant.setStationName("plant");
    new BComponentSpace("plant", plant);
    Sys.setStation(plant);
    BFoxService fox = new BFoxService();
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
    Sys.setStation(null);
    Sys.getLicenseManager().revokeAllForTest();
  }

  /** The station's dashboard ext imports the remote station's dashboard over fox; the (licensed) system dashboard lists that station. */
  @Test
  public void deviceExtImportsRemoteDashboard()
  {
    ext.getDataImporter().doExecute(null);
    assertEquals(ext.getDataImporter().getFaultCause(), "", ext.getDataImporter().getFaultCause());
    assertFalse(ext.getDashboardData().isNull());
    JSONObject data = ext.getSystemDashboardData(null, null);
    assertTrue(String.valueOf(data), String.valueOf(data).contains("plant"));

    JSONObject system = service.getSystemDashboardData(null);
    assertEquals(system.toString(), 0, system.getInt("missingStationCount"));
    assertTrue(system.toString(), system.toString().contains("peer"));
  }

  /** A station that peer reaches, its route through peer, imports that station's dashboard under the peer's SysDef ext. */
  @Test
  public void reachableStationExtImportsItsDashboard()
  {
    BNiagaraSysDefDeviceExt sysDef = new BNiagaraSysDefDeviceExt();
    peer.add("sysDef", sysDef);
    BReachableStationInfo info = new BReachableStationInfo();
    info.setStationName("plant");
    info.setRouteToStation("peer;plant");
    sysDef.getReachableStations().add("plant", info);
    BReachableStationSecurityDashboardDeviceExt reached = new BReachableStationSecurityDashboardDeviceExt();
    info.add("securityDashboard", reached);
    reached.getDataImporter().doExecute(null);
    assertEquals(reached.getDataImporter().getFaultCause(), "", reached.getDataImporter().getFaultCause());
    assertFalse(reached.getDashboardData().isNull());
  }

  private final BStation plant = new BStation();
  private final BStation station = new BStation();
  private final BSecurityService service = new BSecurityService();
  private final BNiagaraStation peer = new BNiagaraStation();
  private final BSecurityDashboardDeviceExt ext = new BSecurityDashboardDeviceExt();
}
