// Stand-in for the host framework's history import descriptor (driver module absent): an execute action, queued through postExecute, with the outcome of the last run.
package javax.baja.driver.history;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;

public abstract class BHistoryImport
  extends BArchiveDescriptor
{
  public static final Property historyId = newProperty(0, BHistoryId.NULL, null);
  public BHistoryId getHistoryId() { return (BHistoryId)get(historyId); }
  public void setHistoryId(BHistoryId v) { set(historyId, v, null); }

  public static final Property lastAttempt = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public BAbsTime getLastAttempt() { return (BAbsTime)get(lastAttempt); }

  public static final Property lastSuccess = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.NULL, null);
  public BAbsTime getLastSuccess() { return (BAbsTime)get(lastSuccess); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }

  public static final Action execute = newAction(Flags.ASYNC, null);
  public void execute() { invoke(execute, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryImport.class);

  /** Runs the import. */
  public abstract void doExecute();

  public IFuture post(Action action, BValue arg, Context cx)
  {
    if (action == execute) return postExecute(action, arg, cx);
    return super.post(action, arg, cx);
  }

  /** Queues the execute action; RUN_NOW runs it on the caller's thread. */
  protected IFuture postExecute(Action action, BValue arg, Context cx) { return RUN_NOW; }

  public void executeInProgress() { set(lastAttempt, Clock.time(), null); }

  public void executeOk()
  {
    set(lastSuccess, Clock.time(), null);
    setString(faultCause, "", null);
  }

  public void executeFail(String cause) { setString(faultCause, String.valueOf(cause), null); }

  public void executeFail(Throwable cause) { executeFail(String.valueOf(cause)); }

  /** The config of the history this import writes: the given one under this import's id. */
  public BHistoryConfig makeLocalConfig(BHistoryConfig config)
  {
    BHistoryConfig c = (BHistoryConfig)config.newCopy();
    c.set(BHistoryConfig.id, getHistoryId(), null);
    return c;
  }

  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }
}
