/*
 * Singleton step factory, registered as an agent on provisioningNiagara:ProvisioningBackupStep,
 * that makes backup steps for a batch job without asking the user anything. makeStep returns a
 * fresh BProvisioningBackupStep tagged with this factory's type spec, while getDescription and
 * getIcon supply the lexicon text and the icon shown for the step.
 */
package com.tridium.provisioningNiagara.ui.backup;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.backup.BProvisioningBackupStep;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * Factory for creating a new backup job step
 *
 */
@SuppressWarnings("unused")
@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:ProvisioningBackupStep"))
@NiagaraSingleton
public class BProvisioningBackupFactory
  extends BStationStepFactory
{
  /*-
   class BProvisioningBackupFactory
   {
   }
   -*/

/*-<editor-fold defaultstate="collapsed" desc="Niagara Type">-*/
  public static final BProvisioningBackupFactory INSTANCE = new BProvisioningBackupFactory();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProvisioningBackupFactory.class);


/*-</editor-fold>-*/

/*-<editor-fold defaultstate="collapsed" desc="Constructor">-*/
  protected BProvisioningBackupFactory()
  {

  }

/*-</editor-fold>-*/

  @Override
  public String getDescription(Context cx)
  {
    // LEX is inherited; the description text is looked up by key rather than built here.
    return LEX.getText("ProvisioningBackupFactory.description");
  }

  /**
   * All arguments are ignored: every call yields a new default backup step, recording this
   * factory's type spec so the step carries which factory made it.
   */
  @Override
  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob, BObject jobTarget, BObject source,
                           Context cx)
    throws Exception
  {
    BProvisioningBackupStep result = new BProvisioningBackupStep();
    result.setFactoryType(getType().getTypeSpec());
    return result;
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Loaded once and shared by every call to getIcon.
   */
  private static final BIcon icon = BIcon.std("backup.png");
}
