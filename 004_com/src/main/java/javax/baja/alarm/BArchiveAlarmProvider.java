package javax.baja.alarm;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BArchiveAlarmProvider, placed under the alarm service, gives the service its alarm archive. It is
 * a service of its own: its status is that of its archive, in fault after a fatal configuration
 * error until the status is updated again.
 */
@NiagaraType
@NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true")
public abstract class BArchiveAlarmProvider
  extends BAbstractService
{
  /**
   * While this is false, isOperational is false whatever the archive status.
   */
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BArchiveAlarmProvider.class);

  /** When the archive last ran successfully; null until it has. */
  public static final Property lastSuccess = newProperty(javax.baja.sys.Flags.READONLY | javax.baja.sys.Flags.TRANSIENT, javax.baja.sys.BAbsTime.NULL, null);
  public javax.baja.sys.BAbsTime getLastSuccess() { return (javax.baja.sys.BAbsTime)get(lastSuccess); }

  /** The archive, or null while it is not available. */
  public abstract BAlarmArchive getAlarmArchive();

  /**
   * Copies cleared alarm records to the archive; the uuids of the records it took, which the alarm
   * service then removes from its database.
   */
  public abstract java.util.List<javax.baja.util.BUuid> exportClearedRecords(javax.baja.sys.Cursor<BAlarmRecord> recordsToExport);

  /** The status of the archive, found afresh. */
  public abstract BStatus getArchiveStatus();

  /** Sets the status from the archive's, clearing the fatal fault found before. */
  public void updateStatus()
  {
    // The flag is cleared before the archive is asked. A configFatal raised while the status is
    // found then sets it again, and the fault cause is kept.
    fatalFault = false;
    BStatus s = getArchiveStatus();
    if (!fatalFault) setFaultCause("");
    // The status is set last, after the fault cause has been settled.
    setStatus(s);
  }

  @Override
  public void configFatal(String cause)
  {
    // The flag is set before the base call, so anything that reads isFatalFault during that call
    // sees true.
    fatalFault = true;
    super.configFatal(cause);
  }

  public boolean isFatalFault() { return fatalFault; }

  /** True while enabled and the archive's status is ok. */
  public boolean isOperational() { return getEnabled() && getStatus().isOk(); }

  /**
   * Requests are taken only while enabled with an ok status.
   */
  public boolean canExecuteRequest() { return isOperational(); }

  /** Reports a request that could not be carried out. */
  public void executeFail(String cause)
  {
    log.warning(getName() + ": " + cause);
  }

  private static final Logger log = Logger.getLogger("alarm.archive");

  /**
   * Volatile, so a write is seen by other threads without locking.
   */
  private volatile boolean fatalFault;
}
