package com.tridium.provisioningNiagara.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.provisioningNiagara.software.PlatformStation;

import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.job.BJobState;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rename step gives the one station of the platform the name of its proxy; a platform of two stations is refused. */
public class RenameStationStepTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception { ps = new PlatformStation(home.getRoot()); }

  @After
  public void stop() { ps.stop(); }

  @Test
  public void renamesTheOnlyStation() throws Exception
  {
    // The platform's only station starts as "factory". The step gives it "s1", the name of its
    // proxy.
    ps.daemon.stations.put("factory", "running");
    BJobState state1 = rename();
    assertEquals(ps.lastLog, BJobState.success, state1);
    assertTrue(ps.daemon.stations.containsKey("s1"));
    assertFalse(ps.daemon.stations.containsKey("factory"));

    // A second station on the platform leaves no single station to rename, so the step fails.
    ps.daemon.stations.put("other", "stopped");
    assertEquals(BJobState.failed, rename());
  }

  private BJobState rename() throws Exception
  {
    // Each step runs once for every device of the job, here only s1.
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(new BRenameStationStep());
    return ps.run(each);
  }

  private PlatformStation ps;
}
