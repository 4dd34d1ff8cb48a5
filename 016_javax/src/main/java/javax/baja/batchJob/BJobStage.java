package javax.baja.batchJob;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A stage of a batch job: a named group of steps that is prepared before the job is submitted
 * and run when the job runs, in the job's stage order.
 */
@NiagaraType
@NiagaraProperty(
  name = "stageName",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
public abstract class BJobStage
  extends BComponent
{
//region /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /**
   * Slot for the {@code stageName} property.
   * @see #getStageName
   * @see #setStageName
   */
  public static final Property stageName = newProperty(Flags.READONLY, "", null);

  public String getStageName() { return getString(stageName); }

  public void setStageName(String v) { setString(stageName, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStage.class);

//endregion /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//@formatter:on

  public BJobStage() {}

  public BJobStage(String stageName)
  {
    setStageName(stageName);
  }

////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  /** The job holding the stage, or null outside a job. */
  public BBatchJob getJob()
  {
    // Walks up past parents that are not jobs, so a stage nested in folders still finds its job.
    BComplex p = getParent();
    while (p != null && !(p instanceof BBatchJob)) p = p.getParent();
    return (BBatchJob)p;
  }

  /** The details of every run of the stage's steps. */
  public BJobStepDetails[] getJobStepDetails()
  {
    List<BJobStepDetails> result = new ArrayList<>();
    // In the order getAllSteps gives, with each step's runs in child order.
    for (BJobStep step : getAllSteps())
    {
      Collections.addAll(result, step.getJobStepDetails());
    }
    return result.toArray(new BJobStepDetails[0]);
  }

////////////////////////////////////////////////////////////////
// Steps
////////////////////////////////////////////////////////////////

  public abstract void addStep(BJobStep step);

  public abstract void removeAllSteps();

  public abstract BJobStep[] getAllSteps();

////////////////////////////////////////////////////////////////
// Run
////////////////////////////////////////////////////////////////

  /** Prepares the stage against the target before its job is submitted. */
  public void prepareStage(BObject target)
    throws Exception
  {
  }

  /** Runs the stage; the state it ended in. */
  public abstract BJobState doRun(BBatchJobService service, BBatchJob job, BatchJobOp op);

  /** Called on every stage once all stages of the job have run. */
  public void jobComplete(BatchJobOp op)
  {
  }

  /** Disposes the details of the stage's step runs. */
  public void doDispose(Context cx)
  {
    // A failing dispose is logged and skipped, so the other details are still disposed.
    for (BJobStepDetails details : getJobStepDetails())
    {
      try
      {
        details.dispose();
      }
      catch (Exception e)
      {
        // Only Exceptions are caught; an Error still ends the loop and leaves doDispose.
        Logger.getLogger("batchJob").log(Level.SEVERE, "Error disposing step record", e);
      }
    }
  }

  /** The pause, in milliseconds, between a stage's step initialization and its first step. */
  public static final long JOB_RUN_DELAY = 100L;
}
