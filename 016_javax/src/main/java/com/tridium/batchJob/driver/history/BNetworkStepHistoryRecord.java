/*
 * Records the history of a network job step: the base step fields plus the network type, network
 * ord and device list taken from BNetworkStepDetails. The details constructor and update copy
 * these values from live details. doWrite and doRead persist them as three UTF strings after the
 * base data. When no details are held in memory, getStepDetails finds the step's log file by step
 * type and local start time and applies this record's time zones to what it loads.
 */
package com.tridium.batchJob.driver.history;

import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.history.BJobStepHistoryRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.BValueList;
import javax.baja.batchJob.driver.BINetworkStepSummary;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BNetworkStepHistoryRecord is used to record a history of details for a running
 * network job step.
 */
@NiagaraType(agent = @AgentOn(types = "batchJob:NetworkJobStep"))
@NiagaraProperties({

  @NiagaraProperty(name = "networkType", type = "BTypeSpec", defaultValue = "BTypeSpec.NULL", flags = Flags.READONLY),
  @NiagaraProperty(name = "networkOrd", type = "BOrd", defaultValue = "BOrd.NULL", flags = Flags.READONLY),
  @NiagaraProperty(name = "devicesToProcess", type = "BValueList", defaultValue = "BValueList.DEFAULT", flags = Flags.READONLY)
})
public class BNetworkStepHistoryRecord extends BJobStepHistoryRecord implements BIAgent, BINetworkStepSummary
{

  @Override
  public BTypeSpec getNetworkType()
  {
    return (BTypeSpec)get(networkType);
  }

  public void setNetworkType(BTypeSpec v)
  {
    set(networkType, v, null);
  }

  // All three slots are read-only and keep their defaults until update copies values from
  // BNetworkStepDetails.
  public static final Property networkType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);

  @Override
  public BOrd getNetworkOrd()
  {
    return (BOrd)get(networkOrd);
  }

  public void setNetworkOrd(BOrd v)
  {
    set(networkOrd, v, null);
  }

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
  public static final Type TYPE = Sys.loadType(BNetworkStepHistoryRecord.class);

  public BNetworkStepHistoryRecord()
  {
  }

  // update runs after the base constructor, so the network fields are filled from the same details
  // passed in.
  public BNetworkStepHistoryRecord(BNetworkStepDetails stepDetails, BAbsTime jobStartTime)
  {
    super(stepDetails, jobStartTime);
    update(stepDetails);
  }

  // Loaded details are kept in stepDetails, so later calls skip the file lookup. An unresolved log
  // file yields null, and other exceptions from the lookup reach the caller.
  @Override
  public BJobStepDetails getStepDetails(BObject base) throws Exception
  {
    // if we still have no details, try to load the log file
    if(stepDetails == null)
    {
      try
      {
        BBatchJobStepLogFile logFile = BBatchJobStepLogFile.find(getStepType(), getLocalStartTime(), base);
        stepDetails = logFile.getDetails();
        // apply this record's time zones to the loaded details
        stepDetails.setStartTimeLocalZone(localTz);
        stepDetails.setDisplayTimeZone(getTimestamp().getTimeZone());
      }
      catch (UnresolvedException ignore) {}
    }
    
    return stepDetails;
  }
  
  @Override
  public void update(BJobStepDetails stepDetails)
  {
    super.update(stepDetails);
    // The casts require BNetworkStepDetails. Any other detail type fails here after the base
    // fields have been updated.
    setNetworkType(((BNetworkStepDetails)stepDetails).getNetworkType());
    setNetworkOrd(((BNetworkStepDetails)stepDetails).getNetworkOrd());
    setDevicesToProcess(((BNetworkStepDetails)stepDetails).getDevicesToProcess());
  }
  
  @Override
  protected void doRead(DataInput in)
      throws IOException
  {
    super.doRead(in);
    // The read order mirrors doWrite: network type, then ord, then device list, each decoded
    // through the DEFAULT instance of its type.
    setNetworkType((BTypeSpec) BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
    setNetworkOrd((BOrd) BOrd.DEFAULT.decodeFromString(in.readUTF()));
    setDevicesToProcess((BValueList) BValueList.DEFAULT.decodeFromString(in.readUTF()));
  }

  @Override
  protected void doWrite(DataOutput out)
      throws IOException
  {
    super.doWrite(out);
    // Each of the three values is written as its own UTF string after the base record data.
    out.writeUTF(getNetworkType().encodeToString());
    out.writeUTF(getNetworkOrd().encodeToString());
    out.writeUTF(getDevicesToProcess().encodeToString());
  }

}
