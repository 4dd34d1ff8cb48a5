/*
 * Holds the details of one batch-job step run against one device: the device's batch id, its type,
 * its display name, the step type, the stage, the start time and a log. The device is not stored.
 * getDevice maps the stored id back through the network batch agent of the for-each-device stage's
 * network. Cancelling and the canceled check both go to that stage, keyed by device id. doReadLog
 * uses the in-memory JobLog when one is set, and otherwise the step log file that
 * BBatchJobStepLogFile finds. doDispose deletes that file and must run where Sys.getStation() is
 * not null.
 */
package javax.baja.batchJob.driver;

import com.tridium.batchJob.BBatchJobStepLogFile;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BJobStepDetails;
import javax.baja.driver.BDevice;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.job.JobLog;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

@NiagaraType
@NiagaraProperties({
  // Typed as BSimple rather than String so it can hold whatever value the batch agent's
  // getBatchDeviceId returns; the default is BString.DEFAULT.
  @NiagaraProperty( name = "deviceId", type = "BSimple", defaultValue = "BString.DEFAULT", flags = Flags.READONLY ),
  @NiagaraProperty( name = "deviceType", type = "BTypeSpec", defaultValue = "BTypeSpec.NULL", flags = Flags.READONLY ),
  @NiagaraProperty( name = "deviceDisplayName", type = "String", defaultValue = "", flags = Flags.READONLY )
})
public class BDeviceStepDetails extends BJobStepDetails implements ICancelHint {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "deviceId"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the deviceId property.
   */
  public static final Property deviceId = newProperty(Flags.READONLY, BString.DEFAULT, null);
  
  /** 
   * Get the deviceId property.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceId
   */
  public BSimple getDeviceId() { return (BSimple)get(deviceId); }
  
  /** 
   * Set the deviceId property.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceId
   */
  public void setDeviceId(BSimple v) { set(deviceId, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceType"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the deviceType property.
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BTypeSpec.NULL, null);
  
  /** 
   * Get the deviceType property.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceType
   */
  public BTypeSpec getDeviceType() { return (BTypeSpec)get(deviceType); }
  
  /** 
   * Set the deviceType property.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceType
   */
  public void setDeviceType(BTypeSpec v) { set(deviceType, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceDisplayName"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the deviceDisplayName property.
   */
  public static final Property deviceDisplayName = newProperty(Flags.READONLY, "", null);
  
  /** 
   * Get the deviceDisplayName property.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceDisplayName
   */
  public String getDeviceDisplayName() { return getString(deviceDisplayName); }
  
  /** 
   * Set the deviceDisplayName property.
   * @see javax.baja.batchJob.driver.BDeviceStepDetails#deviceDisplayName
   */
  public void setDeviceDisplayName(String v) { setString(deviceDisplayName, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceStepDetails.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Zero-arg constructor for runtime.
   */
  public BDeviceStepDetails()
  {
  }

  /**
   * Construct with jobStep and device.
   */
  public BDeviceStepDetails(BDevice device, BDeviceJobStep jobStep)
  {
    // Each field set here comes from the device or the job step, and the start time is the moment
    // of construction. findLogFile later looks up the log file by step type and local start time.
    super(jobStep);
    setDevice(device);
    setStepType(jobStep.getType().getTypeSpec());
    setStartTime(BAbsTime.now());
    setStepDescription(jobStep.toString(null));
    setStageName(jobStep.getStage().getStageName());
    setDeviceDisplayName(device.getDisplayName(null));
    this.step = jobStep;
    // With a JobLog present, doReadLog encodes it directly instead of searching for a step log
    // file.
    log = new JobLog();
  }

////////////////////////////////////////////////////////////////
// Device
////////////////////////////////////////////////////////////////

  public void setDevice(BDevice device)
  {
    // The id comes from the batch agent of the device's own network. getDevice uses the same agent
    // to turn the id back into a device, so the two calls must agree on the id form.
    setDeviceId(BNetworkBatchAgent.get(device.getNetwork(), null).getBatchDeviceId(device));
    setDeviceType(device.getType().getTypeSpec());
  }

  public BDevice getDevice()
  {
    // Without a stage there is no network to search, so the result is null rather than an
    // exception.
    if (getStage() == null)
    {
      return null;
    }
    else
    {
      // The network comes from the stage, not from a device, because only the device id and type
      // are kept as properties.
      return BNetworkBatchAgent.get(getForEachDeviceStage().getNetwork(), null).getBatchDevice(getForEachDeviceStage().getNetwork(), getDeviceId());
    }
  }

  public BForEachDeviceStage getForEachDeviceStage()
  {
    // The cast throws ClassCastException if the step's stage is not a BForEachDeviceStage.
    return (BForEachDeviceStage)getStage();
  }

  public BForEachDeviceStage getForEachDeviceStage(BDeviceNetworkJob job)
  {
    return (BForEachDeviceStage)getStage(job);
  }

////////////////////////////////////////////////////////////////
// BJobDetails
////////////////////////////////////////////////////////////////

  @Override
  public void doCancel()
  {
    BJobState deviceState = getState();

    // A running step first moves to canceling, and the stage stops it. A step that is neither
    // running nor finished is marked canceled at once. A success or failed step is left unchanged.
    // For example, state success skips both branches, while a step already canceled takes the
    // second branch again.
    if (deviceState.isRunning())
    {
      // Still running: mark as canceling and tell the stage to cancel this device.
      setState(BJobState.canceling);
      getForEachDeviceStage().cancelDevice(getDeviceId());
    }
    else if (deviceState != BJobState.success &&
             deviceState != BJobState.failed)
    {
      setState(BJobState.canceled);
      getForEachDeviceStage().cancelDevice(getDeviceId());
    }
  }

  /**
   * This method must be run in a supervisor VM.
   */
  @Override
  public void doDispose()
    throws Exception
  {
    // Checked before super.doDispose so that nothing is disposed when there is no station.
    if (Sys.getStation() == null)
    {
      throw new IllegalStateException("Cannot dispose outside of supervisor vm");
    }

    super.doDispose();

    try
    {
      // A failed lookup throws UnresolvedException, which is caught below and logged only at FINE,
      // so a missing file does not make dispose fail.
      final BBatchJobStepLogFile logFile = BBatchJobStepLogFile.find(this, null);

      try
      {
        if (LOGGER.isLoggable(Level.FINE))
        {
          LOGGER.fine("Deleting log file " + logFile.getFilePath().getBody());
        }

        // The delete runs in doPrivileged, so it is checked against this code's own permissions
        // rather than the caller's. Any exception from it is logged as SEVERE and not rethrown.
        AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
          logFile.delete();
          return null;
        });
      }
      catch (Exception e)
      {
        LOGGER.log(Level.SEVERE, "Error deleting log file " + logFile.getFilePath().getBody(), e);
      }
    }
    catch (UnresolvedException ue)
    {
      LOGGER.log(Level.FINE, "Log file not found", ue);
    }
  }

  @Override
  public void success()
  {
    // The completion message takes the device id as its single argument. complete then records the
    // success state.
    success("batchJob", "DeviceStepDetails.stepCompleted", new String[]{ getDeviceId().toString() });
    complete(BJobState.success);
  }

  @Override
  public void failed(Throwable t)
  {
    // The failure message takes the step description and the device id, in that order, along with
    // the throwable.
    failed("batchJob", "DeviceStepDetails.stepFailed", new String[]{ getStepDescription(), getDeviceId().toString() }, t);
    complete(BJobState.failed);
  }

  /**
   * Set log file.
   */
  @Override
  public void setLogFile(BIFile value) { this.logFile = (BBatchJobStepLogFile)value; }

  /**
   * Get log file.
   */
  @Override
  public BIFile getLogFile()
  {
    // The found file is cached in the field, and setLogFile can replace it. If find returns null,
    // the next call searches again.
    if (logFile == null)
    {
      logFile = BBatchJobStepLogFile.find(this, null);
    }
    return logFile;
  }

  /**
   * Find the log file for this step under the given base.
   */
  @Override
  public BIFile findLogFile(BObject base)
    throws Exception
  {
    // Unlike getLogFile, this searches by step type and local start time under the given base each
    // time and does not cache the result.
    return BBatchJobStepLogFile.find(getStepType(), getLocalStartTime(), base);
  }

  @Override
  public BString doReadLog()
  {
    // The in-memory log wins whenever it is set. Otherwise the cached or freshly found file is
    // read, and BString.DEFAULT is returned when no file exists.
    if (log == null)
    {
      BBatchJobStepLogFile logFile = this.logFile;
      if (logFile == null)
      {
        logFile = (BBatchJobStepLogFile) getLogFile();
      }

      if (logFile == null)
      {
        return BString.DEFAULT;
      }
      else
      {
        // read file
        try
        {
          return logFile.getLogContents();
        }
        catch (RuntimeException re)
        {
          // Unchecked exceptions pass through unchanged. Checked exceptions are replaced by a
          // BajaRuntimeException without their cause.
          throw re;
        }
        catch (Exception e)
        {
          throw new BajaRuntimeException();
        }
      }
    }
    else
    {
      return BString.make(log.encode());
    }
  }

  /**
   * Is this device canceled in its stage?
   */
  public boolean isCanceled()
  {
    // The canceled state lives in the stage, keyed by device id, not in this object's own state.
    return getForEachDeviceStage().isCanceled(getDeviceId());
  }

  // Private Fields
  ////////////////////////////////////////////////////////////////
  private BBatchJobStepLogFile logFile = null;
  // All messages from this class go to the shared logger named "batchJob".
  private static final Logger LOGGER = Logger.getLogger("batchJob");
}
