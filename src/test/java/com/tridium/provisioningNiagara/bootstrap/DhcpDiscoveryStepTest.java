package com.tridium.provisioningNiagara.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.software.PlatformStation;

import java.io.File;
import java.nio.file.Files;

import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DHCP discovery step reads the leases of the station's own platform and points the job's stations at the devices they name. */
public class DhcpDiscoveryStepTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // The files go in sys/etc before the PlatformStation is built, because sys is the system home
    // of the daemon that PlatformStation starts.
    File etc = home.newFolder("sys", "etc");
    Files.write(new File(etc, "dhcpd.conf").toPath(), new byte[0]);
    // The step matches the lease's hostid against the target host id. The lease's platform-port
    // 3011 and usePlatforms false become the connection's port and its non-secure flag.
    Files.write(new File(etc, "dhcpd.leases").toPath(), String.join("\n",
      "lease 127.0.0.2 {",
      "  binding state active;",
      "  hardware ethernet 00:11:22:33:44:55;",
      "  set hostid = \"Qnx-TEST-0001\";",
      "  set platform-port = \"3011\";",
      "  set platforms-port = \"5011\";",
      "  set usePlatforms = \"false\";",
      "  set fox-port = \"1911\";",
      "  set foxs-port = \"4911\";",
      "  set useFoxs = \"false\";",
      "  set station-name = \"s1\";",
      "}").getBytes());
    ps = new PlatformStation(home.getRoot());
  }

  @After
  public void stop() { ps.stop(); }

  /** The station whose bootstrap host id the lease names takes the lease's address and platform port; another keeps its own. */
  @Test
  public void leaseUpdatesMatchingStation() throws Exception
  {
    BDeviceBootstrapExt ext = (BDeviceBootstrapExt)ps.s1.getMixIn(BDeviceBootstrapExt.TYPE);
    ext.setTargetHostId("Qnx-TEST-0001");
    BJobState state1 = discover();
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertEquals(BOrd.make("ip:127.0.0.2"), ps.s1.getAddress());
    BPlatformConnection conn = (BPlatformConnection)ps.s1.getMixIn(BPlatformConnection.TYPE);
    assertEquals(3011, conn.getPort());
    assertFalse(conn.getSecure());

    // The address is reset first so that a run whose host id matches no lease can show the address
    // stays untouched.
    ps.s1.setAddress(BOrd.make("ip:127.0.0.1"));
    ext.setTargetHostId("Qnx-OTHER");
    discover();
    assertEquals(BOrd.make("ip:127.0.0.1"), ps.s1.getAddress());
  }

  /** A lease that is no longer active (freed) leaves the station's address as it is. */
  @Test
  public void freedLeaseIsIgnored() throws Exception
  {
    File leases = new File(home.getRoot(), "sys/etc/dhcpd.leases");
    // Only the binding state changes, so the freed lease still names the host id the station
    // targets.
    Files.write(leases.toPath(), new String(Files.readAllBytes(leases.toPath())).replace("binding state active;", "binding state free;").getBytes());
    ((BDeviceBootstrapExt)ps.s1.getMixIn(BDeviceBootstrapExt.TYPE)).setTargetHostId("Qnx-TEST-0001");
    ps.s1.setAddress(BOrd.make("ip:127.0.0.1"));
    discover();
    assertEquals(BOrd.make("ip:127.0.0.1"), ps.s1.getAddress());
  }

  /**
   * The step runs in a network stage, once for the job, not once per device.
   */
  private BJobState discover() throws Exception
  {
    BNetworkJobStage initial = new BNetworkJobStage("initial");
    initial.addStep(new BDhcpDiscoveryStep());
    return ps.run(initial);
  }

  private PlatformStation ps;
}
