/*
 * Workbench agent factory for the ExportCsrJobStep type. It supplies the create and edit entry
 * points for that step, and each one opens BExportCsrDialog and returns the step the dialog
 * produces.
 */
package com.tridium.provisioningNiagara.ui.certificate;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BJobStep;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

@NiagaraType(
  agent = @AgentOn(types = "provisioningNiagara:ExportCsrJobStep")
)
@NiagaraSingleton
public class BExportCsrFactory
    extends BStationStepFactory
{
  public static final BExportCsrFactory INSTANCE = new BExportCsrFactory();

  ///////////////////////////////////////////////////////////////
  // BObject
  ///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  ///////////////////////////////////////////////////////////////
  // Common
  ///////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BExportCsrFactory.class);

  public BJobStep makeStep(BWidget owner, BBatchJob currentBatchJob,
                           BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // Create uses the overload without a step, so the dialog opens with its default file naming
    // and an empty alias.
    return BExportCsrDialog.show(owner, cx);
  }

  public BJobStep editStep(BWidget owner, BBatchJob currentBatchJob,
                           BObject jobTarget, BObject factoryArg, Context cx)
    throws Exception
  {
    // factoryArg is the step being edited. BExportCsrDialog casts it to BExportCsrJobStep whenever
    // it is not null.
    return BExportCsrDialog.show(owner, factoryArg, cx);
  }

}
