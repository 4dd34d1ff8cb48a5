/*
 * Router manager table that filters component events. Only events whose value is a router or a
 * LonWorks device folder reach the base table. An event with id 1 carrying a router first
 * registers that router with the manager, so its later property changes are heard.
 */
package com.tridium.lonworks.ui.router;

import com.tridium.lonworks.BLonRouter;

import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrModel;

@NiagaraType
public class BLonRtrMgrTable extends BMgrTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonRtrMgrTable.class);
 
  public BLonRtrMgrTable()
  {
    super();
  }

  public BLonRtrMgrTable(MgrModel model)
  {
    super(model);
  }
    
  @Override
  public void handleComponentEvent(BComponentEvent event) 
  {
    BObject val = event.getValue();
    // Register newly added routers for events
    if (val instanceof BLonRouter && event.getId() == 1)
    {
      ((BLonRouterManager)this.getManager()).registerRouter((BLonRouter)event.getValue());
    }

    // Events carrying any other value, such as device data, stop here and never reach the base
    // table.
    if (val instanceof BLonRouter || val instanceof BLonDeviceFolder)
    {
      super.handleComponentEvent(event);     
    }
  }   
}
