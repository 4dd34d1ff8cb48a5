/*
 * Workbench agent factory for the GenerateCertJobStep type. It opens BGenerateCertDialog to create
 * or edit that step, and takes the step's description and icon from the provisioningNiagara
 * lexicon.
 */
package com.tridium.provisioningNiagara.ui.certificate;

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

@NiagaraType(
  agent = @AgentOn(types = "provisioningNiagara:GenerateCertJobStep")
)
@NiagaraSingleton
public class BGenerateCertFactory
    extends BStationStepFactory
{
  public static final BGenerateCertFactory INSTANCE = new BGenerateCertFactory();

  ///////////////////////////////////////////////////////////////
  // BObject
  ///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  
  ///////////////////////////////////////////////////////////////
  // Common
  ///////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BGenerateCertFactory.class);
  
  public String getDescription(Context cx)
  {
    return lex.getText("GenerateCertFactory.description");
  }  
  
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob,
                           BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Create ignores the batch job, target, factory argument and context, so the dialog opens with
    // its defaults.
    return BGenerateCertDialog.show(owner);
  }

  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob,
                           BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // factoryArg is handed on to loadStep, which prefills the fields only when it is a
    // BGenerateCertJobStep.
    return BGenerateCertDialog.show(owner, factoryArg, cx);
  }  
  
  public BIcon getIcon()
  {
    return icon; 
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////
  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
  /**
   * The icon is made once, when the class loads, from an icon reference stored in the lexicon. lex
   * is declared above this line so that it is initialised before this initialiser runs.
   */
  private static final BIcon icon = BIcon.make(lex.getText("GenerateCertFactory.displayIcon"));  
}
