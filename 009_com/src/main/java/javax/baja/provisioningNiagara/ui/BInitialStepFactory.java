/*
 * Abstract base for job step factories that offer steps only in the network stage of a job whose
 * target is a NiagaraNetwork. It fixes the stage types to that single stage and narrows the
 * inherited validity check to that target type.
 */
package javax.baja.provisioningNiagara.ui;

import com.tridium.nd.BNiagaraNetwork;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.batchJob.ui.BJobStepFactory;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * Base factory for job steps of the network stage of a NiagaraNetwork job.
 */
@NiagaraType
public abstract class BInitialStepFactory extends BJobStepFactory
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInitialStepFactory.class);
  
////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////
  
  public Type[] getStageTypes()
  {
    // Returns the shared static array itself, so writing into the result changes the stage types
    // seen by every instance.
    return STAGE_TYPES;
  }
  
  @Override
  public boolean isValidFor(final BBatchJob currentBatchJob, final BObject jobTarget, Type stageType, final BObject source)
    throws Exception
  {
    // The target type is tested first, so the inherited check runs only for NiagaraNetwork targets
    // and any other target yields false at once.
    return jobTarget instanceof BNiagaraNetwork
           && super.isValidFor(currentBatchJob, jobTarget, stageType, source);
  }
  
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Returns null for every argument; a subclass that builds or edits a step here must override
    // this.
    return null;
  }
 
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  public final static Type[] STAGE_TYPES = new Type[] { BNetworkJobStage.TYPE };
  /**
   * Lexicon of the provisioningNiagara module, shared by all subclasses for localized text.
   */
  public final static Lexicon lex = Lexicon.make("provisioningNiagara");
  
}
