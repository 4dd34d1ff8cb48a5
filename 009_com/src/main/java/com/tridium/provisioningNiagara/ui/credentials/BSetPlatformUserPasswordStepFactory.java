package com.tridium.provisioningNiagara.ui.credentials;

import com.tridium.provisioningNiagara.security.BISecurityJobStepFactory;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * BSetPlatformUserPasswordStepFactory is the factory for the SetPlatformUserPassword Job Control Step.
 */
@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:SetPlatformUserPasswordJobStep" })
)
@NiagaraSingleton
public class BSetPlatformUserPasswordStepFactory extends BStationStepFactory implements BISecurityJobStepFactory
{
  /**
   * Use our static singleton instance.
   */
  public static final BSetPlatformUserPasswordStepFactory INSTANCE =
    new BSetPlatformUserPasswordStepFactory();
  
  // Factory for the user-password step; both creating and editing go through
  // BSetPlatformUserPasswordStepDialog.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPlatformUserPasswordStepFactory.class);
  
  /**
   * Return the description for this step to display in job execution details.
   */
  public String getDescription(Context cx)
  {
    // Read from the provisioningNiagara lexicon at call time.
    return lex.getText("SetPlatformUserPasswordStepFactory.description");
  }
  
  /**
   * Provide user interface for the creation of the
   * configured job step object.
   *
   * @param owner the owner widget
   * @param currentBatchJob the batch job that this will be eventually added to; not used here
   * @param jobTarget the job target; not used here
   * @param factoryArg the arg property from this job step factory
   * @param cx the context
   * @return the resultant step
   */
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // A modal dialog with blank fields; a null return means the user cancelled.
    return BSetPlatformUserPasswordStepDialog.show(owner);
  }
  
  /**
   * Provide user interface to enter the configuration
   * properties for this step.
   *
   * @param owner the owner widget
   * @param currentBatchJob the batch job that this is in; not used here
   * @param jobTarget the job target; not used here
   * @param factoryArg the step to edit
   * @param cx the context
   * @return BJobStep if the edit operation was successful, else null
   */
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {

    //
    // In the case of this we just re-use the makeStep dialog only sending in the factoryArg object being edited
    //
    return BSetPlatformUserPasswordStepDialog.show(owner, factoryArg, cx);
  }

  /**
   * Get the icon for this step factory which may
   * be used in related views and menus.
   *
   * @return the icon to represent this software step factory
   */
  public BIcon getIcon()
  {
    // Created once at class load from the icon path held in the lexicon.
    return icon;
  }
  
  private final static Lexicon lex = Lexicon.make("provisioningNiagara");
  // Must stay declared after lex because of static initialization order.
  private static final BIcon icon = BIcon.make(lex.getText("SetPlatformUserPasswordStepFactory.displayIcon"));
  
}
