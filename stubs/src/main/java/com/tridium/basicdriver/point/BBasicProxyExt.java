// Stand-in for the host framework's basic driver proxy extension (driver module absent): subscribed proxies of one poll group code are polled together by the network's scheduler; reads are converted, writes go to doWrite.
package com.tridium.basicdriver.point;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.point.conv.BLinearConversion;
import javax.baja.driver.util.BIPollable;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.util.BBasicPollGroup;

public abstract class BBasicProxyExt
  extends BProxyExt
{
  public static final Property conversion = newProperty(0, new BLinearConversion(), null);
  public BLinearConversion getConversion() { return (BLinearConversion)get(conversion); }
  public void setConversion(BLinearConversion v) { set(conversion, v, null); }

  /** The last value read from the device. */
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);
  public BStatusValue getReadValue() { return (BStatusValue)get(readValue); }

  /** The last value written to the device. */
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, new BStatusNumeric(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicProxyExt.class);

  /** Proxies with equal codes are polled together. */
  public abstract Object getPollGroupCode();

  /** The type of the poll group made for this proxy's code. */
  public abstract Type getPollGroupType();

  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  public BDeviceNetwork getNetwork() { return getDevice() == null ? null : getDevice().getNetwork(); }

  /** Sends the value to the device. */
  public void doWrite(BStatusValue out) {}

  public boolean write(Context cx)
  {
    BStatusValue v = getWriteValue();
    if (v == null) return false;
    set(writeValue, v.newCopy(), null);
    doWrite(v);
    return true;
  }

  /** A numeric read passes through the conversion; the read value takes the point's value type. */
  public void readOk(BStatusValue v)
  {
    BStatusValue r = (BStatusValue)v.newCopy();
    if (r instanceof BStatusNumeric)
      ((BStatusNumeric)r).setValue(getConversion().convert(((BStatusNumeric)r).getValue()));
    set(readValue, r, null);
    super.readOk(r);
  }

  public void started() throws Exception
  {
    BControlPoint p = getParentPoint();
    if (p != null && p.getOutStatusValue().getClass() != getReadValue().getClass())
      set(readValue, p.getOutStatusValue().newCopy(), null);
    super.started();
  }

  public void readSubscribed(Context cx) throws Exception
  {
    if (!(getNetwork() instanceof BBasicNetwork)) return;
    BBasicNetwork net = (BBasicNetwork)getNetwork();
    List<Object> key = Arrays.asList(net, getPollGroupCode());
    synchronized (groups)
    {
      BBasicPollGroup g = groups.get(key);
      if (g == null)
      {
        g = (BBasicPollGroup)getPollGroupType().getInstance();
        groups.put(key, g);
      }
      g.addProxyExt(this);
      if (g instanceof BIPollable) net.getPollScheduler().subscribe((BIPollable)g);
      groupKey = key;
    }
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
    synchronized (groups)
    {
      BBasicPollGroup g = groupKey == null ? null : groups.get(groupKey);
      if (g != null && g.removeProxyExt(this))
      {
        groups.remove(groupKey);
        if (g instanceof BIPollable) ((BBasicNetwork)groupKey.get(0)).getPollScheduler().unsubscribe((BIPollable)g);
      }
      groupKey = null;
    }
  }

  private static final Map<List<Object>, BBasicPollGroup> groups = new HashMap<>();
  private List<Object> groupKey;
}
