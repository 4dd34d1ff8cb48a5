// Stand-in for the platform module's NTP service (package absent): whether the host synchronizes its clock over NTP, and from which servers.
package com.tridium.platform.ntp;

import com.tridium.platform.BPlatformService;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BNtpPlatformService
  extends BPlatformService
{
  public static final Property timeServers = newProperty(0, new BNtpServerVector(), null);

  public BNtpServerVector getTimeServers() { return (BNtpServerVector)get(timeServers); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpPlatformService.class);
}
