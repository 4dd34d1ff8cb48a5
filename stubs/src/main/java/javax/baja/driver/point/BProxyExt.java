// Stand-in for the host framework's driver proxy extension (driver module absent): read/write results and device status reach the parent point.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt
  extends BAbstractProxyExt
{
  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public boolean isDisabled() { return !getEnabled(); }

  /** The facets of the value in the device. */
  public static final Property deviceFacets = newProperty(0, javax.baja.sys.BFacets.NULL, null);
  public javax.baja.sys.BFacets getDeviceFacets() { return (javax.baja.sys.BFacets)get("deviceFacets"); }
  public void setDeviceFacets(javax.baja.sys.BFacets v) { set("deviceFacets", v, null); }

  /** The name of the network's tuning policy for the point. */
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  /** How the device value is converted for the point. */
  public static final Property conversion = newProperty(0, BDefaultProxyConversion.DEFAULT, null);
  public javax.baja.driver.point.conv.BProxyConversion getConversion() { return (javax.baja.driver.point.conv.BProxyConversion)get(conversion); }
  public void setConversion(javax.baja.driver.point.conv.BProxyConversion v) { set(conversion, v.getParent() == null ? v : v.newCopy(), null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  /** The tuning policy of the name in the network's "tuningPolicies" map, else a default policy. */
  public BTuningPolicy getTuningPolicy()
  {
    BDevice d = getDevice();
    javax.baja.sys.BValue map = d == null || d.getNetwork() == null ? null : d.getNetwork().get("tuningPolicies");
    return map instanceof BTuningPolicyMap ? ((BTuningPolicyMap)map).getPolicy(getTuningPolicyName()) : new BTuningPolicy();
  }

  /** The device extension above. */
  public javax.baja.driver.BDeviceExt getDeviceExt()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof javax.baja.driver.BDeviceExt) return (javax.baja.driver.BDeviceExt)p;
    return null;
  }

  /** The type of the device extension the proxy stands under. */
  public Type getDeviceExtType() { return BPointDeviceExt.TYPE; }

  /** Whether the point can be read only or also written. */
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  /** Whether the driver wants the point subscribed. */
  public boolean isSubscribedDesired() { return true; }

  /** Told when the point is subscribed: the driver starts reading its value. */
  public void readSubscribed(Context cx) throws Exception {}

  /** Told when the point is no longer subscribed. */
  public void readUnsubscribed(Context cx) throws Exception {}

  public void setStale(boolean stale, Context cx) { setStatus(BStatus.makeStale(getStatus(), stale)); }

  /** Drops the pending write value. */
  public void writeReset() throws Exception { writeValue = null; }

  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  public BStatusValue getWriteValue() { return writeValue; }
  public void setWriteValue(BStatusValue v) { writeValue = v; }
  public void setReadValue(BStatusValue v) { lastRead = v; showRead(v); }

  /** The last value read from the device, or null. */
  public BStatusValue getReadValue() { return lastRead; }

  /** The last value read, as a slot managers show. */
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new javax.baja.status.BStatusString(), null);
  private void showRead(BStatusValue v) { if (v != null) set(readValue, v.newCopy(), null); }

  /** The configuration cannot work, as for a missing licence: the proxy is in fault with the cause. */
  public void configFatal(String cause) { readFail(cause); }

  public void readOk(BStatusValue v) { lastRead = v; showRead(v); setFaultCause(""); updateStatus(); }
  public void readFail(String cause) { setFaultCause(cause); updateStatus(); }
  /** The write was made: the fault clears, and the value stands as read (a driver's own readOk is not called). */
  public void writeOk(BStatusValue v) { if (v != null) { lastRead = v; showRead(v); } setFaultCause(""); updateStatus(); }
  public void writeFail(String cause) { readFail(cause); }

  /** The facets of a proxy's tuningPolicyName slot. */
  public static final javax.baja.sys.BFacets TUNING_POLICY_NAME_FACETS = javax.baja.sys.BFacets.NULL;

  public boolean isFault() { return getStatus().isFault(); }

  /** Checks that the proxy's values are of the parent point's value type; a driver with values of its own checks them. */
  public void checkStatusValueTypes() {}

  /** Sends the write value to the device; true when a write was made. */
  public boolean write(Context cx) throws Exception { return false; }

  public void writeChanged(BStatusValue value)
  {
    writeValue = (BStatusValue)value.newCopy();
    if (!isRunning()) return;
    try
    {
      write(null);
    }
    catch (Exception e)
    {
      writeFail(String.valueOf(e));
    }
  }

  public void started() throws Exception { updateStatus(); }

  /** Status from the device (down), the last read or write (fault), else ok; copied into the point's out. */
  public void updateStatus()
  {
    BDevice d = getDevice();
    BStatus s = d != null && d.isDown() ? BStatus.down : getFaultCause().isEmpty() ? BStatus.ok : BStatus.fault;
    setStatus(s);
    BControlPoint pt = getParentPoint();
    if (pt == null) return;
    BStatusValue out = pt.getOutStatusValue();
    if (lastRead != null && !pt.isWritablePoint()) out.setValueValue(lastRead.getValueValue());
    out.setStatus(s);
  }

  private volatile BStatusValue lastRead;
  private volatile BStatusValue writeValue;
}
