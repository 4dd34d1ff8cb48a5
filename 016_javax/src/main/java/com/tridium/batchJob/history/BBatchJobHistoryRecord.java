package com.tridium.batchJob.history;

import com.tridium.batchJob.BLocalTimeUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.batchJob.BBatchJob;
import javax.baja.batchJob.BIBatchJobSummary;
import javax.baja.history.BHistoryRecord;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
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
 * Every property below has flags 1, which the property block further down lists as readonly. They
 * are filled from the job through the setters in this class, not edited by users.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "jobType",
    type = "BTypeSpec",
    defaultValue = "BTypeSpec.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "jobState",
    type = "BJobState",
    defaultValue = "BJobState.unknown",
    flags = 1
  ),
  @NiagaraProperty(name = "prototypeOrd",
    type = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "endTime",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1
  ),
  @NiagaraProperty(name = "submitUser",
    type = "String",
    defaultValue = "unknown",
    flags = 1
  ),
  @NiagaraProperty(name = "disposed",
    type = "boolean",
    defaultValue = "false",
    flags = 1
  )
})
public abstract class BBatchJobHistoryRecord extends BHistoryRecord 
  implements BIBatchJobSummary, BIBatchHistoryRecord
{
/*-
class BBatchJobHistoryRecord
{
  properties
  {
    jobType : BTypeSpec
      default {[ BTypeSpec.NULL ]}
      flags { readonly }

    jobState: BJobState
      default {[ BJobState.unknown ]}
      flags { readonly }

    prototypeOrd : BOrd
      default {[ BOrd.NULL ]}
      flags { readonly }

    endTime : BAbsTime
      default {[ BAbsTime.NULL ]}
      flags { readonly }

    submitUser : String
    default {[ "unknown" ]}
    flags { readonly }
  
    disposed: boolean
      default {[ false ]}
      flags { readonly }
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "jobType"

  /**
   * Slot for the {@code jobType} property.
   * @see #getJobType
   * @see #setJobType
   */
  public static final Property jobType = newProperty(1, BTypeSpec.NULL, null);

  /**
   * Get the {@code jobType} property.
   * @see #jobType
   */
  public BTypeSpec getJobType() { return (BTypeSpec)get(jobType); }

  /**
   * Set the {@code jobType} property.
   * @see #jobType
   */
  public void setJobType(BTypeSpec v) { set(jobType, v, null); }

  //endregion Property "jobType"

  //region Property "jobState"

  /**
   * Slot for the {@code jobState} property.
   * @see #getJobState
   * @see #setJobState
   */
  public static final Property jobState = newProperty(1, BJobState.unknown, null);

  /**
   * Get the {@code jobState} property.
   * @see #jobState
   */
  public BJobState getJobState() { return (BJobState)get(jobState); }

  /**
   * Set the {@code jobState} property.
   * @see #jobState
   */
  public void setJobState(BJobState v) { set(jobState, v, null); }

  //endregion Property "jobState"

  //region Property "prototypeOrd"

  /**
   * Slot for the {@code prototypeOrd} property.
   * @see #getPrototypeOrd
   * @see #setPrototypeOrd
   */
  public static final Property prototypeOrd = newProperty(1, BOrd.NULL, null);

  /**
   * Get the {@code prototypeOrd} property.
   * @see #prototypeOrd
   */
  public BOrd getPrototypeOrd() { return (BOrd)get(prototypeOrd); }

  /**
   * Set the {@code prototypeOrd} property.
   * @see #prototypeOrd
   */
  public void setPrototypeOrd(BOrd v) { set(prototypeOrd, v, null); }

  //endregion Property "prototypeOrd"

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

  //region Property "submitUser"

  /**
   * Slot for the {@code submitUser} property.
   * @see #getSubmitUser
   * @see #setSubmitUser
   */
  public static final Property submitUser = newProperty(1, "unknown", null);

  /**
   * Get the {@code submitUser} property.
   * @see #submitUser
   */
  public String getSubmitUser() { return getString(submitUser); }

  /**
   * Set the {@code submitUser} property.
   * @see #submitUser
   */
  public void setSubmitUser(String v) { setString(submitUser, v, null); }

  //endregion Property "submitUser"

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
  public static final Type TYPE = Sys.loadType(BBatchJobHistoryRecord.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  
///////////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////////

    public BBatchJobHistoryRecord() {}
    
    protected BBatchJobHistoryRecord(BBatchJob job) throws UnresolvedException
    {
        // Copies the job's fields into the properties and keeps the job itself as the cached
        // reference that getJob returns.
        updateJob(job);
    }

///////////////////////////////////////////////////////////////
// BIBatchJobSummary
///////////////////////////////////////////////////////////////

    /** Update the job record. */
    public void updateJob(BBatchJob job)
    {
        // The reference is cached before the properties are copied. If a job getter throws partway
        // through, the record still points at this job while holding only some of its values.
        this.job = job;
        setSubmitUser(job.getSubmitUser());
        setJobType(job.getType().getTypeSpec());
        setJobState(job.getJobState());
        // The job's start time goes into the history record timestamp, not into a separate
        // property. getStartTime reads it back from there.
        setStartTime(job.getStartTime());
        setEndTime(job.getEndTime());
        setPrototypeOrd(job.getPrototypeOrd());
    }
    
    // Returns the cached job when there is one. Otherwise it looks the job up by its start time. A
    // null lookup result is not cached, so every later call searches again.
    public BBatchJob getJob(BObject base) throws Exception
    {
        if (job == null)
        {
            // The start time is adjusted to the local zone set by setLocalTimeZone before the
            // search, or to its own stored time zone when no local zone has been set.
            job = BBatchJob.find(BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), BTimeZone.NULL.equals(localTz) ? getStartTime().getTimeZone() : localTz), base);
            
            if (job != null)
            {
                // The job gets the record's temporary local zone. That zone is BTimeZone.NULL
                // until setLocalTimeZone is called, and it resets after every read.
                job.setStartTimeLocalZone(localTz);
                
                // Only a job that is not mounted gets its display zone from the record. A mounted
                // job keeps its own display zone.
                if (job.isMounted() == false)
                {
                    job.setDisplayTimeZone(getStartTime().getTimeZone());
                }
            }
        }
        
        return job;
    }
    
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
    
////////////////////////////////////////////////////////////////  
// BIBatchHistoryRecord  
//////////////////////////////////////////////////////////////// 
    
    public void setLocalTimeZone(BTimeZone zone)
    {
        // Assigns only when the zone differs. localTz is a transient field, and it is neither
        // persisted nor marked as a property change.
        if (localTz.equals(zone) == false)
        {
            localTz = zone;
        }
    }
    
    // Gives the stored start instant converted to the temporary local zone set by
    // setLocalTimeZone.
    public BAbsTime getLocalStartTime()
    {
        return BLocalTimeUtil.getAdjustedTimeZone(getStartTime(), localTz);
    }

////////////////////////////////////////////////////////////////  
// Abstract Methods  
//////////////////////////////////////////////////////////////// 
       
    public boolean isFixedSize() { return false; }

    // Fields must be read in exactly the order doWrite writes them: type, state, ord, end time,
    // user, disposed. Reordering either method corrupts every stored record.
    protected void doRead(DataInput in) throws IOException
    {
        // The local zone and the cached job are reset first so a reused record instance does not
        // carry over those of the record read before it.
        localTz = BTimeZone.NULL;
        job = null;
        // Each value is stored as its encoded string and decoded through a prototype instance of
        // its own type.
        setJobType((BTypeSpec) BTypeSpec.DEFAULT.decodeFromString(in.readUTF()));
        setJobState((BJobState) BJobState.unknown.decodeFromString(in.readUTF()));
        setPrototypeOrd((BOrd) BOrd.DEFAULT.decodeFromString(in.readUTF()));
        setEndTime((BAbsTime) BAbsTime.DEFAULT.decodeFromString(in.readUTF()));
        setSubmitUser(in.readUTF());
        setDisposed(in.readBoolean());
    }

    // Uses the same field order as doRead. writeUTF throws UTFDataFormatException when a string
    // encodes to more than 65535 bytes, for example a very long submit user.
    protected void doWrite(DataOutput out) throws IOException
    {
        out.writeUTF(getJobType().encodeToString());
        out.writeUTF(getJobState().encodeToString());
        out.writeUTF(getPrototypeOrd().encodeToString());
        out.writeUTF(getEndTime().encodeToString());
        out.writeUTF(getSubmitUser());
        // The record has a variable length because every field except the boolean is a
        // length-prefixed string, which is why isFixedSize returns false.
        out.writeBoolean(getDisposed());
    }
    
///////////////////////////////////////////////////////////////
// Attributes  
///////////////////////////////////////////////////////////////
    
    private BBatchJob job;
    // This field is not a property and is never serialized, so after doRead it is always
    // BTimeZone.NULL.
    private BTimeZone localTz = BTimeZone.NULL;    
    
}
