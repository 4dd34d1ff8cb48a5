package com.tridium.nvideo;

import com.tridium.ndriver.BNDevice;
import com.tridium.nvideo.datatypes.BNullVideoDeviceId;
import com.tridium.nvideo.datatypes.BVideoDeviceId;
import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingHealth;
import javax.baja.sys.BComplex;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The base of the video devices (DVRs, cameras, displays and recording servers) of a video network.
 */
public abstract class BVideoDevice
  extends BNDevice
  implements BIPingable
{
  /**
   * Health is read-only and transient, so it is neither edited nor saved.
   */
  public static final Property health = newProperty(Flags.READONLY | Flags.TRANSIENT, new BPingHealth(), null);
  public BPingHealth getHealth() { return (BPingHealth)get(health); }

  public static final Property alarmSourceInfo = newProperty(0, new BAlarmSourceInfo(), null);
  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }

  public static final Property videoDeviceId = newProperty(0, new BNullVideoDeviceId(), null);
  /**
   * This looks the value up by the property name "videoDeviceId"; the name must stay equal to the
   * property's.
   */
  public BVideoDeviceId getVideoDeviceId() { return (BVideoDeviceId)get("videoDeviceId"); }
  public void setVideoDeviceId(BVideoDeviceId v) { set("videoDeviceId", v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVideoDevice.class);

  /**
   * Devices of this kind are accepted only under a BVideoNetwork.
   */
  public Type getNetworkType() { return BVideoNetwork.TYPE; }

  /** The video network above, at any depth. */
  public BVideoNetwork vnetwork()
  {
    // This walks every ancestor, so devices in nested folders still find their network. It gives
    // null when there is no video network above.
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BVideoNetwork) return (BVideoNetwork)p;
    return null;
  }
}
