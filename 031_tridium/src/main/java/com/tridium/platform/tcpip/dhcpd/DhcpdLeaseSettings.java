package com.tridium.platform.tcpip.dhcpd;

/**
 * Holds the settings of a single client lease of the Dhcp server.
 */
public class DhcpdLeaseSettings 
{
  /**
   * The constructor is package-private, so leases are only built and filled in from inside this
   * package. Fields stay null, 0 or false until a setter runs.
   */
  DhcpdLeaseSettings() {}
  
  /**
   * The IPv4 Address used with this lease.
   */
  public String getIpAddress() { return ipAddress; }
  
  /**
   * The subnet used for the adapter, kept apart from the IP address.
   */
  public String getSubnet() { return subnet; } 

  /**
   * Holds the client hardware address string as it was parsed. The format is not checked here.
   */
  public String getMacAddress() { return macAddress; }
  
  public String getHostId() { return hostId; }
  
  /**
   * A value of 0 means the port was never set.
   */
  public int getPlatformPort() { return platformPort; }
  
  /**
   * This is the secure counterpart of the platform port. Which of the two applies depends on the
   * usePlatforms flag.
   */
  public int getPlatformsPort() { return platformsPort; }  
  
  public boolean getUsePlatforms() { return usePlatforms; } 
  
  /**
   * A value of 0 means the port was never set.
   */
  public int getFoxPort() { return foxPort; }
  
  /**
   * This is the secure counterpart of the fox port. Which of the two applies depends on the
   * useFoxs flag.
   */
  public int getFoxsPort() { return foxsPort; }
  
  public boolean getUseFoxs() { return useFoxs; }
  
  public String getStationName() { return stationName; }
  
  /**
   * Flags this lease so that it is skipped. The flag is left out of toString().
   */
  public boolean getIgnoreLease() { return ignoreLease; }
  
  //region Setters
  
  void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
  
  /**
   * The subnet is stored separately and is not taken from the IP address.
   */
  void setSubnet(String subnet) { this.subnet = subnet; } 

  void setMacAddress(String macAddress) { this.macAddress = macAddress; }
  
  void setHostId(String hostId) { this.hostId = hostId; }  
  
  void setPlatformPort(int platformPort) { this.platformPort = platformPort; }
  
  void setPlatformsPort(int platformsPort) { this.platformsPort = platformsPort; }
  
  void setUsePlatforms(boolean usePlatforms) { this.usePlatforms = usePlatforms; }
  
  void setFoxPort(int foxPort) { this.foxPort = foxPort; }
  
  void setFoxsPort(int foxsPort) { this.foxsPort = foxsPort; }
  
  void setUseFoxs(boolean useFoxs) { this.useFoxs = useFoxs; }
  
  void setStationName(String stationName) { this.stationName = stationName; }
  
  void setIgnoreLease(boolean ignoreLease) { this.ignoreLease = ignoreLease; }
  
  //endregion Setters
  
  @Override
  public String toString()
  {
    // Unset string fields print as "null" here, and unset ports print as 0. The ignoreLease flag
    // is not included in this output.
    return String.format("ipAddress: %s, subnet: %s, macAddress: %s, hostId: %s, " +
                         "platformPort: %d, platformsPort: %d, usePlatforms: %b, " +
                         "foxPort: %d, foxsPort: %d, useFoxs: %b, stationName: %s", 
                         ipAddress, subnet, macAddress, hostId,
                         platformPort, platformsPort, usePlatforms,  
                         foxPort, foxsPort, useFoxs, stationName);
  }
  
  /**
   * The IPv4 Address used with this lease.
   */
  private String ipAddress;
  
  /**
   * The subnet used for the adapter, kept apart from the IP address.
   */
  private String subnet;
  
  private String macAddress;
  
  private String hostId;
  
  private int platformPort;
  
  private int platformsPort;  
  
  private boolean usePlatforms;
  
  private int foxPort;
  
  private int foxsPort;
  
  private boolean useFoxs;
  
  private String stationName;
  
  private boolean ignoreLease;
}
