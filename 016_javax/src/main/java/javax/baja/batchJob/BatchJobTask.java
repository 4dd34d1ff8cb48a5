package javax.baja.batchJob;

import java.util.concurrent.CancellationException;

import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;

/**
 * Runs the steps of a for-each-device stage, in order, on one device, as one task of the stage's
 * parallel run. The device's first failed or canceled step ends its run; the task then throws,
 * so the stage sees the device failed (or canceled).
 */
public class BatchJobTask
  implements Runnable
{
  public BatchJobTask(BForEachDeviceStage stage, BBatchJobService service, BDevice device, DeviceNetworkJobOp op, BDeviceJobStep[] steps, int index)
  {
    this.stage = stage;
    this.service = service;
    this.device = device;
    this.op = op;
    this.steps = steps;
    this.index = index;
  }

  @Override
  public void run()
  {
    // a device reaches this task only while its earlier steps succeeded: with no steps it ends so
    BJobState deviceState = BJobState.success;
    for (BDeviceJobStep step : steps)
    {
      BDeviceStepDetails details;
      // A device that fails the stage's default check gets failed details under the step, just as
      // run would record them.
      if (stage.canPassDefaultCheck(device, step))
      {
        details = step.run(service, device, op);
      }
      else
      {
        details = new BDeviceStepDetails(device, step);
        // This locks the step as run's makeDetails does, because tasks for other devices add under
        // the same step at the same time.
        synchronized (step) { step.add(SlotPath.escape(device.getName()), details, Flags.HIDDEN); }
        details.failed("batchJob", "ForEachDeviceStage.fail.defaultCheck");
        details.complete(BJobState.failed);
      }

      deviceState = details.getState();
      // Canceling is settled as canceled, so the stage and the device state see an ended run.
      if (deviceState == BJobState.canceling)
      {
        deviceState = BJobState.canceled;
        details.setState(deviceState);
      }
      // The stage hears of every step run, including the failed or canceled one, before the loop
      // stops.
      stage.stepComplete(service, details, op);
      if (deviceState == BJobState.failed || deviceState == BJobState.canceled)
      {
        // The device is marked failed so the job's later steps leave it out.
        op.setDeviceFailed(device);
        break;
      }
    }
    stage.setDeviceState(device, deviceState);

    // The throw tells the stage's parallel run that this device canceled or failed.
    if (deviceState == BJobState.canceled) throw new CancellationException("Device " + index + " canceled: " + device.getName());
    if (deviceState == BJobState.failed) throw new BajaRuntimeException("Device " + index + " failed: " + device.getName());
  }

  private final BForEachDeviceStage stage;
  private final BBatchJobService service;
  private final BDevice device;
  private final DeviceNetworkJobOp op;
  private final BDeviceJobStep[] steps;
  private final int index;
}
