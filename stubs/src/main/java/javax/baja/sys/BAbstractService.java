// Stand-in for the host framework's base class of station services (the framework core is absent).
package javax.baja.sys;

public abstract class BAbstractService
  extends BComponent
  implements BIService
{
  public static final Property enabled = newProperty(0, true, null);

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, javax.baja.status.BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);

  public javax.baja.status.BStatus getStatus() { return (javax.baja.status.BStatus)get(status); }
  public void setStatus(javax.baja.status.BStatus v) { set(status, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /** Puts the service in fault for a configuration error. */
  public void configFatal(String cause)
  {
    setFaultCause(cause);
    setStatus(javax.baja.status.BStatus.makeFault(getStatus(), true));
  }

  /** Clears a configuration fault. */
  public void configOk()
  {
    setFaultCause("");
    setStatus(javax.baja.status.BStatus.makeFault(getStatus(), false));
  }

  public boolean getEnabled() { return getBoolean(enabled); }
  public boolean isDisabled() { return !getEnabled(); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /** Puts the service in fault for a failure of its configuration. */
  public void configFail(String cause) { configFatal(cause); }

  /** The status follows the enabled property. */
  public void updateStatus() { setStatus(javax.baja.status.BStatus.makeDisabled(getStatus(), !getEnabled())); }

  /** True when the service completes whenServiceStarted itself, after serviceStarted returns. */
  public boolean completesStarted() { return false; }

  /** Completes once the service has started. */
  public java.util.concurrent.CompletableFuture<Void> whenServiceStarted() { return started; }

  public Type[] getServiceTypes() { return new Type[] { getType() }; }
  public void serviceStarted() throws Exception {}
  public void serviceStopped() throws Exception {}
  public boolean isServiceEnabled() { return getEnabled(); }

  /**
   * Running, enabled, not in fault, and licensed: a service whose getLicenseFeature() answers a
   * licence Feature is operational only while the licence manager grants that feature.
   */
  public boolean isOperational()
  {
    if (!isRunning() || !getEnabled() || getStatus().isFault()) return false;
    try
    {
      java.lang.reflect.Method m = getClass().getMethod("getLicenseFeature");
      return m.getDeclaringClass() == BAbstractService.class || m.getReturnType() != javax.baja.license.Feature.class || m.invoke(this) != null;
    }
    catch (NoSuchMethodException e) { return true; }
    catch (ReflectiveOperationException e) { return false; }
  }

  public static final Type TYPE = Sys.loadType(BAbstractService.class);

  /**
   * The licence feature the service needs, none here; a service that answers a Feature needs it
   * granted to be operational (platform services name theirs as text, so the base answers Object).
   */
  public Object getLicenseFeature() { return null; }

  /** Called while running when the enabled property turns on. */
  protected void enabled() {}

  /** Called while running when the enabled property turns off. */
  protected void disabled() {}

  public Object fw(int x, Object a, Object b, Object c, Object d)
  {
    if (x == FW_CHANGED && a == enabled)
    {
      if (getEnabled()) enabled(); else disabled();
    }
    return super.fw(x, a, b, c, d);
  }

  private final java.util.concurrent.CompletableFuture<Void> started = java.util.concurrent.CompletableFuture.completedFuture(null);

  /** True while the service stands in a configuration fault. */
  public boolean isFatalFault() { return getStatus().isFault(); }
}
