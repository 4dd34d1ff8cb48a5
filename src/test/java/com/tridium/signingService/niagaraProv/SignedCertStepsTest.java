package com.tridium.signingService.niagaraProv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.mqttClientDriver.authenticator.generic.BGenericMqttAuthenticator;
import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.signing.BIndividualSignedCertConfig;
import com.tridium.signing.fox.BFoxSigningRequester;

import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.job.BJobState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The signed certificate provisioning step, run on station s1 (this station over a looped fox connection). */
public class SignedCertStepsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /**
   * An individual signed certificate configuration goes on each target of the type and is set to
   * onboard with the signing station; with no such station in the network the onboarding fails,
   * and so does the step.
   */
  @Test
  public void installIndividualConfigOnTargets() throws Exception
  {
    PlatformStation p = new PlatformStation(home.getRoot());
    // The station is stopped in finally even when an assertion fails.
    try
    {
      BGenericMqttAuthenticator mqtt = new BGenericMqttAuthenticator();
      p.st.add("mqtt", mqtt);

      BInstallIndividualSignedCertJobStep step = new BInstallIndividualSignedCertJobStep();
      // No station named "signer" exists in this network, so onboarding must fail.
      step.setSigningServiceStation("signer");
      step.setTargetTypeToPerformInstall(BGenericMqttAuthenticator.TYPE.getTypeSpec());
      BForEachDeviceStage each = new BForEachDeviceStage("each");
      each.addStep(step);
      // The step still fails after installing the config, so the config check below runs on a
      // failed job.
      assertEquals(BJobState.failed, p.run(each));
      assertTrue(p.lastLog, p.lastLog.contains("signedCertProvisioning.onboardFailure"));
      BIndividualSignedCertConfig[] configs = mqtt.getChildren(BIndividualSignedCertConfig.class);
      // Exactly one config goes on the single target.
      assertEquals(1, configs.length);
      assertEquals("signer", ((BFoxSigningRequester)configs[0].getSigningRequester()).getSigningServiceStation());
    }
    finally
    {
      p.stop();
    }
  }
}
