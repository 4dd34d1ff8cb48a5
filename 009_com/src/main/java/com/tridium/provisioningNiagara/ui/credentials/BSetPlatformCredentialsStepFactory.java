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
 * BSetPlatformCredentialsStepFactory is the factory for the SetPlatformCredentials Job Control Step.
 */
@NiagaraType(
  agent = @AgentOn(types = { "provisioningNiagara:SetPlatformCredentialsJobStep" })
)
@NiagaraSingleton
public class BSetPlatformCredentialsStepFactory extends BStationStepFactory implements BISecurityJobStepFactory
{
  /**
   * Use our static singleton instance.
   */
  public static final BSetPlatformCredentialsStepFactory INSTANCE =
    new BSetPlatformCredentialsStepFactory();
  
  // Every dialog and step built by this factory is edited through the dialog in this package.
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetPlatformCredentialsStepFactory.class);
  
  /**
   * Return the description for this step to display in job execution details.
   */
  public String getDescription(Context cx)
  {
    // The text comes from the provisioningNiagara lexicon, so missing keys appear at runtime, not
    // at compile time.
    return lex.getText("SetPlatformCredentialsStepFactory.description");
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
    // Opens a blank modal dialog. It returns null on cancel, and callers must treat null as "no
    // step created".
    return BSetPlatformCredentialsStepDialog.show(owner);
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
    return BSetPlatformCredentialsStepDialog.show(owner, factoryArg, cx);
  }

  /**
   * Get the icon for this step factory which may
   * be used in related views and menus.
   *
   * @return the icon to represent this software step factory
   */
  public BIcon getIcon()
  {
    // Built once when the class loads, from a lexicon entry that holds the icon path.
    return icon;
  }
  
  private final static Lexicon lex = Lexicon.make("provisioningNiagara");
  // Depends on lex already being set, so this declaration must stay below lex for static
  // initialization order.
  private static final BIcon icon = BIcon.make(lex.getText("SetPlatformCredentialsStepFactory.displayIcon"));
  
}
