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

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The reciprocal connection step, run on station s1 (another station of the process). */
public class ReciprocalConnectionStepTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** The target's Niagara networks are found by BQL; a station proxy named for this station is made there, enabled, with the credentials and address given. */
  @Test
  public void createsReciprocalStationOnTarget() throws Exception
  {
    // With two stations, s1 is p.other, so the network added below and the proxy the step makes
    // live on that station.
    PlatformStation p = new PlatformStation(home.getRoot(), true);
    try
    {
      BNiagaraNetwork net = new BNiagaraNetwork();
      // The step finds this network on the target by BQL. It does not need a reference to it.
      p.other.getServices().add("NiagaraNetwork", net);
      BForEachDeviceStage each = new BForEachDeviceStage("each");
      each.addStep(new BSetupReciprocalConnectionStep("back", BPassword.make("Back-pass-1"), BOrd.make("ip:127.0.0.1")));
      assertEquals(p.lastLog, BJobState.success, p.run(each));
      // The proxy on the target is named after this station, p.st, and not after s1.
      BNiagaraStation back = (BNiagaraStation)net.get(p.st.getStationName());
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
