package com.tridium.batchJob.history;

import com.tridium.batchJob.BBatchJobLogFile;
import com.tridium.batchJob.BLocalTimeUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIJobStepSummary;
import javax.baja.batchJob.BJobStepDetails;
import javax.baja.history.BHistoryRecord;
import javax.baja.job.BJobState;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.BTypeSpec;

/**
 * All properties have flags 1, which the property block lists as readonly. The step's own start
 * time is the history record timestamp, not a property here.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "jobStartTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "detailsType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "stepType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "stepDescription",
    type = "String",
    defaultValue = "",
    flags = 1
  ),
  @NiagaraProperty(name = "stepState",
    type = "BJobState",
    defaultValue = "BJobState.unknown",
    flags = 1
  ),

 @NiagaraProperty(name = "endTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "disposed",
    type= "boolean",
    defaultValue = "false",
    flags= 1
  )
})
public abstract class BJobStepHistoryRecord extends BHistoryRecord
  implements BIJobStepSummary, BIBatchHistoryRecord
{
/*-
class BJobStepHistoryRecord
{
  properties
  {
    jobStartTime : BAbsTime
      default {[ BAbsTime.NULL ]}
      flags { readonly }

    detailsType : BTypeSpec
      default {[ BTypeSpec.NULL ]}
      flags { readonly }

    stepType : BTypeSpec
      default {[ BTypeSpec.NULL ]}
      flags { readonly }

    stepDescription : String
      default {[ "" ]}
      flags { readonly }

    stepState : BJobState
      default {[ BJobState.unknown ]}
      flags { readonly }
      
    endTime: BAbsTime
      default {[ BAbsTime.NULL ]}
      flags { readonly }

    disposed: boolean
      default {[ false ]}
      flags { readonly }
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "jobStartTime"

  /**
   * Slot for the {@code jobStartTime} property.
   * @see #getJobStartTime
   * @see #setJobStartTime
   */
  public static final Property jobStartTime = newProperty(1, BAbsTime.NULL, null);

  /**
   * Get the {@code jobStartTime} property.
   * @see #jobStartTime
   */
  public BAbsTime getJobStartTime() { return (BAbsTime)get(jobStartTime); }

  /**
   * Set the {@code jobStartTime} property.
   * @see #jobStartTime
   */
  public void setJobStartTime(BAbsTime v) { set(jobStartTime, v, null); }

  //endregion Property "jobStartTime"

  //region Property "detailsType"

  /**
   * Slot for the {@code detailsType} property.
   * @see #getDetailsType
   * @see #setDetailsType
   */
  public static final Property detailsType = newProperty(1, BTypeSpec.NULL, null);

  /**
   * Get the {@code detailsType} property.
   * @see #detailsType
   */
  public BTypeSpec getDetailsType() { return (BTypeSpec)get(detailsType); }

  /**
   * Set the {@code detailsType} property.
   * @see #detailsType
   */
  public void setDetailsType(BTypeSpec v) { set(detailsType, v, null); }

  //endregion Property "detailsType"

  //region Property "stepType"

  /**
   * Slot for the {@code stepType} property.
   * @see #getStepType
   * @see #setStepType
   */
  public static final Property stepType = newProperty(1, BTypeSpec.NULL, null);

  /**
   * Get the {@code stepType} property.
   * @see #stepType
   */
  public BTypeSpec getStepType() { return (BTypeSpec)get(stepType); }

  /**
   * Set the {@code stepType} property.
   * @see #stepType
   */
  public void setStepType(BTypeSpec v) { set(stepType, v, null); }

  //endregion Property "stepType"

  //region Property "stepDescription"

  /**
   * Slot for the {@code stepDescription} property.
   * @see #getStepDescription
   * @see #setStepDescription
   */
  public static final Property stepDescription = newProperty(1, "", null);

  /**
   * Get the {@code stepDescription} property.
   * @see #stepDescription
   */
  public String getStepDescription() { return getString(stepDescription); }

  /**
   * Set the {@code stepDescription} property.
   * @see #stepDescription
   */
  public void setStepDescription(String v) { setString(stepDescription, v, null); }

  //endregion Property "stepDescription"

  //region Property "stepState"

  /**
   * Slot for the {@code stepState} property.
   * @see #getStepState
   * @see #setStepState
   */
  public static final Property stepState = newProperty(1, BJobState.unknown, null);

  /**
   * Get the {@code stepState} property.
   * @see #stepState
   */
  public BJobState getStepState() { return (BJobState)get(stepState); }

  /**
   * Set the {@code stepState} property.
   * @see #stepState
   */
  public void setStepState(BJobState v) { set(stepState, v, null); }

  //endregion Property "stepState"

  //region Property "endTime"

  /**
   * Slot for the {@code endTime} property.
   * @see #getEndTime
   * @see #setEndTime
   */
  public static final Property endTime = newProperty(1, BAbsTime.NULL, null);

  /**
   * Get the {@code endTime} property.
   * @see #endTime
   */
  public BAbsTime getEndTime() { return (BAbsTime)get(endTime); }

  /**
   * Set the {@code endTime} property.
   * @see #endTime
   */
  public void setEndTime(BAbsTime v) { set(endTime, v, null); }

  //endregion Property "endTime"

  //region Property "disposed"

  /**
   * Slot for the {@code disposed} property.
   * @see #getDisposed
   * @see #setDisposed
   */
  public static final Property disposed = newProperty(1, false, null);

  /**
   * Get the {@code disposed} property.
   * @see #disposed
   */
  public boolean getDisposed() { return getBoolean(disposed); }

  /**
   * Set the {@code disposed} property.
   * @see #disposed
   */
  public void setDisposed(boolean v) { setBoolean(disposed, v, null); }

  //endregion Property "disposed"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobStepHistoryRecord.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
///////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////

  protected BJobStepHistoryRecord()
  {
    // Leaves every property at its default value. This is the constructor used before doRead fills
    // the fields.
    super();  
  }
  
  protected BJobStepHistoryRecord(BJobStepDetails stepDetails, BAbsTime jobStartTime)
  {
    // The job start time passed in is set before update, so it survives when the step details have
    // no job. update only overwrites it when getJob() is non-null.
    this();
   
    setJobStartTime(jobStartTime);
    update(stepDetails);
    
  }
  
///////////////////////////////////////////////////////////////
// BIJobStepSummary 
///////////////////////////////////////////////////////////////

  /** Set HistoryRecord.startTime */
  public void setStartTime(BAbsTime value)
  {
    setTimestamp(value);
  }

  /** Get HistoryRecord.startTime */
  public BAbsTime getStartTime()
  {
    return getTimestamp();
  }
    
  /** Get the batch job */
  public BBatchJob getJob(BObject base) throws Exception
  {
    // The job is cached after the first successful lookup. When the log file cannot be resolved,
    // the method returns null without caching, so the next call retries.
    if (job == null)
    {
      try
      {
        // The log file is found by the job start time converted to the local zone, not by the
        // stored zone. The result therefore depends on setLocalTimeZone having been called first.
        BBatchJobLogFile file = BBatchJobLogFile.find(getLocalJobStartTime(), base);
        job = file.getJob();
        // Unlike the batch job record, this always overrides the display zone, whether or not the
        // job is mounted.
        job.setStartTimeLocalZone(localTz);

        //Sets job timezone to the same one as this record
        job.setDisplayTimeZone(getJobStartTime().getTimeZone());
      }
      catch (UnresolvedException ue)
      {
        // Only UnresolvedException is turned into null. Any other exception from the lookup
        // reaches the caller.
        return null;
      }
    }
    
    return job; 
  }  
  
  /** Update the job summary */
  public void update(BJobStepDetails stepDetails)
  {
    // A step with no job keeps its previously stored job start time.
    if (stepDetails.getJob() != null)
    {
      setJobStartTime(stepDetails.getJob().getStartTime());
    }

    setStepType(stepDetails.getStepType());
    setDetailsType(stepDetails.getType().getTypeSpec());
    
    // Times are compared by instant, not by value. An equal instant in another zone is not
    // written, so the stored zone is kept and no change is fired.
    if (getStartTime().getMillis() != stepDetails.getStartTime().getMillis())
    {
      setStartTime(stepDetails.getStartTime());
    }
    
    setStepState(stepDetails.getState());
   
    // Uses the same instant comparison as the start time. For example, an end time of 1000 ms in
    // UTC does not replace a stored 1000 ms in another zone.
    if (getEndTime().getMillis() != stepDetails.getEndTime().getMillis())
    {
      setEndTime(stepDetails.getEndTime());
    }
    
    setStepDescription(stepDetails.getStepDescription());
    
    // The details are cached last, after every property has been copied from them.
    this.stepDetails = stepDetails;
  }

  /** Get the job step details */
  public abstract BJobStepDetails getStepDetails(BObject base) throws Exception;

////////////////////////////////////////////////////////////////  
// BIBatchHistoryRecord  
//////////////////////////////////////////////////////////////// 
    
  public void setLocalTimeZone(BTimeZone zone)
  {
    // Changes only the transient zone used by the getLocal methods and getJob. The zone is neither
    // persisted nor fired as a property change.
    if (localTz.equals(zone) == false)
    {
      localTz = zone;
    }
  }
 
  public BAbsTime getLocalJobStartTime()
  {
    // This result is also the lookup key getJob uses to find the job's log file.
    return BLocalTimeUtil.getAdjustedTimeZone(getJobStartTime(), localTz);
  }
  
  public BAbsTime getLocalStartTime()
  {
    return BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), localTz);
  }
  
  public BAbsTime getLocalEndTime()
  {
    return BLocalTimeUtil.getAdjustedTimeZone(getEndTime(), localTz);
  }  
  
////////////////////////////////////////////////////////////////  
// Abstract Methods  
//////////////////////////////////////////////////////////////// 
       
  public boolean isFixedSize() { return false; }

  // Fields must be read in the exact order doWrite writes them. The local zone, the cached job and
  // the cached step details reset so a reused record holds none of the row read before.
  protected void doRead(DataInput in) throws IOException
  {
    localTz = BTimeZone.NULL;
    job = null;
    stepDetails = null;
    setJobStartTime((BAbsTime) BAbsTime.DEFAULT.decodeFromString(in.readUTF()));
    setDetailsType((BTypeSpec) BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
    setStepType((BTypeSpec) BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
    setStepDescription(in.readUTF());
    setStepState((BJobState) BJobState.unknown.decodeFromString(in.readUTF()));
    setEndTime((BAbsTime) BAbsTime.DEFAULT.decodeFromString(in.readUTF()));
    setDisposed(in.readBoolean());
  }

  // Every field except disposed is written with writeUTF, which fails above 65535 encoded bytes.
  // stepDescription is the field most likely to reach that limit.
  protected void doWrite(DataOutput out) throws IOException
  {
    out.writeUTF(getJobStartTime().encodeToString());
    out.writeUTF(getDetailsType().encodeToString());
    out.writeUTF(getStepType().encodeToString());
    out.writeUTF(getStepDescription());
    out.writeUTF(getStepState().encodeToString());
    out.writeUTF(getEndTime().encodeToString());
    out.writeBoolean(getDisposed());
  }

///////////////////////////////////////////////////////////////
// Attributes  
///////////////////////////////////////////////////////////////

  protected BJobStepDetails stepDetails = null;
  // This cache is filled by getJob, or by subclasses, since the field is protected.
  protected BBatchJob job = null;
  // This value is never written by doWrite, and it is reset to BTimeZone.NULL on every doRead.
  protected BTimeZone localTz = BTimeZone.NULL;

}
