/*
 * Builds and edits template-deployment job steps by handing both operations to makeJobStep of
 * BAbstractTemplateFactory with its flag set to false, the one difference from
 * BDeployApplicationFactory. The batch job and context are dropped; only the owner, the target and
 * the source or existing step are forwarded.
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
 * Factory used to make Deploy template job steps.
 */
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:DeployTemplateStep"))
@NiagaraSingleton
public class BDeployTemplateFactory extends BAbstractTemplateFactory
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDeployTemplateFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance of this factory
   */
  public static final BDeployTemplateFactory INSTANCE = new BDeployTemplateFactory();
  
////////////////////////////////////////////////////////////////
// TAgent Overrides
////////////////////////////////////////////////////////////////

  /**
   * Return string brief description
   */
  public String getDescription(Context cx) { return LEX.getText("DeployTemplateFactory.description"); }
  
  // Build the step as a template deployment
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source, Context cx) throws Exception
  {
    // The false flag is what selects template deployment; everything else about building the step
    // lives in the shared builder.
    return makeJobStep(owner, jobTarget, source, false);
  }
  
  @Override
  public BJobStep editStep(BWidget owner,
      BBatchJob currentBatchJob,
      BObject jobTarget,
      BObject factoryArg,
      Context cx) throws Exception
  {
    // The step under edit is passed where makeStep passes the source, so editing goes through the
    // same builder as creation.
    return makeJobStep(owner, jobTarget, factoryArg, false);
  }
}
