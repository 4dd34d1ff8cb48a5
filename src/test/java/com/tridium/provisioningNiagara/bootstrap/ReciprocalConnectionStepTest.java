package com.tridium.provisioningNiagara.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.provisioningNiagara.software.PlatformStation;

import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The reciprocal connection step, run on station s1 (this station over a looped fox connection). */
public class ReciprocalConnectionStepTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** The target's Niagara networks are found by BQL; a station proxy named for this station is made there, enabled, with the credentials and address given. */
  @Test
  public void createsReciprocalStationOnTarget() throws Exception
  {
    PlatformStation p = new PlatformStation(home.getRoot());
    try
    {
      BForEachDeviceStage each = new BForEachDeviceStage("each");
      each.addStep(new BSetupReciprocalConnectionStep("back", BPassword.make("Back-pass-1"), BOrd.make("ip:127.0.0.1")));
      assertEquals(p.lastLog, BJobState.success, p.run(each));
      BNiagaraNetwork net = (BNiagaraNetwork)p.s1.getParent();
      BNiagaraStation back = (BNiagaraStation)net.get(Sys.getStation().getStationName());
      assertTrue(back.getEnabled());
      assertEquals("back", back.getClientConnection().getCredentials().getUsername());
      assertEquals("ip:127.0.0.1", back.getAddress().toString());
    }
    finally
    {
      p.stop();
    }
  }
}
