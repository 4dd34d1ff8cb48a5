/*
 * Records the history of a device job step: the base step fields plus a device id and device type
 * taken from BDeviceStepDetails. The details constructor and update copy those values from live
 * details, and doWrite and doRead persist them after the base data. When no details are held in
 * memory, getStepDetails finds the step's log file by step type and local start time, then gives
 * the loaded details this record's time zones.
 */
package com.tridium.batchJob.driver.history;

import com.tridium.batchJob.BBatchJobStepLogFile;
import com.tridium.batchJob.history.BJobStepHistoryRecord;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.agent.BIAgent;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BIDeviceStepSummary;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BDeviceStepHistoryRecord is used to record a history of details for a running
 * device job step.
 */
@NiagaraType(agent = @AgentOn(types = "batchJob:DeviceJobStep"))
@NiagaraProperties({

  @NiagaraProperty(name = "deviceId", type = "BSimple", defaultValue = "BString.DEFAULT", flags = Flags.READONLY),
  @NiagaraProperty(name = "deviceType", type = "BTypeSpec", defaultValue = "BTypeSpec.NULL", flags = Flags.READONLY)
})
public class BDeviceStepHistoryRecord extends BJobStepHistoryRecord implements BIAgent, BIDeviceStepSummary
{

  @Override
  public BSimple getDeviceId()
  {
    return (BSimple)get(deviceId);
  }

  public void setDeviceId(BSimple v)
  {
    set(deviceId, v, null);
  }

  // deviceId may hold any BSimple, which is why doWrite stores its type spec beside the value.
  public static final Property deviceId = newProperty(Flags.READONLY, BString.DEFAULT, null);

  @Override
  public BTypeSpec getDeviceType()
  {
    return (BTypeSpec)get(deviceType);
  }

  public void setDeviceType(BTypeSpec v)
  {
    set(deviceType, v, null);
  }

  public static final Property deviceType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStepHistoryRecord.class);

  public BDeviceStepHistoryRecord()
  {
  }

  // update runs after the base constructor, so the device fields are filled from the same details.
  public BDeviceStepHistoryRecord(BDeviceStepDetails stepDetails, BAbsTime jobStartTime)
  {
    super(stepDetails, jobStartTime);
    update(stepDetails);
  }

  // Loaded details are kept in stepDetails, so later calls skip the lookup. If no log file
  // resolves, the result is null, and other exceptions from the lookup propagate to the caller.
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
    // The casts require BDeviceStepDetails. Other detail types fail here after the base fields
    // have been updated.
    setDeviceId(((BDeviceStepDetails)stepDetails).getDeviceId());
    setDeviceType(((BDeviceStepDetails)stepDetails).getDeviceType());
  }
  
  @Override
  protected void doRead(DataInput in)
      throws IOException
  {
    super.doRead(in);
    // The id's type spec is read first and its instance does the decoding, because deviceId is not
    // fixed to one simple type. For example, a BString id is decoded through a BString instance.
    BTypeSpec deviceIdType = (BTypeSpec) BTypeSpec.DEFAULT.decodeFromString(in.readUTF());
    setDeviceId((BSimple) (((BSimple) deviceIdType.getInstance()).decodeFromString(in.readUTF())));
    setDeviceType((BTypeSpec) BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
  }

  @Override
  protected void doWrite(DataOutput out)
      throws IOException
  {
    super.doWrite(out);
    // Three strings follow the base data: the id's type spec, the id text, and the device type.
    // doRead reads them back in this order.
    out.writeUTF(getDeviceId().getType().getTypeSpec().encodeToString());
    out.writeUTF(getDeviceId().encodeToString());
    out.writeUTF(getDeviceType().encodeToString());
  }

}
