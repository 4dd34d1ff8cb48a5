package com.tridium.nss.dashboard;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nss.BSecurityService;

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
  {
    System.setProperty("station.home", home.getRoot().getPath());
    Sys.getLicenseManager().grantForTest("tridium", "securityDashboard", Collections.singletonMap("system", "true"));
    new BComponentSpace("station", station);
    Sys.setStation(station);
    BFoxService fox = new BFoxService();
    fox.getServerConnections().add("fromPeer", server);
    station.getServices().add("FoxService", fox);
    station.getServices().add("SecurityService", service);
    BNiagaraNetwork network = new BNiagaraNetwork();
    peer.set(BNiagaraStation.version, javax.baja.sys.BString.make("4.14"));
    peer.add("securityDashboard", ext);
    network.add("peer", peer);
    station.getServices().add("NiagaraNetwork", network);
    station.start();
    BFoxConnection.link(peer.getClientConnection(), server.getConnection());
  }

  @After
  public void stop()
  {
    station.stop();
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
    assertTrue(String.valueOf(data), String.valueOf(data).contains(station.getStationName()));

    JSONObject system = service.getSystemDashboardData(null);
    assertEquals(system.toString(), 0, system.getInt("missingStationCount"));
    assertTrue(system.toString(), system.toString().contains("peer"));
  }

  private final BStation station = new BStation();
  private final BSecurityService service = new BSecurityService();
  private final BNiagaraStation peer = new BNiagaraStation();
  private final BSecurityDashboardDeviceExt ext = new BSecurityDashboardDeviceExt();
  private final BFoxServerConnection server = new BFoxServerConnection();
}
