package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.batchJob.BatchJobTask;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobState;
import javax.baja.job.JobCancelException;
import javax.baja.job.JobLogItem;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperties(
{
@NiagaraProperty(
name = "steps",
type = "BFolder",
defaultValue = "new BFolder()",
flags = Flags.READONLY
),
@NiagaraProperty(
name = "deviceStates",
type = "BFolder",
defaultValue = "new BFolder()",
flags = Flags.READONLY
),
@NiagaraProperty(
name = "runDevicesInParallel",
type = "BBoolean",
defaultValue = "BBoolean.TRUE"
),
@NiagaraProperty(
name = "forceUnsafeParallelExecution",
type = "BBoolean",
defaultValue = "BBoolean.FALSE"
)
})
@NiagaraAction(
name = "cancelDevice",
parameterType = "BSimple",
defaultValue = "BString.DEFAULT",
flags = Flags.HIDDEN
)
public class BForEachDeviceStage
  extends BJobStage
{
  /*+ <BEGIN BAJA AUTO GENERATED CODE> @generated=true +*/

////////////////////////////////////////////////////////////////
// Property "steps"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>steps</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#getSteps
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#setSteps
   */
  public static final Property steps = newProperty(Flags.READONLY, new BFolder(), null);

  /**
   * Get the <code>steps</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#steps
   */
  public BFolder getSteps() { return (BFolder)get(steps); }

  /**
   * Set the <code>steps</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#steps
   */
  public void setSteps(BFolder v) { set(steps, v, null); }

  //region Property "deviceStates"

  /**
   * Slot for the <code>deviceStates</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#getDeviceStates
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#setDeviceStates
   */
  public static final Property deviceStates = newProperty(Flags.READONLY, new BFolder(), null);

  /**
   * Get the <code>deviceStates</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#deviceStates
   */
  public BFolder getDeviceStates() { return (BFolder)get(deviceStates); }

  /**
   * Set the <code>deviceStates</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#deviceStates
   */
  public void setDeviceStates(BFolder v) { set(deviceStates, v, null); }

  //endregion Property "deviceStates"

  //region Property "runDevicesInParallel"

  /**
   * Slot for the <code>runDevicesInParallel</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#getRunDevicesInParallel
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#setRunDevicesInParallel
   */
  public static final Property runDevicesInParallel = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the <code>runDevicesInParallel</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#runDevicesInParallel
   */
  public boolean getRunDevicesInParallel() { return getBoolean(runDevicesInParallel); }

  /**
   * Set the <code>runDevicesInParallel</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#runDevicesInParallel
   */
  public void setRunDevicesInParallel(boolean v) { setBoolean(runDevicesInParallel, v, null); }

  //endregion Property "runDevicesInParallel"

  //region Property "forceUnsafeParallelExecution"

  /**
   * Slot for the <code>forceUnsafeParallelExecution</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#getForceUnsafeParallelExecution
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#setForceUnsafeParallelExecution
   */
  public static final Property forceUnsafeParallelExecution = newProperty(0, BBoolean.FALSE.getBoolean(), null);

  /**
   * Get the <code>forceUnsafeParallelExecution</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#forceUnsafeParallelExecution
   */
  public boolean getForceUnsafeParallelExecution() { return getBoolean(forceUnsafeParallelExecution); }

  /**
   * Set the <code>forceUnsafeParallelExecution</code> property.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#forceUnsafeParallelExecution
   */
  public void setForceUnsafeParallelExecution(boolean v) { setBoolean(forceUnsafeParallelExecution, v, null); }

  //endregion Property "forceUnsafeParallelExecution"

  //region Action "cancelDevice"

  /**
   * Slot for the <code>cancelDevice</code> action.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#cancelDevice(BSimple parameter)
   */
  public static final Action cancelDevice = newAction(Flags.HIDDEN, BString.DEFAULT, null);

  /**
   * Invoke the <code>cancelDevice</code> action.
   * @see javax.baja.batchJob.driver.BForEachDeviceStage#cancelDevice
   */
  public void cancelDevice(BSimple parameter) { invoke(cancelDevice, parameter, null); }

  //endregion Action "cancelDevice"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BForEachDeviceStage.class);

  /*+ <END BAJA AUTO GENERATED CODE> +*/

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public BForEachDeviceStage() { }

  public BForEachDeviceStage(String stageName)
  {
    super(stageName);
  }

  ////////////////////////////////////////////////////////////////////////
  // Device States
  ////////////////////////////////////////////////////////////////////////

  public BJobState getDeviceState(BSimple deviceId)
  {
    try
    {
      String slotName = SlotPath.escape(deviceId.encodeToString());
      Property prop = getDeviceStates().getProperty(slotName);
      return prop == null ? BJobState.unknown : (BJobState)getDeviceStates().get(prop);
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public BJobState getDeviceState(BDevice device)
  {
    return getDeviceState(getDeviceId(device));
  }

  protected BSimple getDeviceId(BDevice device)
  {
    return BNetworkBatchAgent.get(getNetwork(), null).getBatchDeviceId(device);
  }

  public void setDeviceState(BDevice device, BJobState value)
  {
    setDeviceState(getDeviceId(device), value);
  }

  public void setDeviceState(BSimple deviceId, BJobState value)
  {
    try
    {
      String slotName = SlotPath.escape(deviceId.encodeToString());
      Property prop = getDeviceStates().getProperty(slotName);
      if (prop == null)
      {
        getDeviceStates().add(slotName, value);
      }
      else
      {
        getDeviceStates().set(prop, value);
      }
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public BDevice[] getDevices()
  {
    return ((BDeviceNetworkJob)getJob()).getDevices();
  }

  public BDeviceNetwork getNetwork()
  {
    return ((BDeviceNetworkJob)getJob()).getNetwork();
  }
  
  public boolean canPassDefaultCheck(BDevice device, BDeviceJobStep step)
  {
    return true;
  }

  ////////////////////////////////////////////////////////////////
  // Step Execution
  ////////////////////////////////////////////////////////////////

  private final static Logger LOGGER = Logger.getLogger("batchJob.forEachDeviceStage");

  @Override
  public BJobState doRun(BBatchJobService service, BBatchJob job, BatchJobOp batchOp)
  {
    DeviceNetworkJobOp op = (DeviceNetworkJobOp)batchOp;
    BDeviceJobStep[] steps = getCombinedSteps(op);
    BDevice[] devices = getDevices();

    for (BDeviceJobStep step : steps)
    {
      try
      {
        step.doInit(service, op);
      }
      catch (Exception e)
      {
        getJob().log().failed("batchJob", "ForEachDeviceStage.initializationFailed", e);
        return BJobState.failed;
      }
    }

    try
    {
      Thread.sleep(JOB_RUN_DELAY);
    }
    catch (Exception ignored) { }

    if (getRunDevicesInParallel())
    {
      if (getForceUnsafeParallelExecution())
      {
        LOGGER.info("Executing all BatchJob steps in parallel");
        return executeParallel(service, op, steps, devices);
      }
      else
      {
        LOGGER.info("Executing parallel safe BatchJob steps in parallel");
        return safeExecuteParallel(service, op, steps, devices);
      }
    }
    else
    {
      LOGGER.info("Executing BatchJob steps sequentially");
      return executeSequential(service, op, steps, devices);
    }
  }

  /**
   * Performs a safe parallel execution of BatchJob device steps by identifying and executing parallel-safe steps in
   * parallel while executing any parallel-unsafe steps one at a time. A step is parallel safe when none of the
   * devices reports a parallel execution conflict with another device for that step.
   *
   * @param service    The BBatchJobService
   * @param op         The DeviceNetworkJobOp
   * @param steps      The array of steps to be executed
   * @param devices    The array of devices on which the steps are executed
   * @return the BJobState of the execution
  */
  private BJobState safeExecuteParallel(BBatchJobService service, DeviceNetworkJobOp op, BDeviceJobStep[] steps, BDevice[] devices)
  {
    Set<BDevice> allDevices = new HashSet<>(Arrays.asList(devices));
    List<BDeviceJobStep> parallelSafeSteps = new ArrayList<>();

    BJobState jobState = BJobState.success;

    // Analyze each step and add it to the list of parallel safe steps if it has no parallel execution conflicts
    for (BDeviceJobStep step : steps)
    {
      if (isParallelSafeStep(service, op, step, allDevices))
      {
        LOGGER.info(() -> String.format("Step %s (%s) is parallel safe, adding to list of steps for parallel execution", step.getName(), step.getClass().getName()));
        parallelSafeSteps.add(step);
      }
      // When a step has conflicts across devices, execute the collected parallel safe steps in parallel and then
      // execute the current step by itself (sequentially).
      else
      {
        LOGGER.info(() -> String.format("Step  %s (%s) is not parallel safe, executing %d previous parallel safe steps", step.getName(), step.getClass().getName(), parallelSafeSteps.size()));
        BJobState newState = executeParallel(service, op, parallelSafeSteps.toArray(new BDeviceJobStep[0]), devices);
        jobState = newState.getOrdinal() > jobState.getOrdinal() ? newState : jobState;
        parallelSafeSteps.clear();
        LOGGER.info(() -> String.format("Step  %s (%s) is not parallel safe, executing sequentially", step.getName(), step.getClass().getName()));
        newState = executeSequential(service, op, new BDeviceJobStep[] { step }, devices);
        jobState = newState.getOrdinal() > jobState.getOrdinal() ? newState : jobState;
      }
    }

    // At this point, all non-parallel safe steps have been processed. Execute the remaining parallel safe
    // steps in parallel for all devices
    LOGGER.info(() -> String.format("All steps analyzed. Executing remaining %d parallel safe steps", parallelSafeSteps.size()));
    BJobState newState = executeParallel(service, op, parallelSafeSteps.toArray(new BDeviceJobStep[0]), devices);
    jobState = newState.getOrdinal() > jobState.getOrdinal() ? newState : jobState;

    return jobState;
  }

  private boolean isParallelSafeStep(BBatchJobService service, DeviceNetworkJobOp op, BDeviceJobStep step, Set<BDevice> allDevices)
  {
    for (BDevice device : allDevices)
    {
      Set<BDevice> conflicts = step.getParallelExecutionConflicts(service, device, allDevices, op);
      if (conflicts.size() > 1 || (conflicts.size() == 1 && !conflicts.contains(device)))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Executes the given array of BDeviceJobSteps in parallel for each device in the given array of BDevices.
   *
   * @param service    The BBatchJobService
   * @param op         The DeviceNetworkJobOp
   * @param steps      The array of steps to be executed in parallel
   * @param devices    The array of devices on which the steps are executed in parallel
   * @return the BJobState of the execution
  */
  private BJobState executeParallel(BBatchJobService service, DeviceNetworkJobOp op, BDeviceJobStep[] steps, BDevice[] devices)
  {
    AtomicBoolean anyFailed = new AtomicBoolean(false);
    AtomicBoolean anyCanceled = new AtomicBoolean(false);
    CompletableFuture<?>[] futures = new CompletableFuture<?>[devices.length];

    Executor executor = service.getExecutor();

    for (int i = 0; i < devices.length; i++)
    {
      BDevice device = devices[i];

      if (op.deviceFailed(device))
      {
        // allOf does not accept null entries
        futures[i] = CompletableFuture.completedFuture(null);
        continue;
      }

      BJobState deviceState = BJobState.running;
      setDeviceState(device, deviceState);

      getJob().log().message("batchJob",
        "ForEachDeviceStage.processingDevice",
        device.getDisplayName(null));

      BatchJobTask task = new BatchJobTask(this, service, device, op, steps, i);
      futures[i] = CompletableFuture.runAsync(task, executor).whenComplete((ok, ex) -> {
        if (ex != null)
        {
          if (ex.getCause() instanceof CancellationException)
          {
            getJob().log().failed("batchJob", "ForEachDeviceStage.jobTaskCancelled", ex.getCause());
            anyCanceled.set(true);
          }
          else
          {
            getJob().log().failed("batchJob", "ForEachDeviceStage.jobTaskFailed", ex.getCause());
            anyFailed.set(true);
          }
        }
      });
    }

    try
    {
      return CompletableFuture.allOf(futures).handle((ok, ex) -> {
        if (ex != null)
        {
          getJob().log().failed("batchJob", "ForEachDeviceStage.deviceExecutionFailed", ex.getCause());
        }
        if (anyFailed.get())
        {
          return BJobState.failed;
        }
        else if (anyCanceled.get())
        {
          return BJobState.canceled;
        }
        else
        {
          return BJobState.success;
        }
      }).join();
    }
    catch (Exception e)
    {
      getJob().log().failed("batchJob", "ForEachDeviceStage.deviceExecutionFailed", e.getCause());
      return BJobState.failed;
    }
  }

  /**
   * Executes the given array of BDeviceJobSteps sequentially for each device in the given array of BDevices. Steps are
   * executed in index order
   *
   * @param service    The BBatchJobService
   * @param op         The DeviceNetworkJobOp
   * @param steps      The array of steps to be executed sequentially
   * @param devices    The array of devices on which the steps are executed
   * @return the BJobState of the execution
   */
  private BJobState executeSequential(BBatchJobService service, DeviceNetworkJobOp op, BDeviceJobStep[] steps, BDevice[] devices)
  {
    boolean anyFailed = false;
    boolean anyCanceled = false;
    for (BDevice device : devices)
    {
      if (op.deviceFailed(device))
      {
        continue;
      }

      BJobState deviceState = BJobState.running;
      setDeviceState(device, deviceState);

      getJob().log().message("batchJob",
        "ForEachDeviceStage.processingDevice",
        device.getDisplayName(null));

      for (BDeviceJobStep step : steps)
      {
        BDeviceStepDetails stepDetails;
        if (canPassDefaultCheck(device, step))
        {
          stepDetails = step.run(service, device, op);
        }
        else
        {
          stepDetails = new BDeviceStepDetails(device, step);
          step.add(SlotPath.escape(device.getName()), stepDetails, Flags.HIDDEN);
          JobLogItem[] logItems = getJob().log().getItems();
          if (logItems != null)
          {
            for (JobLogItem item : logItems)
            {
              stepDetails.add(item);
            }
          }
          stepDetails.failed("batchJob", "ForEachDeviceStage.fail.defaultCheck");
          stepDetails.complete(BJobState.failed);
        }
        
        deviceState = stepDetails.getState();
        if (deviceState == BJobState.failed)
        {
          stepComplete(service, stepDetails, op);
          op.setDeviceFailed(device);
          anyFailed = true;
          break;
        }
        else if (deviceState == BJobState.canceled || deviceState == BJobState.canceling)
        {
          if (deviceState == BJobState.canceling)
          {
            deviceState = BJobState.canceled;
            stepDetails.setState(deviceState);
          }
          op.setDeviceFailed(device);
          stepComplete(service, stepDetails, op);
          anyCanceled = true;
          break;
        }

        stepComplete(service, stepDetails, op);
      }
      setDeviceState(device, deviceState);
    }

    if (anyFailed)
    {
      return BJobState.failed;
    }
    else if (anyCanceled)
    {
      return BJobState.canceled;
    }
    else
    {
      return BJobState.success;
    }
  }

  @Override
  public void addStep(BJobStep step)
  {
    getSteps().add("step?", step);
  }

  @Override
  public void removeAllSteps()
  {
    getSteps().removeAll();
  }

  @Override
  public BJobStep[] getAllSteps()
  {
    List<BJobStep> result = new ArrayList<>();
    SlotCursor<Property> c = getSteps().getProperties();
    while (c.next(BDeviceJobStep.class))
    {
      result.add((BJobStep)c.get());
    }
    return result.toArray(new BJobStep[0]);
  }

  protected BDeviceJobStep[] getCombinedSteps(DeviceNetworkJobOp op)
  {
    List<BDeviceJobStep> result = new ArrayList<>();
    BDeviceJobStep combineWith = null;
    List<String> excludedSteps = new ArrayList<>();
    SlotCursor<Property> c = getSteps().getProperties();
    while (c.next(BDeviceJobStep.class))
    {
      BDeviceJobStep step = (BDeviceJobStep)c.get();

      // If the current step can be combined with the stored step, combine the two and do not add the current step
      // to the returned result
      if (combineWith != null && combineWith.canCombine(step) && step.canCombine(combineWith))
      {
        combineWith.combine(step);
        // Add ExcludeFromProgress slot and set to true so combined steps do not cause the progress to
        // continue to increase
        if (step.get("ExcludeFromProgress") == null)
        {
          excludedSteps.add(step.getName());
          step.add("ExcludeFromProgress", BBoolean.TRUE);
        }
      }
      // If the current step cannot be combined, add it as the combineWith step for future compatibility checks
      // and add it to the returned result
      else
      {
        result.add(step);
        combineWith = step;
      }
    }
    if (!excludedSteps.isEmpty())
    {
      LOGGER.log(Level.INFO,
          String.format("Combined steps %s will be excluded from progress updates", excludedSteps));
    }
    return result.toArray(new BDeviceJobStep[0]);
  }

  @Override
  public void prepareStage(BObject target)
    throws Exception
  {
    SlotCursor<Property> c = getSteps().getProperties();
    while (c.next(BDeviceJobStep.class))
    {
      ((BDeviceJobStep)c.get()).prepareStep(target);
    }
  }
  
  public void stepComplete(BBatchJobService batch, BDeviceStepDetails stepDetails, DeviceNetworkJobOp op)
  {
    ((BDeviceJobStep)stepDetails.getStep()).deviceJobStepComplete(stepDetails, op);

    try
    {
      BBatchJobStepLogFile logFile = BBatchJobStepLogFile.create(stepDetails, getJob().getStartTime());
      if (stepDetails.getState() == BJobState.failed
        || stepDetails.getState() == BJobState.canceled)
      {
        if (getJob().getAlertOnStepFailure())
        {
          batch.newAlert(stepDetails.getFailureAlarmMessage(null), logFile.getOrdInSession());
        }
      }
      stepDetails.resetLog();
    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "error persisting job step", e);
    }
  }

  @Override
  public void jobComplete(BatchJobOp op)
  {
    for (BDeviceJobStep step : getCombinedSteps((DeviceNetworkJobOp)op))
    {
      try
      {
        step.deviceNetworkJobComplete((DeviceNetworkJobOp)op);
      }
      catch (Exception e)
      {
        getJob().log().failed("batchJob", "ForEachDeviceStage.cleanupFailed", e);
      }
    }
  }

  /**
   * Return true if the job is canceled or if the given device is canceled
   *
   * @param deviceId the id of the device to be evaluated for cancellation
   */
  protected final synchronized boolean isCanceled(BSimple deviceId)
  {
    if (getJob().isCanceled())
    {
      return true;
    }

    BJobState deviceState = getDeviceState(deviceId);
    return deviceState == BJobState.canceling || deviceState == BJobState.canceled;
  }
  
  protected final synchronized void checkCanceled(BSimple deviceId)
  {
    getJob().checkCanceled();

    BJobState deviceState = getDeviceState(deviceId);
    if (deviceState == BJobState.canceling || deviceState == BJobState.canceled)
    {
      throw new JobCancelException();
    }
  }

  @Override
  public void doDispose(Context cx)
  {
    if (Sys.getStation() == null)
    {
      throw new IllegalStateException("Cannot dispose outside of station vm");
    }

    BJobStepDetails[] recs = getJobStepDetails();
    for (BJobStepDetails rec : recs)
    {
      try
      {
        rec.dispose();
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, "Error disposing step record", e);
      }
    }
  }
  
  public void doCancelDevice(BSimple deviceId, Context cx)
  {
    if (getJob().getJobState().isRunning())
    {
      BJobState deviceState = getDeviceState(deviceId);
      if (deviceState.isRunning())
      {
        setDeviceState(deviceId, BJobState.canceling);
      }
      else if (deviceState != BJobState.success && deviceState != BJobState.failed)
      {
        setDeviceState(deviceId, BJobState.canceled);
      }
    }
  }
}
