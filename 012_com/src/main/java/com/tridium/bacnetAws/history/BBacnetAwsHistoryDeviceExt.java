/*
 * History device extension that starts its own trend log discovery job and removes two inherited
 * history import manager agents from its agent list. No discovery job is started for a device in
 * fatal fault.
 */
package com.tridium.bacnetAws.history;

import com.tridium.bacnet.history.BBacnetHistoryDeviceExt;
import com.tridium.bacnetAws.job.BBacnetAwsDiscoverTrendLogsJob;

import javax.baja.agent.AgentList;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBacnetAwsHistoryDeviceExt
  extends BBacnetHistoryDeviceExt
{
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsHistoryDeviceExt.class);

////////////////////////////////////////////////////////////////
// Discovery
////////////////////////////////////////////////////////////////
  
  @Override
  public BOrd doSubmitTrendLogDiscoveryJob(Context cx)
  {
    // A device in fatal fault gets no job, and the caller receives null instead of a job ord.
    if (device().isFatalFault())
    {
      return null;
    }
  
    // The ord returned by submit is handed straight back to the caller.
    return new BBacnetAwsDiscoverTrendLogsJob(this).submit(cx);
  }
  


////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  /**
   * Remove the inherited history import manager agents so they can be shadowed or replaced.
   */
  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList agents = super.getAgents(cx);

    // Agents are removed by their type spec strings, and every other inherited agent is kept.
    agents.remove("bacnet:BacnetHistoryImportManager");
    agents.remove("bacnet:BacnetHistoryImportUxManager");

    return agents;
  }

}
