package com.tridium.provisioningNiagara.bootstrap;

/**
 * What a discovery step learned of a device: its host, host id, and the platform and fox ports
 * and whether they are secure.
 */
public interface DeviceInfo
{
  String getHostName();

  String getHostId();

  /**
   * A null here, or from getUsePlatforms(), leaves the station's current setting unchanged.
   */
  Integer getPlatformPort();

  Boolean getUsePlatforms();

  int getFoxPort();

  boolean getUseFoxs();

  String getStationName();
}
