package com.tridium.provisioningNiagara.ui.program;

import com.tridium.platcrypto.fox.ChannelCryptoManager;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;

/**
 * BInstallCertificateStepFactory is a station-side type of BStationStepFactory.  This
 * UI agent-type allows the Provisioning Job to create instances of BInstallCertificateJobStep
 * for a destination station.
 *
 */
@NiagaraType(
  agent = @AgentOn(
          types = { 
            "provisioningNiagara:InstallCertificateJobStep"
          }
    )
)
@NiagaraSingleton
public class BInstallCertificateStepFactory extends BStationStepFactory 
{
  // Shared instance matching the NiagaraSingleton annotation.
  public static final BInstallCertificateStepFactory INSTANCE = new BInstallCertificateStepFactory();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCertificateStepFactory.class);


////////////////////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////////////////////

  /**
   * Returns the install certificate step description.
   */
  public String getDescription(Context cx)
  {
    return lex.getText("InstallCertificateStepFactory.description");
  }

  /**
   * Prompts the user with a modal certificate selection dialog.
   */
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Resolves the root component of the destination station from the job target; a result that is
    // not a BComponent throws ClassCastException.
    BComponent stationRoot = (BComponent) BOrd.make("slot:/").get(jobTarget);
    // A crypto manager bound to that station, so the dialog lists the station's trust store, not
    // the local one.
    ChannelCryptoManager ccm = new ChannelCryptoManager(stationRoot);

    return BInstallCertificateStepDialog.show(owner, ccm);
  }

  /**
   * Prompts the user with a modal certificate selection dialog.
   */
  @Override
  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    BComponent stationRoot = (BComponent) BOrd.make("slot:/").get(jobTarget);
    ChannelCryptoManager ccm = new ChannelCryptoManager(stationRoot);

    // factoryArg holds the existing step, so the dialog is prefilled with its alias and policy.
    return BInstallCertificateStepDialog.show(owner, ccm, factoryArg);
  }

  /**
   * Returns the icon used to denote the install certificate step.
   */
  @Override
  public BIcon getIcon() { return icon; }


////////////////////////////////////////////////////////////////////////////////
// Variables
////////////////////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  // The icon ord is read from the lexicon, so the image can be changed without changing code.
  private static final BIcon icon = BIcon.make(lex.getText("InstallCertificateStepFactory.displayIcon"));

} // end BInstallCertificateStepFactory
