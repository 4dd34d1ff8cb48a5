// Stand-in for the platform module's NTP service (package absent): the time sources of an NTP service, in ntp.conf order.
package com.tridium.platform.ntp;

import javax.baja.sys.BVector;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNtpServerList
  extends BVector
{
  /** Replaces the servers with those of the given ntp.conf lines. */
  public void sync(String[] serverLines)
  {
    removeAll();
    for (int i = 0; i < serverLines.length; ++i) add("server" + i, new BNtpServer(serverLines[i]));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServerList.class);
}
