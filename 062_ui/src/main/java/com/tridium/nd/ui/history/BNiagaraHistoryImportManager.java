/*
 * Workbench manager view for the history imports of a Niagara history device extension, registered
 * as an agent on that extension type. The base import manager calls the factory methods to get its
 * import model, its learn support and its controller. The learn support discovers histories on the
 * remote station. The load override only delegates to the base class, so loading behaves exactly
 * as in the parent.
 */
package com.tridium.nd.ui.history;

import javax.baja.driver.ui.history.ArchiveManagerController;
import javax.baja.driver.ui.history.BHistoryImportManager;
import javax.baja.driver.ui.history.ImportModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrLearn;

/** 
 * BNiagaraHistoryImportManager manages the history imports of a Niagara device.
 */
@NiagaraType
(
  agent = @AgentOn(types = "niagaraDriver:NiagaraHistoryDeviceExt")
)
public class BNiagaraHistoryImportManager extends BHistoryImportManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraHistoryImportManager.class);  

////////////////////////////////////////////////////////////////
// MgrEditor
////////////////////////////////////////////////////////////////  
 
  protected ImportModel makeImportModel()
  {
    return new NiagaraImportModel(this);
  }
  
  protected MgrLearn makeLearn()
  {
    return new NiagaraImportLearn(this);
  }

  /**
   * Define the controller that should be used within the manager.
   */
  public MgrController makeController()
  {
    // The controller is the generic archive manager controller from the driver UI library, not a
    // Niagara-specific one.
    return new ArchiveManagerController(this);
  }

  @Override
  public void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);
  }
}
