package com.tridium.provisioningNiagara.station;

import javax.baja.driver.util.BIPollable;
import javax.baja.driver.util.BPollScheduler;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Polls the station proxies of the Niagara network, so each keeps the run state its platform
 * daemon reports.
 */
@NiagaraType
public class BStationPollScheduler
  extends BPollScheduler
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationPollScheduler.class);

  /**
   * Assumes only station proxies subscribe to this scheduler. Any other pollable fails the cast.
   */
  @Override
  public void doPoll(BIPollable p)
    throws Exception
  {
    ((BStationProxy)p).poll();
  }
}
