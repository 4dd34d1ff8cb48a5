package com.tridium.nrio.components;

import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.enums.BNrioDeviceTypeEnum;
import com.tridium.nrio.messages.NrioMessage;
import com.tridium.nrio.messages.NrioMessageConst;

import java.util.Arrays;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A module found on the bus by a learn job: its address, kind, uid, firmware version and the
 * station device that uses it (empty when none does).
 */
@NiagaraType
@NiagaraProperty(name = "address", type = "int", defaultValue = "0")
@NiagaraProperty(name = "deviceType", type = "BNrioDeviceTypeEnum", defaultValue = "BNrioDeviceTypeEnum.none")
@NiagaraProperty(name = "uid", type = "BBlob", defaultValue = "BBlob.make(new byte[6])")
@NiagaraProperty(name = "version", type = "String", defaultValue = "")
@NiagaraProperty(name = "usedBy", type = "String", defaultValue = "")
public class BNrioLearnDeviceEntry
  extends BComponent
{
  public static final Property address = newProperty(0, 0, null);
  public int getAddress() { return getInt(address); }
  public void setAddress(int v) { setInt(address, v, null); }

  public static final Property deviceType = newProperty(0, BNrioDeviceTypeEnum.none, null);
  public BNrioDeviceTypeEnum getDeviceType() { return (BNrioDeviceTypeEnum)get(deviceType); }
  public void setDeviceType(BNrioDeviceTypeEnum v) { set(deviceType, v, null); }

  /**
   * Six bytes, the uid length the wink and set-address payloads copy.
   */
  public static final Property uid = newProperty(0, BBlob.make(new byte[6]), null);
  public BBlob getUid() { return (BBlob)get(uid); }
  public void setUid(BBlob v) { set(uid, v, null); }

  public static final Property version = newProperty(0, "", null);
  public String getVersion() { return getString(version); }
  public void setVersion(String v) { setString(version, v, null); }

  public static final Property usedBy = newProperty(0, "", null);
  public String getUsedBy() { return getString(usedBy); }
  public void setUsedBy(String v) { setString(usedBy, v, null); }

  /** True when the module can be matched to the station device: the same kind, and the device is down (its module gone). */
  public boolean isMatchable(com.tridium.nrio.BNrioDevice d)
  {
    // A down station device has lost its module, so a learned module of the same kind may take its
    // place.
    return getDeviceType().equals(d.getDeviceType()) && d.getStatus().isDown();
  }

  /**
   * Winks the module's LEDs, or stops a wink that runs: having no address yet, the module is
   * reached at address 0 by its uid.
   */
  public void doWinkDevice(BNrioNetwork network, Context cx)
  {
    // The payload is the six uid bytes followed by one duration byte; copyOf zero-pads a shorter
    // uid and cuts a longer one to fit.
    byte[] p = Arrays.copyOf(getUid().copyBytes(), 7);
    // A duration of 0 stops a running wink; otherwise the module winks for WINK_SECONDS.
    p[6] = (byte)(isWinkActive() ? 0 : WINK_SECONDS);
    NrioMessage r = network.sendNrioMessage(new NrioMessage(0, NrioMessageConst.WINK, p));
    // Wink state changes only on a status-0 reply. Example: ticks 5000 gives winkEnd 15000, so
    // isWinkActive holds for 10 s.
    if (r != null && r.getStatus() == 0) winkEnd = p[6] == 0 ? 0 : Clock.ticks() + 1000L * WINK_SECONDS;
  }

  /** True while the module winks. */
  public boolean isWinkActive() { return Clock.ticks() < winkEnd; }

  private static final int WINK_SECONDS = 10;
  /**
   * Volatile so isWinkActive on another thread sees the end time set by doWinkDevice.
   */
  private volatile long winkEnd;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioLearnDeviceEntry.class);
}
