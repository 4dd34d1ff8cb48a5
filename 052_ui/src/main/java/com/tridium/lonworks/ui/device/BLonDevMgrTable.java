package com.tridium.lonworks.ui.device;

import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonDeviceFolder;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrModel;

/**
 * BLonDevMgrTable is the custom manager table.  This table filters incoming
 * events so that only events for Lon devices and device folders are handled.
 */

@NiagaraType
public class BLonDevMgrTable
  extends BMgrTable
{

  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BLonDevMgrTable.class);

  //endregion Type

///////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////

  public BLonDevMgrTable()
  {
  }

  public BLonDevMgrTable(MgrModel model)
  {
    super(model);
  }

///////////////////////////////////////////////////////////////
// Event Handling
///////////////////////////////////////////////////////////////

  /**
   * Ignore events whose value is not a device or device folder,
   * and events that cannot be resolved.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    BObject val = event.getValue();
    // Events for anything that is not a Lon device or device folder never reach the table.
    if ((!(val instanceof BLonDevice)) && (!(val instanceof BLonDeviceFolder))) return;
    try
    {
      // A component that can no longer be resolved is skipped quietly, so one bad event does not
      // break the table's refresh.
      super.handleComponentEvent(event);  
    }
    catch (UnresolvedException e)
    {
    }
  }
}
