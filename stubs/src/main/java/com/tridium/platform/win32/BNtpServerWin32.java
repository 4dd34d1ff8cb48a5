// Stand-in for the platform module's Windows NTP service (package absent): a Windows time server entry, "address,0xflags" (0x1 special poll interval, 0x2 fallback only, 0x4 symmetric active, 0x8 client).
package com.tridium.platform.win32;

import javax.baja.naming.SlotPath;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.platform.ntp.BNtpMode;
import com.tridium.platform.ntp.BNtpServer;

public class BNtpServerWin32
  extends BNtpServer
{
  public static final Property useSpecialPollInterval = newProperty(0, false, null);
  public static final Property fallbackOnly = newProperty(0, false, null);
  public static final Property peerMode = newProperty(0, BNtpMode.unspecified, null);

  public BNtpServerWin32() {}

  public boolean getUseSpecialPollInterval() { return getBoolean(useSpecialPollInterval); }
  public void setUseSpecialPollInterval(boolean v) { setBoolean(useSpecialPollInterval, v, null); }
  public boolean getFallbackOnly() { return getBoolean(fallbackOnly); }
  public void setFallbackOnly(boolean v) { setBoolean(fallbackOnly, v, null); }
  public BNtpMode getPeerMode() { return (BNtpMode)get(peerMode); }
  public void setPeerMode(BNtpMode v) { set(peerMode, v, null); }
  public void setAddress(String v) { setString(address, v, null); }

  /** The Windows time server entry of these settings. */
  public String getServerString(String address, boolean specialPoll, boolean fallback, BNtpMode mode)
  {
    int flags = (specialPoll ? 0x1 : 0) | (fallback ? 0x2 : 0)
      | (mode == BNtpMode.symmetricActive ? 0x4 : 0) | (mode == BNtpMode.client ? 0x8 : 0);
    return address + ",0x" + Integer.toHexString(flags);
  }

  public String getServerString() { return getServerString(getAddress(), getUseSpecialPollInterval(), getFallbackOnly(), getPeerMode()); }

  /** The slot name of an entry. */
  public String getPropertyName(String serverString) { return SlotPath.escape(serverString); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServerWin32.class);
}
