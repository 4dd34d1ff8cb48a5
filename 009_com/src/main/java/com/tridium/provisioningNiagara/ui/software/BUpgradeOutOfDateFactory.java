/*
 * Produces a job step that upgrades the out-of-date software on a station. The step needs no user
 * input, so makeStep never shows a dialog. It ignores owner, batch job, target and source, and
 * always returns a new step tagged with this factory's type.
 */
package com.tridium.provisioningNiagara.ui.software;

import com.tridium.provisioningNiagara.software.BUpgradeOutOfDateStep;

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

@NiagaraType(
  agent = @AgentOn(types = "provisioningNiagara:UpgradeOutOfDateStep")
)
@NiagaraSingleton
public class BUpgradeOutOfDateFactory 
  extends BStationStepFactory
{
  /**
   * Singleton instance; the constructor is protected so that subclasses can still extend the
   * factory.
   */
  public static final BUpgradeOutOfDateFactory INSTANCE = new BUpgradeOutOfDateFactory();
  
  
  //  Constructor
  //  --------------------------------------------------------------------------
  
  protected BUpgradeOutOfDateFactory()
  {
  }
  
  
  //  Factory Type
  //  --------------------------------------------------------------------------

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpgradeOutOfDateFactory.class);


  //  Handler Methods
  //  --------------------------------------------------------------------------
  
  @Override
  public String getDescription(Context cx)
  {
    // The description text comes from the lexicon and does not depend on the context.
    return LEX.getText("UpgradeOutOfDateFactory.description");
  }
  
  /**
   * Never returns null, so unlike the file-based factories this step cannot be cancelled.
   */
  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source, Context cx) throws Exception
  {
    BJobStep result = new BUpgradeOutOfDateStep();
    // Records this factory's type spec on the step so the step is linked to the factory that made
    // it.
    result.setFactoryType(getType().getTypeSpec());
    
    return result;
  }
  

  //  Type/Icon
  //  --------------------------------------------------------------------------

  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("backup.png");
}
