/*
 * Job view offered on Niagara network jobs; it supplies the base device-network job view with the
 * ord of the NiagaraNetworkJobList view on the provisioning network extension.
 */
package com.tridium.provisioningNiagara.ui;

import com.tridium.batchJob.ui.driver.BDeviceNetworkJobView;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
(
  agent = @AgentOn(types="provisioningNiagara:NiagaraNetworkJob")
)
public class BNiagaraNetworkJobView extends BDeviceNetworkJobView
{



  @Override
  protected BOrd getJobListOrd()
  {
    return JOB_LIST_ORD;
  }



  // The ord points to the provisioning service extension, followed by the NiagaraNetworkJobList
  // view selected on it.
  private static final BOrd JOB_LIST_ORD = BOrd.make( "service:provisioningNiagara:ProvisioningNiagaraNetworkExt|view:provisioningNiagara:NiagaraNetworkJobList" );


  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType( BNiagaraNetworkJobView.class );

}
