package com.tridium.provisioningNiagara.ui.systempassphrase;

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
 * Factory for creating a job step to set the system passphrase on a station.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "provisioningNiagara:SetSystemPassphraseJobStep" }
  )
)
@NiagaraSingleton
public class BSetSystemPassphraseStepFactory extends BStationStepFactory
  implements BISecurityJobStepFactory
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BSetSystemPassphraseStepFactory INSTANCE = new BSetSystemPassphraseStepFactory();

//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSetSystemPassphraseStepFactory.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

/////////////////////////////////////////////////////////////////
// BISecurityJobStepFactory
/////////////////////////////////////////////////////////////////

  /**
   * Used for the UI.
   */
  public String getDescription(Context cx)
  {
    // Shown to the user as this factory's description.
    return lex.getText("SetSystemPassphraseStepFactory.description");
  }

  public BJobStep makeStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // The batch job, target and factory argument are ignored; the dialog always opens empty and
    // returns null if cancelled.
    return BSetSystemPassphraseStepDialog.show(owner);
  }

  /**
   * When a target has already been picked, gets an instance of a step to edit.
   *
   * @param owner Window or widget that will own the dialog used to edit the step.
   * @param currentBatchJob The current batchJob
   * @param jobTarget The current target.
   * @param factoryArg The step to modify.
   * @param cx The context to resolve slot path properties.
   * @return A modified step, or <code>null</code> if editing was canceled.
   */
  @Override
  public BJobStep editStep(BWidget owner,
                           BBatchJob currentBatchJob,
                           BObject jobTarget,
                           BObject factoryArg,
                           Context cx)
    throws Exception
  {
    // factoryArg must be a BSetSystemPassphraseJobStep, because show() casts it to load the
    // fields.
    return BSetSystemPassphraseStepDialog.show(owner, factoryArg, cx);
  }

  /**
   * Return the image for displaying in the job step table.
   */
  public BIcon getIcon()
  {
    return icon;
  }

  /////////////////////////////////////////////////////////////////
  // Attributes
  /////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  // Resolved once when the class loads, from the icon key in the lexicon.
  private static final BIcon  icon = BIcon.make(lex.getText("SetSystemPassphraseStepFactory.icon"));
}
