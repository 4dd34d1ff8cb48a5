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

  /** The device extension above the descriptor, or null. */
  public javax.baja.driver.BDeviceExt getDeviceExt()
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof javax.baja.driver.BDeviceExt) return (javax.baja.driver.BDeviceExt)p;
    return null;
  }

  /** The device above the descriptor, or null. */
  public javax.baja.driver.BDevice getDevice()
  {
    for (javax.baja.sys.BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof javax.baja.driver.BDevice) return (javax.baja.driver.BDevice)p;
    return null;
  }

  /** True while the descriptor stands in a configuration fault: the stand-in's descriptors have none. */
  public boolean isFatalFault() { return false; }

  /** Disabled, in a configuration fault, or under a device that is down or disabled. */
  public boolean isUnoperational()
  {
    javax.baja.driver.BDevice d = getDevice();
    return isDisabled() || (d != null && (d.getStatus().isDown() || d.getStatus().isDisabled()));
  }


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
    if (getDeviceExt() instanceof BDescriptorDeviceExt) ((BDescriptorDeviceExt)getDeviceExt()).executeOk();
  }

  public void executeFail(String cause)
  {
    set(lastFailure, BAbsTime.now(), null);
    setFaultCause(cause == null ? "failed" : cause);
    setState(BDescriptorState.idle);
    updateStatus();
  }

  public void executeFail(Throwable cause)
  {
    executeFail(String.valueOf(cause));
    if (getDeviceExt() instanceof BDescriptorDeviceExt) ((BDescriptorDeviceExt)getDeviceExt()).executeFail(cause);
  }

  /** Disabled, fault while a fault cause is set, else ok. */
  public void updateStatus()
  {
    setStatus(isDisabled() ? BStatus.disabled : getFaultCause().isEmpty() ? BStatus.ok : BStatus.fault);
  }
}
