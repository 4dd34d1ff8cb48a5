/*
 * A table for the role manager reloads itself in full, deferred through WbViewEventWorker, when a
 * complex-typed property changes on a BUser. Every other component event, including any other
 * property change, falls through to BMgrTable's default handling.
 */
package com.tridium.workbench.role;

import com.tridium.workbench.util.WbViewEventWorker;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrModel;

@NiagaraType
public class BRoleMgrTable
  extends BMgrTable
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleMgrTable.class);

  public BRoleMgrTable() {}
  public BRoleMgrTable(MgrModel model)
  {
    super(model);
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    switch (event.getId())
    {
      case BComponentEvent.PROPERTY_CHANGED:
        Property prop = (Property) event.getSlot();

        // A complex property of a BUser changed, so reload the whole table.
        if ((prop != null) && prop.getType().is(BComplex.TYPE) && (event.getSourceComponent() instanceof BUser))
        {
          // The reload is queued rather than done inline, and the return skips the default per-row
          // handling for this event.
          WbViewEventWorker.getInstance().reloadLater(this);
          return;
        }

      // A property change that does not match the test above falls through into this default
      // branch.
      default: super.handleComponentEvent(event); break;
    }
  }

}
