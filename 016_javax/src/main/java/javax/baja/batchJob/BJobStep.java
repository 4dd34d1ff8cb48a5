package javax.baja.batchJob;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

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

  /** The type of the step factory that made the step, so that it can edit it again. */
  public static final Property factoryType = newProperty(Flags.HIDDEN, BTypeSpec.NULL, null);
  /**
   * BTypeSpec.NULL, the default, until it is set.
   */
  public BTypeSpec getFactoryType() { return (BTypeSpec)get(factoryType); }
  public void setFactoryType(BTypeSpec v) { set(factoryType, v, null); }

  /** The stage holding the step, or null outside a stage. */
  public BJobStage getStage()
  {
    // Walks up past parents that are not stages, so a step nested in folders still finds its
    // stage.
    BComplex p = getParent();
    while (p != null && !(p instanceof BJobStage)) p = p.getParent();
    return (BJobStage)p;
  }

  /** True once the step's job has been canceled. */
  public boolean isCanceled()
  {
    BBatchJob job = getJob();
    // A step outside any job is never canceled.
    return job != null && job.isCanceled();
  }

  /** The job holding the step, or null outside a job. */
  public BBatchJob getJob()
  {
    BJobStage stage = getStage();
    // Goes through the stage, so a step with no stage above it has no job.
    return stage == null ? null : stage.getJob();
  }

  /** The details of the step's runs. */
  public BJobStepDetails[] getJobStepDetails()
  {
    // Only direct children of the details type count.
    return getChildren(BJobStepDetails.class);
  }

  /** The lexicon key of the suffix for the step's type: "Foo.title" for type Foo and suffix "title". */
  protected String lexKey(String keySuffix)
  {
    return getType().getTypeName() + '.' + keySuffix;
  }

  /** The text of lexKey(keySuffix) in the lexicon of the step's module, with the parameters. */
  protected String lexValue(String keySuffix, Object... parameters)
  {
    // Uses the lexicon of the module of the step's runtime type, so a subclass in another module
    // reads its own module's lexicon.
    return Lexicon.make(getType().getModule().getModuleName()).getText(lexKey(keySuffix), parameters);
  }

  /** Called once the whole job has run. */
  public void jobComplete(BatchJobOp op)
  {
  }
}
