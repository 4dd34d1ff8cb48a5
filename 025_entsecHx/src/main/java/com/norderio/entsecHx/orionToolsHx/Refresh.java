/*
 * Table command that reloads the view's rows. It is always enabled, including in read-only mode.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

public class Refresh
extends SmartCommand
{
  public Refresh(BHxView view)
  {
    super(view, smartTableHxLexModule);
  }
  
  public String getName(HxOp op)
  {
    return "refresh";
  }
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  public boolean isTableCommand(HxOp op)
  {
    return true;
  }

  public boolean readonlyEnablePolicy(HxOp pane)
  {
    return true;
  }  

  public void handle(HxOp op)
  throws Exception
  {
    // A smart table view reloads itself; any other view falls back to the shared
    // BHxDynamicTableView instance.
    if (getView() instanceof BHxSmartTableView)
    {
      ((BHxSmartTableView)getView()).reloadTable(op);
    }
    else
    {
      BHxDynamicTableView.INSTANCE.reloadTable(op);
    }
  }
}
