/*
 * Runs one stage of a device-network batch job. The steps kept in the steps folder are first
 * merged wherever neighbouring steps agree to combine. Each merged step is initialized, then each
 * runs in order against the network's devices that the operation has not yet marked failed. After
 * each run, the step's details are written to a step log file and an alert may be raised. The
 * first failed or canceled step ends the loop and sets the stage result. The owning job must be a
 * BDeviceNetworkJob, because the device and network lookups cast to it.
 */
package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperty(
  name = "steps",
  type = "BFolder",
  defaultValue = "new BFolder()",
  flags = 1
)
public class BNetworkJobStage extends BJobStage
{
   public BFolder getSteps() { return (BFolder)get(steps); }

   public void setSteps(BFolder v) { set(steps, v, null); }

   @Override
   public Type getType() { return TYPE; }

   /**
    * Folder that holds the stage's steps; the methods below read back only its BNetworkJobStep
    * children, in slot order.
    */
   public static final Property steps = newProperty(1, new BFolder(), null);

   public static final Type TYPE = Sys.loadType(BNetworkJobStage.class);

   public BNetworkJobStage() {}

   public BNetworkJobStage(String stageName)
   {
      super(stageName);
   }

   /**
    * Casts the owning job to BDeviceNetworkJob, so a stage placed under any other job type throws
    * ClassCastException here and in getNetwork.
    */
   public BDevice[] getDevices()
   {
      return ((BDeviceNetworkJob)getJob()).getDevices();
   }

   public BDeviceNetwork getNetwork()
   {
      return ((BDeviceNetworkJob)getJob()).getNetwork();
   }

   /**
    * Makes two passes over one combined step array. First every step is initialized, and a single
    * init exception fails the whole stage before any step runs. Then the steps run in order, and
    * the device list is rebuilt before each one, so a device the op marks failed is left out of
    * later steps. Example: with devices A, B and C, if B fails in step 1, step 2 gets only A and
    * C.
    */
   @Override
   public BJobState doRun(BBatchJobService service, BBatchJob job, BatchJobOp opIn)
   {
      DeviceNetworkJobOp op = (DeviceNetworkJobOp)opIn;
      // Combined once here, so initialization, running and stepComplete all act on the same merged
      // step instances.
      BNetworkJobStep[] steps = getCombinedSteps();
      BDeviceNetwork nw = getNetwork();
      BDevice[] allDevices = getDevices();
      boolean anyFailed = false;
      boolean anyCanceled = false;

      for (BNetworkJobStep step : steps)
      {
         try
         {
            step.doInit(service, op);
         }
         catch(Exception e)
         {
            getJob().log().failed("batchJob", "NetworkJobStage.initializationFailed", e);
            return BJobState.failed;
         }
      }

      // Pauses JOB_RUN_DELAY milliseconds between initialization and the first step; an interrupt
      // is swallowed and the run goes on.
      try { Thread.sleep(JOB_RUN_DELAY); } catch(Exception ignored) {}

      for (BNetworkJobStep step : steps)
      {
         List<BDevice> okDevices = new ArrayList<>();
         for (BDevice allDevice : allDevices)
            if (!op.deviceFailed(allDevice))
               okDevices.add(allDevice);

         BNetworkStepDetails stepDetails = step.run(service, nw, okDevices.toArray(new BDevice[0]), op);
         BJobState stepState = stepDetails.getState();
         // A failed step is still persisted and alerted before the break, and no later step runs.
         if (stepState == BJobState.failed)
         {
            stepComplete(service, stepDetails, op);
            anyFailed = true;
            break;
         }
         else if (stepState == BJobState.canceled || stepState == BJobState.canceling)
         {
            // A step left in canceling is stored as canceled, so the log file and any alert show a
            // final state.
            if (stepState == BJobState.canceling)
            {
               stepState = BJobState.canceled;
               stepDetails.setState(stepState);
            }
            stepComplete(service, stepDetails, op);
            anyCanceled = true;
            break;
         }
         else
         {
            stepComplete(service, stepDetails, op);
         }
      }

      // At most one of these flags can be set, because the loop breaks at the first failure or
      // cancellation.
      if (anyFailed)
         return BJobState.failed;
      else if (anyCanceled)
         return BJobState.canceled;
      else
         return BJobState.success;
   }

   @Override
   public void addStep(BJobStep step)
   {
      // Steps are added to the end of the folder; that slot order is the run order used by
      // getCombinedSteps.
      getSteps().add("step?", step);
   }

   @Override
   public void removeAllSteps()
   {
      getSteps().removeAll();
   }

   /**
    * Returns the raw steps, not merged, and skips any folder child that is not a BNetworkJobStep.
    */
   @Override
   public BJobStep[] getAllSteps()
   {
      List<BJobStep> result = new ArrayList<>();
      SlotCursor<Property> cursor = getSteps().getProperties();
      while (cursor.next(BNetworkJobStep.class))
         result.add((BJobStep)cursor.get());
      return result.toArray(new BJobStep[0]);
   }

   /**
    * Merges each step into the most recently kept step when both agree, and merged steps do not
    * appear in the result. Example: for S1, S2 and S3, where only S1 and S2 combine, the result is
    * [S1 with S2 merged in, S3]. A later step is then tested against the already merged S1.
    */
   protected BNetworkJobStep[] getCombinedSteps()
   {
      List<BNetworkJobStep> result = new ArrayList<>();
      BNetworkJobStep combineWith = null;
      SlotCursor<Property> cursor = getSteps().getProperties();
      while (cursor.next(BNetworkJobStep.class))
      {
         BNetworkJobStep step = (BNetworkJobStep)cursor.get();
         // Both directions must agree. The base step always refuses, so only subclasses that
         // override canCombine ever merge.
         if (combineWith != null && combineWith.canCombine(step) && step.canCombine(combineWith))
            combineWith.combine(step);
         else
         {
            result.add(step);
            combineWith = step;
         }
      }
      return result.toArray(new BNetworkJobStep[0]);
   }

   /**
    * Visits every unmerged step; an exception from one step stops the rest and is passed to the
    * caller.
    */
   @Override
   public void prepareStage(BObject target) throws Exception
   {
      SlotCursor<Property> cursor = getSteps().getProperties();
      while (cursor.next(BNetworkJobStep.class))
         ((BNetworkJobStep)cursor.get()).prepareStep(target);
   }

   /**
    * Unlike initialization, a cleanup error from one step is only logged, and the remaining steps
    * still get jobComplete.
    */
   @Override
   public void jobComplete(BatchJobOp op)
   {
      for (BNetworkJobStep step : getCombinedSteps())
      {
         try
         {
            step.jobComplete((DeviceNetworkJobOp)op);
         }
         catch(Exception e)
         {
            getJob().log().failed("batchJob", "NetworkJobStage.cleanupFailed", e);
         }
      }
   }

   /**
    * Creates the step's log file from its details and the job start time, and raises an alert for
    * a failed or canceled step when the job asks for one. Every exception is only logged, so a
    * persistence problem never changes the stage result.
    */
   protected void stepComplete(BBatchJobService batch, BNetworkStepDetails stepDetails, DeviceNetworkJobOp op)
   {
      try
      {
         BBatchJobStepLogFile logFile = BBatchJobStepLogFile.create(stepDetails, getJob().getStartTime());

         if ((stepDetails.getState() == BJobState.failed || stepDetails.getState() == BJobState.canceled) && getJob().getAlertOnStepFailure())
         {
            batch.newAlert(stepDetails.getFailureAlarmMessage(null), logFile.getOrdInSession());
         }

         // Clears the in-memory log only after the file was created; if creation throws, the log
         // is kept.
         stepDetails.resetLog();
      }
      catch(Exception e)
      {
         Logger.getLogger("batchJob").log(Level.SEVERE, "error persisting job step", e);
      }
   }

   /**
    * Synchronized on the stage, so steps checking at the same time are serialized;
    * BNetworkJobStep.run treats a JobCancelException from here as cancellation.
    */
   protected final synchronized void checkCanceled()
   {
      getJob().checkCanceled();
   }

   /**
    * Allowed only inside a station VM. Each step record is disposed separately, so one failure
    * does not stop the rest.
    */
   @Override
   public void doDispose(Context cx)
   {
      if (Sys.getStation() == null)
         throw new IllegalStateException("Cannot dispose outside of station vm");

      for (BJobStepDetails rec : getJobStepDetails())
      {
         try
         {
            rec.dispose();
         }
         catch(Exception e)
         {
            LOGGER.log(Level.SEVERE, "Error disposing step record", e);
         }
      }
   }

   private static final Logger LOGGER = Logger.getLogger("batchJob");
}
