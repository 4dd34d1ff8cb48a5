package com.tridium.nd.sysdef;

import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.util.BRetryableAction;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Sends this station's SysDef entry to the remote station over its sysdef channel, where it is
 * persisted; retried while the remote station can't be reached.
 */
public class BSyncTask
  extends BRetryableAction
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSyncTask.class);

  protected void doExecution()
    throws Exception
  {
    BNiagaraSysDefDeviceExt ext = (BNiagaraSysDefDeviceExt)getParent();
    // Throwing fails this execution, leaving it to be retried while the extension is not
    // operational.
    if (!ext.isOperational()) throw new IllegalStateException("SysDef extension not operational");
    BNiagaraNetwork network = ((BNiagaraStation)ext.getDevice()).getNiagaraNetwork();
    // The bits the remote end returns are not used here.
    ext.getSysDefChannel().sync(network.getLocalSysDefStation());
  }
}
