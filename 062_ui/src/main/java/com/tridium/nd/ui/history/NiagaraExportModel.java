package com.tridium.nd.ui.history;

import javax.baja.driver.ui.history.BHistoryExportManager;
import javax.baja.driver.ui.history.ExportModel;

/**
 * NiagaraExportModel is the model of the Niagara history export manager.
 */
public class NiagaraExportModel
  extends ExportModel
{
  /**
   * Adds nothing to ExportModel; the manager is passed straight through.
   */
  public NiagaraExportModel(BHistoryExportManager manager)
  {
    super(manager);
  }
}
