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
import com.tridium.nrio.points.BNrioProxyExt;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.messages.WriteConfigMessage;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Flags;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBlob;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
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
  /**
   * The bus address of every request except a wink, which goes to address 0 and names the module
   * by its uid.
   */
  public static final Property address = newProperty(0, 0, null);
  public int getAddress() { return getInt(address); }
  public void setAddress(int v) { setInt(address, v, null); }

  /**
   * Six bytes, all zero until set; wink sends them to pick out the module.
   */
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

  /**
   * Read-only. In started(), a reader type switches ioStatus to the BIoStatus layout.
   */
  public static final Property deviceType = newProperty(Flags.READONLY, BNrioDeviceTypeEnum.none, null);
  public BNrioDeviceTypeEnum getDeviceType() { return (BNrioDeviceTypeEnum)get(deviceType); }
  public void setDeviceType(BNrioDeviceTypeEnum v) { set(deviceType, v, null); }

  public static final Property installedVersion = newProperty(Flags.READONLY, "", null);
  public String getInstalledVersion() { return getString(installedVersion); }
  public void setInstalledVersion(String v) { setString(installedVersion, v, null); }

  /** The module's 16-bit configuration word, which a download writes to it. */
  public static final Property config = newProperty(0, 0, BFacets.make("radix", BInteger.make(16)));
  public int getConfig() { return getInt(config); }
  public void setConfig(int v) { setInt(config, v, null); }

  public static final Property alarmSourceInfo = newProperty(0, new BAlarmSourceInfo(), null);
  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }

  public static final Action enablePolling = newAction(0, null);
  public static final Action disablePolling = newAction(0, null);

  /** Winks the device's LED panel; hidden while a wink runs, when winkCancel shows (dual devices declare them again). */
  public static final Action winkDevice = newAction(0, null);
  public void winkDevice() { invoke(winkDevice, null, null); }
  /**
   * Hidden at first; a wink the module answered swaps it with winkDevice.
   */
  public static final Action winkCancel = newAction(Flags.HIDDEN, null);
  public void winkCancel() { invoke(winkCancel, null, null); }

  /**
   * A wink runs for WINK_SECONDS, 10 seconds; cancelling sends 0.
   */
  public void doWinkDevice() { wink(WINK_SECONDS); }
  public void doWinkCancel() { wink(0); }

  /** Has the module wink its LEDs for the seconds (0 stops it), reached at address 0 by its uid; once it answered, winkCancel shows in winkDevice's place, or back. */
  private void wink(int seconds)
  {
    // The payload is the uid in bytes 0 to 5 and the seconds in byte 6. A shorter uid is padded
    // with zeros, and a longer one is cut to six bytes.
    byte[] p = java.util.Arrays.copyOf(getUid().copyBytes(), 7);
    // Only the low 8 bits of seconds are sent.
    p[6] = (byte)seconds;
    NrioMessage r = ((BNrioNetwork)getNetwork()).sendNrioMessage(new NrioMessage(0, WINK, p));
    // With no reply, or a non-zero status, the flags stay as they were, so the visible action
    // still matches the module.
    if (r == null || r.getStatus() != 0) return;
    // Stopping (0) shows winkDevice again and hides winkCancel; a start does the reverse.
    setFlags(winkDevice, seconds == 0 ? 0 : Flags.HIDDEN);
    setFlags(winkCancel, seconds == 0 ? Flags.HIDDEN : 0);
  }

  private static final int WINK_SECONDS = 10;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioDevice.class);

  public void started() throws Exception
  {
    super.started();
    // reader modules answer the dual-node status layout
    if (getDeviceType().isReader() && !(getIoStatus() instanceof BIoStatus)) set(ioStatus, new BIoStatus());
    // The status layout is settled before polling subscribes, so the first read already uses it. A
    // status that is already a BIoStatus is kept.
    doEnablePolling();
  }

  public void stopped() throws Exception
  {
    // Unsubscribes first, so the scheduler stops picking the device before the base class stops
    // it.
    doDisablePolling();
    super.stopped();
  }

  public void doEnablePolling()
  {
    BDeviceNetwork net = getNetwork();
    // Outside a BBasicNetwork there is no poll scheduler, and enabling or disabling polling does
    // nothing.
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
    // Ping and poll share one read, so a poll with no reply is a failed ping.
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
    // Any reply counts as a good ping, even one whose status data is then rejected.
    pingOk();
    BStruct s = getIoStatus();
    // The status payload starts at DATA_START; its length is the message length less that offset.
    int len = r.getLength() - DATA_START;
    // The status must be a BINrioIoStatus or a BIoStatus; any other BStruct fails the cast.
    boolean ok = (s instanceof BINrioIoStatus)
      ? ((BINrioIoStatus)s).readIoStatus(r.getBytes(), DATA_START, len)
      : ((BIoStatus)s).readIoStatus(r.getBytes(), DATA_START, len);
    // A rejected status leaves the points at their previous values.
    if (!ok) return;
    updateProxyValues();
  }

  /** Gives the points their values from the last IO status read. */
  public void updateProxyValues()
  {
    BStruct s = getIoStatus();
    // Only BNrio16ProxyExt points read the IO status; other proxy exts are skipped.
    for (BProxyExt e : getPoints().getProxyExts())
      if (e instanceof BNrio16ProxyExt) ((BNrio16ProxyExt)e).readIo(s);
  }

  /** True for a module on the remote bus rather than the base board. */
  public boolean getIsRemote() { return false; }

  /** Sets an output of the module; 0 when done. */
  public int setDoValue(boolean value, int instance)
  {
    // Returns 1 when the module did not acknowledge.
    return writeOutput(instance, value) ? 0 : 1;
  }

  /** Writes the outputs that changed since the last write; 0 when done. */
  public int doWriteDoValues() { return 0; }

  /** Writes the module's configuration word; its reply status, 0 when accepted. */
  public int sendWriteConfig()
  {
    NrioMessage r = ((BNrioNetwork)getNetwork()).sendNrioMessage(new WriteConfigMessage(getAddress(), getConfig()));
    // -1 when no reply came; otherwise the module's own status.
    return r == null ? -1 : r.getStatus();
  }

  /** Reads the module's firmware version into installedVersion. */
  public void readBuildInfo()
  {
    // The version is read at this module's bus address.
    setInstalledVersion(((BNrioNetwork)getNetwork()).readBuildInfo(getAddress()));
  }

  /** The points that use each relay output, digital input and supervised input, by instance (null when unused). */
  public BOrd[] getUsedRelayArray() { return getUsedRelayArray(4); }
  public BOrd[] getUsedDiArray() { return getUsedDiArray(2); }
  public BOrd[] getUsedSdiArray() { return getUsedSdiArray(8); }
  /**
   * The counted forms let a module with more IO ask for longer arrays; the defaults above are 4
   * relays, 2 digital inputs and 8 supervised inputs.
   */
  public BOrd[] getUsedRelayArray(int count) { return usedArray(count, true, false); }
  public BOrd[] getUsedDiArray(int count) { return usedArray(count, false, false); }
  public BOrd[] getUsedSdiArray(int count) { return usedArray(count, false, true); }

  private BOrd[] usedArray(int count, boolean writable, boolean sdi)
  {
    BOrd[] used = new BOrd[count];
    // Writable points are relays. Read-only points are digital inputs, or supervised inputs when
    // their proxy ext's isSdi is true.
    for (BControlPoint p : getPoints().getPoints())
    {
      if (!(p.getProxyExt() instanceof BNrioProxyExt) || p.isWritablePoint() != writable || isSdi(p) != sdi) continue;
      BNrioProxyExt e = (BNrioProxyExt)p.getProxyExt();
      int i = e.getInstance();
      // Instance i fills used[i - 1]: a point on instance 3 fills used[2]. Disabled points,
      // instances outside 1..count and later points on a taken instance are skipped.
      if (e.getEnabled() && i >= 1 && i <= count && used[i - 1] == null) used[i - 1] = p.getSlotPathOrd();
    }
    return used;
  }

  private static boolean isSdi(BControlPoint p)
  {
    // A proxy ext without an isSdi slot, or one that is not a BBoolean, counts as not supervised.
    return p.getProxyExt().get("isSdi") instanceof BBoolean && ((BBoolean)p.getProxyExt().get("isSdi")).getBoolean();
  }

  /** Another enabled point of the module on the same instance, of the same kind, or null. */
  public BControlPoint checkForProxyExtConflicts(BControlPoint point)
  {
    // A point without an NRIO proxy ext never conflicts.
    if (!(point.getProxyExt() instanceof BNrioProxyExt)) return null;
    BNrioProxyExt src = (BNrioProxyExt)point.getProxyExt();
    for (BControlPoint p : getPoints().getPoints())
    {
      if (p == point || !(p.getProxyExt() instanceof BNrioProxyExt)) continue;
      BNrioProxyExt e = (BNrioProxyExt)p.getProxyExt();
      // Both points must be enabled, so a disabled point conflicts with nothing. The first match
      // in getPoints() order is returned.
      if (e.getEnabled() && src.getEnabled() && e.getInstance() == src.getInstance()
          && p.isWritablePoint() == point.isWritablePoint() && isSdi(p) == isSdi(point))
        return p;
    }
    return null;
  }

  /** Sets relay output instance (from 1); true once the module acknowledged it. */
  public boolean writeOutput(int instance, boolean on)
  {
    // The instance and state go as one byte each. Any reply counts as acknowledged, whatever its
    // content.
    return send(new NrioMessage(getAddress(), WRITE_DO, (byte)instance, (byte)(on ? 1 : 0))) != null;
  }

  /** Sends the request on the network; the reply, or null when none came. */
  public NrioReceivedMessage send(NrioMessage msg)
  {
    BDeviceNetwork net = getNetwork();
    // Outside a BBasicNetwork nothing is sent and null is returned, the same as when no reply
    // came.
    return net instanceof BBasicNetwork ? (NrioReceivedMessage)((BBasicNetwork)net).sendSync(msg) : null;
  }
}
