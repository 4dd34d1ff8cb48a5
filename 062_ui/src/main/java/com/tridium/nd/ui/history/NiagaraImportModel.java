package com.tridium.nd.ui.history;

import javax.baja.driver.ui.history.BHistoryImportManager;
import javax.baja.driver.ui.history.ImportModel;

/**
 * NiagaraImportModel is the model of the Niagara history import manager.
 */
public class NiagaraImportModel
  extends ImportModel
{
  /**
   * Adds nothing to ImportModel; the manager is passed straight through.
   */
  public NiagaraImportModel(BHistoryImportManager manager)
  {
    super(manager);
  }
}
