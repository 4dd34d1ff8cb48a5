package com.tridium.provisioningNiagara.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.software.PlatformStation;

import java.io.File;
import java.nio.file.Files;

import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.job.BJobState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Converting a platform from subscription to perpetual licensing, run by the batch job service against the daemon stand-in. */
public class LicenseModeJobTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // These are the subscription files the conversion must delete, both under sys, the daemon's
    // system home.
    File defaults = home.newFolder("sys", "defaults");
    Files.write(new File(defaults, "license.properties").toPath(), "hostId.status=ok".getBytes());
    home.newFolder("sys", "security", "subscription");
    ps = new PlatformStation(home.getRoot());
  }

  @After
  public void stop() { ps.stop(); }

  /** The subscription files go and the daemon reloads its licence mode, now perpetual; a perpetual host is refused. */
  @Test
  public void convertsSubscriptionToPerpetual() throws Exception
  {
    // The daemon now reports the host as subscription-licensed.
    ps.daemon.hostProperties.put("hostIdStatus", "subscription");
    // the platform connection may have read the host's properties already, when it connected
    ((BPlatformConnection)ps.s1.getMixIn(BPlatformConnection.TYPE)).getDaemonSession().reloadHostProperties();
    BJobState state1 = convert();
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertFalse(new File(ps.sys, "defaults/license.properties").exists());
    assertFalse(new File(ps.sys, "security/subscription").exists());
    assertEquals("perpetual", ps.daemon.hostProperties.get("hostIdStatus"));

    ((BPlatformConnection)ps.s1.getMixIn(BPlatformConnection.TYPE)).getDaemonSession().reloadHostProperties();
    // The session has reloaded and sees the host as perpetual, so this run is refused. Only its
    // log is checked, for licenseModePerpetual.
    convert();
    assertTrue(ps.lastLog, ps.lastLog.contains("licenseModePerpetual"));
  }

  /**
   * The conversion runs once for the job, in a network stage.
   */
  private BJobState convert() throws Exception
  {
    BNetworkJobStage initial = new BNetworkJobStage("initial");
    initial.addStep(new BConvertToPerpetualLicenseModeJobStep());
    return ps.run(initial);
  }

  private PlatformStation ps;
}
