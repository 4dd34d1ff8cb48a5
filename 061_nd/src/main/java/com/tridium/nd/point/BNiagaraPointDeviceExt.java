package com.tridium.nd.point;

import com.tridium.nd.BNiagaraStation;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points of a remote station: client side, its proxy points; server side, the worker that
 * serves the remote station's subscriptions to points of this one.
 */
@NiagaraType
public class BNiagaraPointDeviceExt
  extends BPointDeviceExt
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraPointDeviceExt.class);

  @Override
  public Type getDeviceType() { return BNiagaraStation.TYPE; }
  @Override
  public Type getProxyExtType() { return BNiagaraProxyExt.TYPE; }

  /** The worker serving the remote station's subscriptions, made on first use and run while the ext runs. */
  public synchronized ServerWorker getServerWorker()
  {
    // The worker is made lazily under the lock. It starts now only if the ext is running;
    // otherwise started() starts it.
    if (serverWorker == null)
    {
      serverWorker = new ServerWorker(this);
      if (isRunning()) serverWorker.start();
    }
    return serverWorker;
  }

  @Override
  public synchronized void started()
    throws Exception
  {
    // These methods are synchronized with getServerWorker, so a worker made during start or stop
    // is not missed.
    if (serverWorker != null) serverWorker.start();
  }

  @Override
  public synchronized void stopped()
    throws Exception
  {
    // The worker is killed but kept, so the next started() starts the same object again.
    if (serverWorker != null) serverWorker.kill();
  }

  public ServerWorker serverWorker;
}
