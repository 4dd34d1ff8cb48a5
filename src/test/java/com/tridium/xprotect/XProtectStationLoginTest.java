package com.tridium.xprotect;

import static com.tridium.xprotect.XProtectNetworkTest.freePort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.xprotect.datatypes.BXProtectConnectionState;
import com.tridium.xprotect.server.management.BXProtectManagementConnection;
import com.tridium.xprotect.server.management.BXProtectManagementServer;

import java.io.File;
import java.util.Collections;

import javax.baja.io.ValueDocDecoder;
import javax.baja.security.BPassword;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import xprotectsim.BXProtectServerSim;

import org.junit.Test;

public class XProtectStationLoginTest
{
  /**
   * The station's XProtect network (station/config.bog), whose first start turns TLS on: a wrong
   * password leaves the management server down as invalid credentials, and the right one then logs in.
   */
  @Test
  public void wrongPasswordThenRightOneLogsInOverTls() throws Exception
  {
    Sys.getLicenseManager().grantForTest("tridium", "milestoneVideo", Collections.singletonMap("camera.limit", "2"));
    Sys.getLicenseManager().grantForTest("tridium", "videoDriver", null);
    BStation shipped;
    // Decodes the shipped station, with the path taken relative to the working directory.
    try (ValueDocDecoder d = new ValueDocDecoder(new File("station/config.bog"))) { shipped = (BStation)d.decodeDocument(); }
    BXProtectServerSim sim = (BXProtectServerSim)shipped.get("XProtectServer");
    BMilestoneXProtectNetwork net = (BMilestoneXProtectNetwork)shipped.get("Drivers").asComponent().get("XProtectNetwork");
    // Both are taken out of the decoded station so they can be parented under the test station.
    shipped.remove("XProtectServer");
    shipped.get("Drivers").asComponent().remove("XProtectNetwork");
    // Fresh ports, so the test does not depend on the ports saved in the file.
    sim.setPort(freePort());
    sim.setImagePort(freePort());
    BStation st = new BStation();
    st.add("XProtectServer", sim);
    st.add("XProtectNetwork", net);
    Sys.setStation(st);
    st.start();
    // The simulator's certificate is trusted under this alias so the TLS handshake succeeds. The
    // entry is deleted in finally.
    ICoreTrustStore trust = CoreCryptoManager.get().getUserTrustStore();
    try
    {
      trust.setCertificateEntry("xprotectbridge", sim.getCertificate());
      XProtectNetworkTest.bridgeStarted(net, sim.getLocalPort());
      // The first start has turned TLS on.
      assertTrue(net.getHttpConfig().getUseTls());
      BXProtectManagementServer server = (BXProtectManagementServer)net.get("ManagementServer");
      BXProtectManagementConnection c = server.getConnection();
      c.setHostName("127.0.0.1");
      c.getAuth().setUsername("admin");
      c.getAuth().setPassword(BPassword.make("wrong"));
      // A wrong password leaves the connection disconnected and the server down with "Invalid
      // Credentials".
      c.tryConnectSync();
      assertEquals(BXProtectConnectionState.disconnected, c.getConnectionState());
      assertTrue(server.isDown());
      assertEquals("Invalid Credentials", server.getFaultCause());

      // The same connection is retried with the right password.
      c.getAuth().setPassword(BPassword.make("admin"));
      c.tryConnectSync();
      assertEquals(BXProtectConnectionState.connected, c.getConnectionState());
      assertTrue(sim.tokens.contains(c.getAuthAttributes().getToken()));
    }
    finally
    {
      // Cleanup runs even if an assertion fails: trust entry, station, station reference, then the
      // licence grants.
      trust.deleteEntry("xprotectbridge");
      st.stop();
      Sys.setStation(null);
      Sys.getLicenseManager().revokeAllForTest();
    }
  }
}
