package com.tridium.nrio;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.nrio.components.BINrioIoStatus;
import com.tridium.nrio.components.BIoStatus;
import com.tridium.nrio.components.BNrio16Status;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;
import com.tridium.nrio.messages.NrioReceivedMessage;
import com.tridium.nrio.points.BNrio16ProxyExt;
import com.tridium.nrio.points.BNrioPointDeviceExt;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNrioDevice is a module on the NRIO bus: polled for its IO status, which fills ioStatus and the
 * input points, and written for its outputs.
 */
@NiagaraType
@NiagaraProperty(name = "address", type = "int", defaultValue = "0")
@NiagaraProperty(name = "uid", type = "BBlob", defaultValue = "BBlob.make(new byte[6])")
@NiagaraProperty(name = "availableVersion", type = "String", defaultValue = "")
@NiagaraProperty(name = "points", type = "BNrioPointDeviceExt", defaultValue = "new BNrioPointDeviceExt()")
@NiagaraProperty(name = "ioStatus", type = "BStruct", defaultValue = "new BNrio16Status()")
@NiagaraAction(name = "enablePolling")
@NiagaraAction(name = "disablePolling")
public class BNrioDevice
  extends BDevice
  implements BIBasicPollable, NrioMessageConst
{
  public static final Property address = newProperty(0, 0, null);
  public int getAddress() { return getInt(address); }
  public void setAddress(int v) { setInt(address, v, null); }

  public static final Property uid = newProperty(0, BBlob.make(new byte[6]), null);
  public BBlob getUid() { return (BBlob)get(uid); }
  public void setUid(BBlob v) { set(uid, v, null); }

  public static final Property availableVersion = newProperty(0, "", null);
  public String getAvailableVersion() { return getString(availableVersion); }
  public void setAvailableVersion(String v) { setString(availableVersion, v, null); }

  public static final Property points = newProperty(0, new BNrioPointDeviceExt(), null);
  public BNrioPointDeviceExt getPoints() { return (BNrioPointDeviceExt)get(points); }

  public static final Property ioStatus = newProperty(0, new BNrio16Status(), null);
  public BStruct getIoStatus() { return (BStruct)get(ioStatus); }

  public static final Action enablePolling = newAction(0, null);
  public static final Action disablePolling = newAction(0, null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioDevice.class);

  public void started() throws Exception
  {
    super.started();
    doEnablePolling();
  }

  public void stopped() throws Exception
  {
    doDisablePolling();
    super.stopped();
  }

  public void doEnablePolling()
  {
    BDeviceNetwork net = getNetwork();
    if (net instanceof BBasicNetwork) ((BBasicNetwork)net).getPollScheduler().subscribe(this);
  }

  public void doDisablePolling()
  {
    BDeviceNetwork net = getNetwork();
    if (net instanceof BBasicNetwork) ((BBasicNetwork)net).getPollScheduler().unsubscribe(this);
  }

  /** The IO status read doubles as the ping. */
  public void doPing()
  {
    poll();
  }

  /**
   * Reads the IO status: no reply fails the ping, an accepted reply updates ioStatus and the
   * input points.
   */
  public void poll()
  {
    NrioReceivedMessage r = send(new NrioMessage(getAddress(), READ_IO_STATUS));
    if (r == null)
    {
      pingFail("no response");
      return;
    }
    pingOk();
    BStruct s = getIoStatus();
    int len = r.getLength() - DATA_START;
    boolean ok = (s instanceof BINrioIoStatus)
      ? ((BINrioIoStatus)s).readIoStatus(r.getBytes(), DATA_START, len)
      : ((BIoStatus)s).readIoStatus(r.getBytes(), DATA_START, len);
    if (!ok) return;
    for (BProxyExt e : getPoints().getProxyExts())
      if (e instanceof BNrio16ProxyExt) ((BNrio16ProxyExt)e).readIo(s);
  }

  /** Sets relay output instance (from 1); true once the module acknowledged it. */
  public boolean writeOutput(int instance, boolean on)
  {
    return send(new NrioMessage(getAddress(), WRITE_DO, (byte)instance, (byte)(on ? 1 : 0))) != null;
  }

  /** Sends the request on the network; the reply, or null when none came. */
  public NrioReceivedMessage send(NrioMessage msg)
  {
    BDeviceNetwork net = getNetwork();
    return net instanceof BBasicNetwork ? (NrioReceivedMessage)((BBasicNetwork)net).sendSync(msg) : null;
  }
}
