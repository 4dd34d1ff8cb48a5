/*
 * Workbench manager view for the history exports of a Niagara history device extension, registered
 * as an agent on that extension type. The base export manager calls the two factory methods to
 * build its table model and its learn (discovery) support, and here both are the Niagara-specific
 * export classes.
 */
package com.tridium.nd.ui.history;

import javax.baja.driver.ui.history.BHistoryExportManager;
import javax.baja.driver.ui.history.ExportModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrLearn;

/** 
 * BNiagaraHistoryExportManager manages the history exports of a Niagara device.
 */
@NiagaraType
(
  agent = @AgentOn(types = "niagaraDriver:NiagaraHistoryDeviceExt")
)
public class BNiagaraHistoryExportManager extends BHistoryExportManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  // The type is loaded once for the class and returned by getType for every instance.
  public static final Type TYPE = Sys.loadType(BNiagaraHistoryExportManager.class);  

////////////////////////////////////////////////////////////////
// MgrEditor
////////////////////////////////////////////////////////////////  
 
  protected ExportModel makeExportModel()
  {
    return new NiagaraExportModel(this);
  }
  
  protected MgrLearn makeLearn()
  {
    return new NiagaraExportLearn(this);
  }
  
}
