/*
 * Keeps a history copy of a device network job's network ord and device list alongside the base
 * job history fields. updateJob copies both values from the live job after the base fields are
 * updated. doWrite and doRead persist them as two UTF strings after the base data, in the same
 * order.
 */
package com.tridium.batchJob.driver.history;

import com.tridium.batchJob.history.BBatchJobHistoryRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.driver.BDeviceNetworkJob;
import javax.baja.batchJob.driver.BIDeviceNetworkJobSummary;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeviceNetworkJobHistoryRecord is used to record a history for a
 * BDeviceNetworkJob.
 */
@NiagaraType(agent = @AgentOn(types = "batchJob:DeviceNetworkJob"))
@NiagaraProperties({
  @NiagaraProperty( name = "networkOrd", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.READONLY),
  @NiagaraProperty(name = "devicesToProcess", type = "BValueList", defaultValue = "BValueList.DEFAULT", flags = Flags.READONLY),
})
public class BDeviceNetworkJobHistoryRecord extends BBatchJobHistoryRecord implements BIAgent, BIDeviceNetworkJobSummary
{

  @Override
  public BOrd getNetworkOrd()
  {
    return (BOrd)get(networkOrd);
  }

  public void setNetworkOrd(BOrd v)
  {
    set(networkOrd, v, null);
  }

  // The slot is read-only and stays BOrd.NULL until updateJob copies the job's ord into it.
  public static final Property networkOrd = newProperty(Flags.READONLY, BOrd.NULL, null);

  @Override
  public BValueList getDevicesToProcess()
  {
    return (BValueList)get(devicesToProcess);
  }

  public void setDevicesToProcess(BValueList v)
  {
    set(devicesToProcess, v, null);
  }

  public static final Property devicesToProcess = newProperty(Flags.READONLY, BValueList.DEFAULT, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetworkJobHistoryRecord.class);

  
  @Override
  public void updateJob(BBatchJob job)
  {
    // job must be a BDeviceNetworkJob. Any other BBatchJob fails the casts below after the base
    // fields have already been updated.
    super.updateJob(job);
    setNetworkOrd(((BDeviceNetworkJob)job).getNetworkOrd());
    setDevicesToProcess(((BDeviceNetworkJob)job).getDevicesToProcess());
  }

  @Override
  protected void doRead(DataInput in)
      throws IOException
  {
    // The read order must match doWrite: base fields, then the ord string, then the device list
    // string. Each value is decoded through the DEFAULT instance of its type.
    super.doRead(in);
    setNetworkOrd((BOrd) BOrd.DEFAULT.decodeFromString(in.readUTF()));
    setDevicesToProcess((BValueList) BValueList.DEFAULT.decodeFromString(in.readUTF()));
  }

  @Override
  protected void doWrite(DataOutput out)
      throws IOException
  {
    super.doWrite(out);
    // Each value is written as its string encoding, one UTF entry apiece, so doRead can decode it
    // with decodeFromString.
    out.writeUTF(getNetworkOrd().encodeToString());
    out.writeUTF(getDevicesToProcess().encodeToString());
  }

}
