/*
 * Builds and edits application-deployment job steps by handing both operations to makeJobStep of
 * BAbstractTemplateFactory with its flag set to true; BDeployTemplateFactory is the same except
 * that it passes false. Neither the batch job nor the context reaches the shared builder, only the
 * owner widget, the target and the source or existing step.
 */
package com.tridium.provisioningNiagara.ui.software;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Factory used to make DeployApplication job steps.
 */
@NiagaraType (
  agent = @AgentOn( types = { "provisioningNiagara:DeployApplicationStep" } )
)
@NiagaraSingleton
public class BDeployApplicationFactory extends BAbstractTemplateFactory
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDeployApplicationFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance of this factory
   */
  public static final BDeployApplicationFactory INSTANCE = new BDeployApplicationFactory();

////////////////////////////////////////////////////////////////
// TAgent Overrides
////////////////////////////////////////////////////////////////

  /**
   * Return string brief description
   */
  public String getDescription(Context cx) { return LEX.getText("DeployApplicationFactory.description"); }

  // Build the step as an application deployment
  public BJobStep makeStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject source,
                           Context cx) throws Exception
  {
    // A new step is built from whatever source object the wizard hands in, with the owner widget
    // available for any dialog the builder opens.
    return makeJobStep(owner, jobTarget, source, true);
  }
  
  @Override
  public BJobStep editStep(BWidget owner,
      BBatchJob currentBatchJob,
      BObject jobTarget,
      BObject factoryArg,
      Context cx) throws Exception
  {
    // Editing reuses the same builder with the existing step in the position makeStep uses for the
    // source, so creating and editing follow one code path.
    return makeJobStep(owner, jobTarget, factoryArg, true);
  }
}
