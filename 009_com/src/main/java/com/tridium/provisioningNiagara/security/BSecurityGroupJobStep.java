package com.tridium.provisioningNiagara.security;

import java.util.List;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A step that runs a group of security steps on each station in their order; the first sub-step
 * that does not succeed ends the group on that station, which then fails.
 */
@NiagaraType
public class BSecurityGroupJobStep
  extends BDeviceJobStep
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecurityGroupJobStep.class);

  public BSecurityGroupJobStep() {}

  public BSecurityGroupJobStep(List<BJobStep> subSteps)
  {
    // The name "step?" lets each child get a unique name. Children keep the order they are added
    // in, and getSubSteps runs them in that order.
    for (BJobStep step : subSteps) add("step?", step);
  }

  /** The steps of the group, in the order they run. */
  public BJobStep[] getSubSteps()
  {
    return getChildren(BJobStep.class);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    for (BJobStep step : getSubSteps())
    {
      // Checked before every sub-step, so a cancel takes effect between sub-steps rather than
      // during one.
      checkCanceled(device);
      // A network step is run for this one station only, as a one-element device array.
      BJobStepDetails sub = step instanceof BDeviceJobStep ?
        ((BDeviceJobStep)step).run(svc, device, op) :
        ((BNetworkJobStep)step).run(svc, device.getNetwork(), new BDevice[] { device }, op);
      // A null result counts as a failure. The sub-steps after the failing one never run on this
      // station.
      if (sub == null || sub.getState() != BJobState.success)
      {
        details.failed("provisioningNiagara", "SecurityGroupJobStep.subStepFailed", step.getType().getDisplayName(null));
        details.complete(BJobState.failed);
        return;
      }
    }
    details.success();
  }
}
