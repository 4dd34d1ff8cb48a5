/*
 * Wizard factory for the export-template configuration step, registered as the agent for that step
 * type. Creating and editing both open BExportApplicationTemplateConfigDialog and return the step
 * it produces. A new step uses only the owner widget, while editing also passes the existing step
 * so the dialog opens prefilled with its password and always-encrypt setting.
 */
package com.tridium.provisioningNiagara.ui.software;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BInitialStepFactory;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Factory for building the ExportApplicationTemplateConfigJobStep in the
 * Provisioning wizard.
 */
@NiagaraType (
    agent = @AgentOn(
        types = { "provisioningNiagara:ExportApplicationTemplateConfigJobStep" }
      )
  )
@NiagaraSingleton
public class BExportApplicationTemplateConfigJobStepFactory
  extends BInitialStepFactory
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BExportApplicationTemplateConfigJobStepFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
// Instance
////////////////////////////////////////////////////////////////

  /**
   * Singleton instance of this factory.
   */
  public static final BExportApplicationTemplateConfigJobStepFactory INSTANCE = new BExportApplicationTemplateConfigJobStepFactory();


  ///////////////////////////////////////////////////////////////////////////
  // BIJobStepFactory
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Create a new ExportApplicationTemplateConfigJobStep
   */
  public BJobStep makeStep(BWidget owner,
        BBatchJob currentBatchJob,
        BObject jobTarget,
        BObject factoryArg,
        Context cx)
    throws Exception
    {
    // Returns null when the user cancels, since the dialog sets its result only on an OK press
    // that passes its checks.
    return BExportApplicationTemplateConfigDialog.show(owner);
    }

  /**
   * Edit an existing ExportApplicationTemplateConfigJobStep
   */
  public BJobStep editStep(BWidget owner,
    BBatchJob currentBatchJob,
    BObject jobTarget,
    BObject factoryArg,
    Context cx)
    throws Exception
    {
    // factoryArg must be a BExportApplicationTemplateConfigJobStep, because the dialog casts it;
    // the step returned is newly built from the dialog fields, and null means the edit was
    // cancelled.
    return BExportApplicationTemplateConfigDialog.show(owner, factoryArg, cx);
    }

}
