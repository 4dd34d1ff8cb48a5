package com.norderio.entsecHx.orionToolsHx.replicate;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 Join manager that always performs a forced join.
 */
@NiagaraType(
  agent = @AgentOn(
    types = { "entsec:NiagaraReplicationDeviceExt" } ) )
@NiagaraSingleton
public class BForceSysJoinManager
  extends BSysJoinManager
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  
  public static final BForceSysJoinManager INSTANCE = new BForceSysJoinManager();
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType( BForceSysJoinManager.class );
  
  //endregion Type
  
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  protected BForceSysJoinManager()
  {
  }
  
  // Always true, so this manager only performs forced joins.
  @Override
  protected boolean isForcedJoin()
  {
    return true;
  }

}
