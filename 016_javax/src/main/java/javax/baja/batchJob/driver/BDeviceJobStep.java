package javax.baja.batchJob.driver;

import java.util.Set;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStep;
import javax.baja.driver.BDevice;
import javax.baja.job.JobCancelException;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A step of a for-each-device stage, run once for each device of the job. Subclasses supply
 * doRun; they may say which devices they can run beside (parallel execution conflicts) and may
 * combine with the step after them.
 */
@NiagaraType
public abstract class BDeviceJobStep
  extends BJobStep
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceJobStep.class);

  public void prepareStep(BObject target) throws Exception { }

  protected void doInit(BBatchJobService svc, DeviceNetworkJobOp op) throws Exception { }

  protected abstract void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception;

  /**
   * Runs the step on the device, recording the run in new details under the step (named after
   * the device). Never throws: a cancel or failure ends the details in that state. A doRun that
   * leaves the details running has succeeded.
   */
  public final BDeviceStepDetails run(BBatchJobService svc, BDevice device, DeviceNetworkJobOp op)
  {
    BDeviceStepDetails details;
    // Tasks for several devices add details under this step at once. BatchJobTask takes the same
    // lock.
    synchronized (this) { details = makeDetails(device); }
    try
    {
      // Cancel is checked before and after doRun. A cancel that comes while doRun runs still ends
      // the details canceled.
      getForEachDeviceStage().checkCanceled(details.getDeviceId());
      doRun(svc, details, device, op);
      getForEachDeviceStage().checkCanceled(details.getDeviceId());
      // doRun may end the details itself, and only details still running are marked a success.
      if (details.getState().isRunning()) details.success();
    }
    catch (JobCancelException e)
    {
      details.canceled();
    }
    catch (Throwable e)
    {
      // Any other Throwable, Errors included, ends the details failed.
      details.failed(e);
    }
    return details;
  }

  /** Makes the details of a run on the device, added under the step (named after the device). */
  protected BDeviceStepDetails makeDetails(BDevice device)
  {
    BDeviceStepDetails details = new BDeviceStepDetails(device, this);
    // The child is named after the escaped device name.
    add(SlotPath.escape(device.getName()), details, Flags.HIDDEN);
    return details;
  }

  /** The devices this step may not run beside while it runs on the device: by default all of them. */
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices, DeviceNetworkJobOp op)
  {
    // By default this returns every device given.
    return allDevices;
  }

  /** Subclasses that return true must also override combine, which otherwise throws. */
  public boolean canCombine(BDeviceJobStep step) { return false; }

  /**
   * This throws unless a subclass overrides it alongside canCombine.
   */
  public void combine(BDeviceJobStep step) { throw new IllegalStateException(); }

  /** Called after each run of the step on a device, once its details are complete. */
  public void deviceJobStepComplete(BDeviceStepDetails details, DeviceNetworkJobOp op) { }

  /** Called once the whole job has run. */
  public void deviceNetworkJobComplete(DeviceNetworkJobOp op) { }

  /**
   * It throws ClassCastException when the step's stage is not a for-each-device stage.
   */
  public BForEachDeviceStage getForEachDeviceStage() { return (BForEachDeviceStage)getStage(); }

  /** Throws JobCancelException when the job, or its run on the device, was canceled. */
  protected void checkCanceled(BDevice device)
  {
    BForEachDeviceStage stage = getForEachDeviceStage();
    stage.checkCanceled(stage.getDeviceId(device));
  }
}
