package com.tridium.provisioningNiagara.ui.security;

import com.tridium.provisioningNiagara.security.BISecurityJobStepFactory;
import com.tridium.provisioningNiagara.security.BSecurityGroupJobStep;

import java.util.ArrayList;
import java.util.List;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.ui.BJobStepFactory;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * Factory for the security group job step.
 */
@NiagaraType
@NiagaraSingleton
public class BSecurityGroupStepFactory extends BStationStepFactory
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }

  /**
   * Type handle for this factory, which the registry uses to find and load this class.
   */
  public static final Type TYPE = Sys.loadType(BSecurityGroupStepFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////////////

/**
 * The instance of the singleton.
 */
public static final BSecurityGroupStepFactory INSTANCE = new BSecurityGroupStepFactory();

////////////////////////////////////////////////////////////////////////
// TAgent Overrides
////////////////////////////////////////////////////////////////////////
/**
 * Build a description of this agent for use in the wizard.
 */
public String getDescription(Context cx) { return lex.getText("SecurityGroupStepFactory.description"); }
//////////////////////////////////////////////////////////////////////////
// BIJobStepFactory
///////////////////////////////////////////////////////////////////////////

  public BJobStep makeStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx) throws Exception
  {
    //List of all security factories.
    List<BISecurityJobStepFactory> factories = new ArrayList<>();

    //Build up list of factories.
    for (TypeInfo factoryType : Sys.getRegistry().getConcreteTypes(BISecurityJobStepFactory.TYPE.getTypeInfo()))
    {
      // Every concrete type registered as a BISecurityJobStepFactory is instantiated here, so a
      // new security factory joins this group only by being registered, with no change to this
      // class.
      factories.add((BISecurityJobStepFactory)factoryType.getInstance());
    }

    //Have all factories.  Now run the editor for the BISecurityJobStepFactorys
    List<BJobStep> subSteps = new ArrayList<>();
    // Factories run in registry order, so the sub-steps of the group keep that same order.
    for(BISecurityJobStepFactory tempFactory: factories)
    {
      // Each factory is cast to BJobStepFactory and asked for its step with the same owner, job
      // and target, so every registered security factory must also be a BJobStepFactory or this
      // cast throws.
      BJobStep jobStep = ((BJobStepFactory)tempFactory).makeStep(owner, currentBatchJob, jobTarget, cx);
      //Null means some error.
      if (jobStep == null)
      {
        // One null sub-step discards every step already built and makes the whole group null, so
        // the group is built only when every factory succeeds.
        return null;
      }
      // The order in subSteps follows the order of the factories that produced them.
      subSteps.add((jobStep));
    }
    //If we didn't add any new steps, do nothing.
    return subSteps.size() == 0 ? null: new BSecurityGroupJobStep(subSteps);
  }

  ////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
/**
 * Return the icon to use for the wizard's selection list.
 */
public BIcon getIcon() { return icon; }

////////////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  /**
   * Icon path comes from the lexicon, so changing the icon means changing the lexicon entry, not
   * this code.
   */
  private static final BIcon icon =
    BIcon.make(lex.getText("SecurityGroupStepFactory.displayIcon"));

}
