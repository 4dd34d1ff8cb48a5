// Stand-in for the host framework's driver network base (driver module absent): the root of a driver's devices, with a status.
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDeviceNetwork
  extends BComponent
  implements javax.baja.driver.ping.BIPingable, BIDeviceFolder
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /** The monitor that pings the network's devices. */
  public javax.baja.driver.ping.BPingMonitor getMonitor() { return monitor; }
  private final javax.baja.driver.ping.BPingMonitor monitor = new javax.baja.driver.ping.BPingMonitor();

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final javax.baja.sys.Action ping = newAction(0, null);
  public void ping() { invoke(ping, null, null); }
  public static final javax.baja.sys.Action upload = newAction(0, null);
  public static final javax.baja.sys.Action download = newAction(0, null);

  /** Checks that the network's link works; drivers call pingOk or pingFail. */
  public void doPing() throws Exception {}
  public void doUpload() {}
  public void doDownload() {}

  /** The network is down until a ping succeeds again. */
  public void pingOk() { setFaultCause(""); setStatus(BStatus.makeDown(getStatus(), false)); }
  public void pingFail(String cause) { setFaultCause(cause); setStatus(BStatus.makeDown(getStatus(), true)); }

  public boolean isDown() { return getStatus().isDown(); }
  public boolean isFault() { return getStatus().isFault(); }
  public boolean isDisabled() { return !getEnabled() || getStatus().isDisabled(); }
  public boolean isFatalFault() { return getStatus().isFault() && !getFaultCause().isEmpty(); }

  /** A network is its own network. */
  public BDeviceNetwork getNetwork() { return this; }

  /** The type of the folders that hold the network's devices. */
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  /** The types the network serves as. */
  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  /** The devices under the network, at any depth of its folders. */
  public BDevice[] getDevices()
  {
    java.util.List<BDevice> list = new java.util.ArrayList<>();
    collectDevices(this, list);
    return list.toArray(new BDevice[0]);
  }

  private static void collectDevices(javax.baja.sys.BComponent parent, java.util.List<BDevice> list)
  {
    for (javax.baja.sys.BComponent c : parent.getChildComponents())
    {
      if (c instanceof BDevice) list.add((BDevice)c);
      else if (!(c instanceof BDeviceNetwork)) collectDevices(c, list);
    }
  }

  /** The type of the network's devices. */
  public Type getDeviceType() { return BDevice.TYPE; }

  public javax.baja.log.Log getLog() { return javax.baja.log.Log.getLog(getLogger().getName()); }

  public java.util.logging.Logger getLogger() { return java.util.logging.Logger.getLogger(getType().getModule().getModuleName() + "." + getName()); }

  public void configFail(String cause)
  {
    setFaultCause(cause);
    setStatus(BStatus.makeFault(getStatus(), true));
  }

  public void configFatal(String cause) { configFail(cause); }

  /** The configuration is fine: the fault and its cause are cleared. */
  public void configOk()
  {
    setFaultCause("");
    setStatus(BStatus.makeFault(getStatus(), false));
  }

  /** A network whose driver names its own licence feature is put in fatal fault on start while that feature is not granted. */
  public Object fw(int type, Object a, Object b, Object c, Object d)
  {
    // 501 takes one licensed instance of the limit a names (null when within it, else the fault); 503 counts those taken
    if (type == 501 || type == 503)
    {
      String key = String.valueOf(a);
      if (type == 503) return licensed.getOrDefault(key, 0);
      String limit = licenseLimit(key);
      int n = licensed.merge(key, 1, Integer::sum);
      if (limit != null && (limit.equals("none") || n <= Integer.parseInt(limit))) return null;
      licensed.merge(key, -1, Integer::sum);
      return "over licence limit " + key;
    }
    if (type == FW_STARTED)
    {
      try
      {
        java.lang.reflect.Method m = getClass().getMethod("getLicenseFeature");
        if (javax.baja.license.Feature.class.isAssignableFrom(m.getReturnType())
            && !m.getDeclaringClass().getName().equals("com.tridium.ndriver.BNNetwork") && m.getDeclaringClass() != BDeviceNetwork.class
            && m.invoke(this) == null)
          configFatal("not licensed");
      }
      catch (NoSuchMethodException e)
      {
        // the driver names no licence feature
      }
      catch (ReflectiveOperationException e)
      {
        configFatal("not licensed");
      }
    }
    return super.fw(type, a, b, c, d);
  }

  /** The licence feature of the driver; the base names none. */
  public javax.baja.license.Feature getLicenseFeature() { return null; }

  /** The attribute of the network's licence feature, or null. */
  private String licenseLimit(String key)
  {
    try
    {
      Object f = getClass().getMethod("getLicenseFeature").invoke(this);
      return f instanceof javax.baja.license.Feature ? ((javax.baja.license.Feature)f).get(key) : null;
    }
    catch (ReflectiveOperationException e)
    {
      return null;
    }
  }

  private final java.util.Map<String, Integer> licensed = new java.util.concurrent.ConcurrentHashMap<>();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);
}
