/*
 * Adapter that presents one DHCP lease as a DeviceInfo, passing most values straight through and
 * choosing each port by the lease's secure-protocol flag.
 */
package com.tridium.provisioningNiagara.bootstrap;

import com.tridium.platform.tcpip.dhcpd.DhcpdLeaseSettings;

public class DhcpdLeaseSettingsDeviceInfo
  implements DeviceInfo
{
  private final DhcpdLeaseSettings dhcpdLeaseSettings;

  public DhcpdLeaseSettingsDeviceInfo(DhcpdLeaseSettings dhcpdLeaseSettings)
  {
    this.dhcpdLeaseSettings = dhcpdLeaseSettings;
  }

  @Override
  public String getHostName()
  {
    // The host name reported is the lease's IP address, not a resolved name.
    return dhcpdLeaseSettings.getIpAddress();
  }

  @Override
  public String getHostId()
  {
    return dhcpdLeaseSettings.getHostId();
  }

  @Override
  public Integer getPlatformPort()
  {
    // With usePlatforms true, platformsPort is returned even if platformPort is also set; with it
    // false, platformPort is returned.
    return dhcpdLeaseSettings.getUsePlatforms() ? dhcpdLeaseSettings.getPlatformsPort() : dhcpdLeaseSettings.getPlatformPort();
  }

  @Override
  public Boolean getUsePlatforms()
  {
    return dhcpdLeaseSettings.getUsePlatforms();
  }
  @Override
  public int getFoxPort()
  {
    return dhcpdLeaseSettings.getUseFoxs() ? dhcpdLeaseSettings.getFoxsPort() : dhcpdLeaseSettings.getFoxPort();
  }

  @Override
  public boolean getUseFoxs() {
    return dhcpdLeaseSettings.getUseFoxs();
  }

  @Override
  public String getStationName()
  {
    // A null station name becomes an empty string, so this method never returns null.
    return dhcpdLeaseSettings.getStationName() == null ? "" : dhcpdLeaseSettings.getStationName();
  }
}
