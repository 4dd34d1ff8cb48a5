/*
 * Renames the component that the selected dynamic-table row maps to, rather than the row itself.
 * getComponent resolves the single selected subject through its mapped ord, but only when that ord
 * lives on this station and its slot is not readonly. Otherwise it throws with a message the user
 * can act on. After the rename, completeRename reloads the table.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIMappable;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.RenameCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Rename selected mappable.
 */
public class MappableRenameCommand extends RenameCommand
{
  public MappableRenameCommand(BHxView view)
  {
    super(view, smartTableHxLexModule);
  }

  public String getName(HxOp op)
  {
    return "rename";
  }

  /**
   * Command can only target one at a time.
   */

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.singleSelection;
  }

  /**
   * Returns true if the command will want to run when the view is marked readonly.
   */
  public boolean readonlyEnablePolicy(HxOp op)
  {
    // In a readonly view the command still runs only if the op can write, the user has admin write
    // on the table, and the row type is BIMappable.
    if (!op.canWrite())
      return false;
    // The op's target is cast to BDynamicTable, so this assumes the view is bound to a dynamic
    // table.
    BDynamicTable dt = (BDynamicTable)op.get();
    if (!dt.getPermissions(op).hasAdminWrite())
      return false;
    Type type = dt.getRowType().getTypeSpec().getResolvedType();
    if (type.is(BIMappable.TYPE))
     return true;
    return false;
  }

  public BComponent getComponent(HxOp op)
  {
    BHxDynamicTableView view = (BHxDynamicTableView)getView();
    // The single-selection policy means exactly one subject is resolved here.
    BOrionObject o = (BOrionObject)view.getSubject(op);
    if (o instanceof BIOrdMappable)
    {
      BIOrdMappable mappable = (BIOrdMappable)o;
      BOrd ord = mappable.getMappedOrd();
      String stationName = mappable.getStationName();
      // Only mappings whose station name matches the local station are resolved. Remote ones are
      // refused and the user is told which station to go to.
      if (stationName.equals(Sys.getStation().getStationName()))
      {
        BComponent mapped = (BComponent)ord.get();

        // The readonly flag on the slot in its parent blocks the rename before any change is made.
        if (Flags.isReadonly(mapped.getParent(), mapped.getPropertyInParent()))
        {
          throw new BajaRuntimeException("You cannot rename a readonly " + HxTabUtil.getPluralDisplayName(mapped.getType(), op) + ". " + mapped.toDisplayPathString(op) + " is readonly.");
        }
        return mapped;
      }
      throw new BajaRuntimeException("You cannot rename " + ord + ". It is not located locally, go to " + mappable.getStationName() + " to rename it.");
    }
    throw new BajaRuntimeException("You cannot rename orion objects that not mappables.");
  }



  /**
   * Reloads the smart table after the rename operation
   * takes place.
   */
  public void completeRename(BComponent renamed, HxOp op)
    throws Exception
  {
    ((BHxSmartTableView)getView()).reloadTable(op);
  }

}
