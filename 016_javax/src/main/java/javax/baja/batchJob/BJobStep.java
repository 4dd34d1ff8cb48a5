package javax.baja.batchJob;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A step of a job stage: one unit of work. The details of each of its runs are kept as its
 * children.
 */
@NiagaraType
public abstract class BJobStep
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStep.class);

  /** The stage holding the step, or null outside a stage. */
  public BJobStage getStage()
  {
    BComplex p = getParent();
    while (p != null && !(p instanceof BJobStage)) p = p.getParent();
    return (BJobStage)p;
  }

  /** The job holding the step, or null outside a job. */
  public BBatchJob getJob()
  {
    BJobStage stage = getStage();
    return stage == null ? null : stage.getJob();
  }

  /** The details of the step's runs. */
  public BJobStepDetails[] getJobStepDetails()
  {
    return getChildren(BJobStepDetails.class);
  }

  /** Called once the whole job has run. */
  public void jobComplete(BatchJobOp op)
  {
  }
}
