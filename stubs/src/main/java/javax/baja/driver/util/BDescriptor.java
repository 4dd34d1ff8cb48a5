// Stand-in for the host framework's import/export descriptor (driver module absent): an execute action with its state, status and outcome times.
package javax.baja.driver.util;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDescriptor
  extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property state = newProperty(Flags.READONLY | Flags.TRANSIENT, BDescriptorState.idle, null);
  public BDescriptorState getState() { return (BDescriptorState)get(state); }
  public void setState(BDescriptorState v) { set(state, v, null); }

  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get("executionTime"); }

  public static final Property lastAttempt = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastAttempt() { return (BAbsTime)get(lastAttempt); }
  public static final Property lastSuccess = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastSuccess() { return (BAbsTime)get(lastSuccess); }
  public static final Property lastFailure = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getLastFailure() { return (BAbsTime)get(lastFailure); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Action execute = newAction(Flags.ASYNC, null);
  public void execute() { invoke(execute, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDescriptor.class);

  public abstract void doExecute() throws Exception;

  public boolean isDisabled() { return !getEnabled(); }

  public void executeInProgress()
  {
    setState(BDescriptorState.inProgress);
    set(lastAttempt, BAbsTime.now(), null);
  }

  public void executeOk()
  {
    set(lastSuccess, BAbsTime.now(), null);
    setFaultCause("");
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(String cause)
  {
    set(lastFailure, BAbsTime.now(), null);
    setFaultCause(cause == null ? "failed" : cause);
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(Throwable cause) { executeFail(String.valueOf(cause)); }

  /** Disabled, fault while a fault cause is set, else ok. */
  public void updateStatus()
  {
    setStatus(isDisabled() ? BStatus.disabled : getFaultCause().isEmpty() ? BStatus.ok : BStatus.fault);
  }
}
