/*
 * Base class for one step of a network job stage. Its final run method wraps the subclass's doRun.
 * It creates a details record as a child of the step and checks for cancellation before and after
 * doRun. It then sets success, canceled or failed on that record and returns it instead of
 * throwing. A step finds its stage by walking up its parents, and it checks for cancellation
 * through that stage. Combining is off unless a subclass turns it on.
 */
package javax.baja.batchJob.driver;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BJobStage;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.job.JobCancelException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BNetworkJobStep extends BJobStep
{
   @Override
   public Type getType() { return TYPE; }

   public static final Type TYPE = Sys.loadType(BNetworkJobStep.class);

   public void prepareStep(BObject target) throws Exception { }

   /**
    * Each call adds a new details child, so records pile up under the step, and getJobStepDetails
    * returns all of them.
    */
   protected BNetworkStepDetails makeDetails(BDevice[] devices)
   {
      BNetworkStepDetails result = new BNetworkStepDetails(this, devices);
      add("details?", result, 4);
      return result;
   }

   @Override
   public BJobStepDetails[] getJobStepDetails()
   {
      List<BJobStepDetails> result = new ArrayList<>();
      SlotCursor<Property> cursor = getProperties();
      while (cursor.next(BJobStepDetails.class))
         result.add((BJobStepDetails)cursor.get());
      return result.toArray(new BJobStepDetails[0]);
   }

   /**
    * Success is set only while the state is still running, so a doRun that set its own final state
    * keeps it. Any Throwable, Errors included, becomes a failed state on the record.
    */
   public final BNetworkStepDetails run(BBatchJobService svc, BDeviceNetwork nw, BDevice[] devices, DeviceNetworkJobOp op)
   {
      BNetworkStepDetails stepDetails = null;
      try
      {
         stepDetails = makeDetails(devices);

         checkCanceled();
         doRun(svc, stepDetails, nw, devices, op);
         checkCanceled();

         if (stepDetails.getState().isRunning())
            stepDetails.success();

         return stepDetails;
      }
      catch(JobCancelException jce)
      {
         if (stepDetails != null)
            stepDetails.canceled();
         return stepDetails;
      }
      catch(Throwable e)
      {
         if (stepDetails != null)
            stepDetails.failed(e);
         return stepDetails;
      }
   }

   protected void doInit(BBatchJobService svc, DeviceNetworkJobOp op) throws Exception {}

   protected abstract void doRun(BBatchJobService svc, BNetworkStepDetails stepDetails, BDeviceNetwork nw, BDevice[] devices, DeviceNetworkJobOp op)
      throws Exception;

   /**
    * The cast picks the BatchJobOp overload from BJobStep, so this method does not call itself.
    */
   public void jobComplete(DeviceNetworkJobOp op)
   {
      jobComplete((BatchJobOp)op);
   }

   public boolean canCombine(BNetworkJobStep step)
   {
      return false;
   }

   /**
    * Call only after both steps' canCombine returned true; the base class, which never combines,
    * throws.
    */
   public void combine(BNetworkJobStep step)
   {
      throw new IllegalStateException();
   }

   public boolean isCanceled() { return getJob().isCanceled(); }

   @Override
   public BBatchJob getJob() { return getStage().getJob(); }

   /**
    * Walks up the parents because the step sits inside the stage's steps folder; returns null when
    * no ancestor is a stage.
    */
   @Override
   public BJobStage getStage()
   {
      BComplex candidate = getParent();
      while (candidate != null && !(candidate instanceof BJobStage))
         candidate = candidate.getParent();
      return ((BJobStage)candidate);
   }

   public BNetworkJobStage getNetworkJobStage() { return ((BNetworkJobStage)getStage()); }

   protected void checkCanceled()
   {
      getNetworkJobStage().checkCanceled();
   }
}
