/*
 * Batch job list, offered on the provisioning network extension, that reports BNiagaraNetworkJob
 * as the job type, so the base list works with jobs of that type.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.batchJob.ui.BBatchJobList;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = "provisioningNiagara:ProvisioningNiagaraNetworkExt"))
public class BNiagaraNetworkJobList extends BBatchJobList
{

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType( BNiagaraNetworkJobList.class );


protected Type getJobType()
{
  return BNiagaraNetworkJob.TYPE;
}
}
