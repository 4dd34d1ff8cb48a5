package javax.baja.batchJob.ui;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Makes a kind of step for the job builder: it is offered for the stages whose types it names,
 * and asks the user for the new step's settings.
 */
@NiagaraType
public abstract class BJobStepFactory
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStepFactory.class);

  /** The types of the stages the factory's steps go in. */
  public abstract Type[] getStageTypes();

  /** What the factory's steps do, for the user: the factory type's display name by default. */
  public String getDescription(Context cx) { return getType().getDisplayName(cx); }

  /** Whether the factory is offered for a stage of the type: true for its stage types. */
  public boolean isValidFor(BBatchJob currentBatchJob, BObject jobTarget, Type stageType, BObject factoryArg)
    throws Exception
  {
    // is also matches subtypes, so the factory is offered for stages derived from its stage types.
    for (Type t : getStageTypes())
      if (stageType.is(t)) return true;
    // A factory with no stage types is never offered.
    return false;
  }

  /** Asks the user for a new step; null when the user cancels. */
  public abstract BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception;

  /**
   * This is makeStep with no factory argument, which is passed as null.
   */
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, Context cx)
    throws Exception
  {
    return makeStep(owner, currentBatchJob, jobTarget, null, cx);
  }
}
