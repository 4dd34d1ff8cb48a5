package com.tridium.nss.dashboard;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nss.BSecurityService;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One station whose network station is joined in-process to its own fox server connection, so the
 * dashboard channel talks back to the same station.
 */
public class FoxSecurityDashboardChannelTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
  {
    System.setProperty("station.home", home.getRoot().getPath());
    new BComponentSpace("station", station);
    Sys.setStation(station);
    BFoxService fox = new BFoxService();
    fox.getServerConnections().add("fromPeer", server);
    station.getServices().add("FoxService", fox);
    station.getServices().add("SecurityService", service);
    BNiagaraNetwork network = new BNiagaraNetwork();
    network.add("peer", peer);
    station.getServices().add("NiagaraNetwork", network);
    station.start();
    // Linked after start, joining the peer's client connection to the station's server connection.
    BFoxConnection.link(peer.getClientConnection(), server.getConnection());
  }

  @After
  public void stop()
  {
    station.stop();
    Sys.setStation(null);
  }

  /** The remote station's dashboard fetched over its fox channel: encrypted with the session's key at the other end, decrypted here. */
  @Test
  public void remoteStationDashboardOverFox()
    throws Exception
  {
    // The channel is looked up by name and type on the peer's client connection.
    BFoxSecurityDashboardChannel channel = (BFoxSecurityDashboardChannel)peer.getClientConnection().getChannels().get("securityDashboard", BFoxSecurityDashboardChannel.TYPE);
    JSONObject data = channel.getStationDashboardInfo();
    assertEquals(station.getStationName(), data.getString("stationName"));
    assertTrue(data.has("sections"));

    // With the service disabled, the other end refuses the request.
    service.setEnabled(false);
    try
    {
      channel.getStationDashboardInfo();
      fail("a disabled service serves no dashboard");
    }
    catch (Exception expected) {}
  }

  private final BStation station = new BStation();
  private final BSecurityService service = new BSecurityService();
  private final BNiagaraStation peer = new BNiagaraStation();
  private final BFoxServerConnection server = new BFoxServerConnection();
}
