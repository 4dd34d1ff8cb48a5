/*
 * Holds the wifi platform service's configuration and status as typed slots on one component,
 * covering the station adapter, two wired adapters, the soft access point, hostapd values and DHCP
 * server values. Each property appears twice: once in the annotation block and once as a static
 * Property built by newProperty with the same flags and default. Every getter reads its slot and
 * every setter writes it with a null context. The platform service reads the station adapter name
 * and the supplicant network block vector from here when it pushes settings to the host. Two
 * helper methods build text from the current slot values: a channel line and a multi-line address
 * dump.
 */
package com.tridium.platwifi;

import com.tridium.platform.tcpip.dhcpd.BDhcpdHostSettings;
import com.tridium.platwifi.status.BWifiSupplicantStateEnum;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWifiSettings is the config and status holder component
 * of the wifi platform service.
 */
@NiagaraType
@NiagaraProperties(
{
  // Each annotation's name, flags and default is repeated by a static Property field later in the
  // class, and the two must be kept in agreement when either is edited; for example staAdapterName
  // defaults to "Unknown" in both places, and netCfgFilepath uses flags 7 in both.
  @NiagaraProperty(
    name = "monitorData",
    type = "BWifiMonitorData",
    defaultValue = "new BWifiMonitorData()",
    flags = 3
  ),
  // Status
  @NiagaraProperty(
    name = "wifiEnabled",
    type = "boolean",
    defaultValue = "false",
    flags = 3
  ),
  /* Station network settings */
  @NiagaraProperty(
    name = "staAdapterName",
    type = "String",
    defaultValue = "Unknown",
    flags = 3
  ),
  @NiagaraProperty(
    name = "supplicantNetworkBlocks",
    type = "BSupplicantNetBlockVector",
    defaultValue = "new BSupplicantNetBlockVector()",
    flags = 3
  ),
  @NiagaraProperty(
    name = "staWpaSupplicantState",
    type = "BWifiSupplicantStateEnum",
    defaultValue = "BWifiSupplicantStateEnum.unknown",
    flags = 3
  ),

  @NiagaraProperty(
    name = "staCurrentNetworkSsid",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "staCurrentNetworkAddress",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "staCurrentNetworkIpAddress",
    type = "String",
    defaultValue = "",
    flags = 3
  ),

  @NiagaraProperty(
    name = "staSwitchDefaultGateway",
    type = "boolean",
    defaultValue = "false",
    flags = 3
  ),

  /* Ethernet adapter network settings */
  @NiagaraProperty(name = "en0AdapterIp",      type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "en0AdapterNetmask", type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "en1AdapterIp",      type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "en1AdapterNetmask", type = "String", defaultValue = "", flags = 3),

  /* Wifi Soft Access Point settings */
  @NiagaraProperty(
    name = "sapAdapterName",
    type = "String",
    defaultValue = "Unknown",
    flags = 3
  ),
  @NiagaraProperty(name = "sapAdapterIp",           type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "sapAdapterNetmask",      type = "String", defaultValue = "", flags = 3),
  // hostapd settings
  @NiagaraProperty(name = "countryCode",            type = "String", defaultValue = "US", flags = 3),
  @NiagaraProperty(name = "sapSsid",                type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "ignoreBroadcastSsid",    type = "int",    defaultValue = "0", flags = 3),
  @NiagaraProperty(name = "sapWpaPsk",              type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "sapWpaPassphrase",       type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(name = "sapChannel",             type = "int",    defaultValue = "0", flags = 3),
  @NiagaraProperty(
    name = "sapHwMode",               
    type = "BHapdHwModeEnum",
    defaultValue = "BHapdHwModeEnum.ieee802_11g",
    flags = 3
  ),
  @NiagaraProperty(
    name = "sapFreqBand",
    type = "BWifiFreqBandEnum",
    defaultValue = "BWifiFreqBandEnum.band24",
    flags = 3
  ),
  @NiagaraProperty(
    name = "sapHtCapab",              
    type = "BHtCapabilityEnum",
    defaultValue = "BHtCapabilityEnum.ht20",
    flags = 3
  ),
  @NiagaraProperty(name = "sapWpa",                 type = "int",    defaultValue = "0", flags = 3),
  @NiagaraProperty(name = "sapWpaKeyMgmt",          type = "String", defaultValue = "unknown", flags = 3),
  @NiagaraProperty(name = "sapWpaPairwise",         type = "String", defaultValue = "unknown", flags = 3),
  @NiagaraProperty(name = "sapTimeout",             type = "int",    defaultValue = "0", flags = 3),

  // DHCPD server settings
  @NiagaraProperty(
    name = "netCfgFilepath",
    type = "String",
    defaultValue = "",
    flags = 7
  ),
  @NiagaraProperty(name = "useWhitelist", type = "boolean", defaultValue = "false", flags = 3),
  @NiagaraProperty(name = "whitelistFilepath", type = "String", defaultValue = "", flags = 3),
  @NiagaraProperty(
    name = "dhcpdHostSettings",
    type = "BDhcpdHostSettings",
    defaultValue = "new BDhcpdHostSettings()",
    flags = 7
  )
})

public class BWifiSettings
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /**
   * MonitorData holds the monitor data of the wireless adapter.
   *
   */
  public BWifiMonitorData getMonitorData()
  {
    // The cast is sound because both the slot's default and the setter's parameter are
    // BWifiMonitorData, so the slot holds no other type through these accessors.
    return (BWifiMonitorData)get(monitorData);
  }

  // Replaces the whole monitor data child in one set call; individual fields of the existing child
  // are not merged into the new one.
  public void setMonitorData(BWifiMonitorData c)
  {
    set(monitorData, c, null);
  }

  /** Slot for the <code>monitorData</code> property. */
  public static final Property monitorData = newProperty(3, new BWifiMonitorData(), null);


  /**
   * Wireless adapter enable/disable state. [default=false]
   *
   */
  public boolean getWifiEnabled()
  {
    // Reads the slot as a primitive boolean, which is false until a setter or a load changes it.
    return getBoolean(wifiEnabled);
  }

  public void setWifiEnabled(boolean v)
  {
    setBoolean(wifiEnabled, v, null);
  }

  /** Slot for the <code>wifiEnabled</code> property. */
  public static final Property wifiEnabled = newProperty(3, false, null);


  // BWifiPlatformService passes this string unchanged as the adapter argument of each native set
  // call while saving network blocks, so until it is set those calls receive the default
  // "Unknown".
  public String getStaAdapterName()
  {
    return getString(staAdapterName);
  }

  public void setStaAdapterName(String v)
  {
    setString(staAdapterName, v, null);
  }

  /** Slot for the <code>staAdapterName</code> property. */
  public static final Property staAdapterName = newProperty(3, "Unknown", null);


  /**
   * Get the supplicant network blocks.
   *
   */
  public BSupplicantNetBlockVector getSupplicantNetworkBlocks()
  {
    // When the service saves, it walks this vector's properties and, for each child that is a
    // BSupplicantNetBlock, sends that block's ssid, broadcast flag, priority and pre-shared key to
    // the host for the adapter named by staAdapterName.
    return (BSupplicantNetBlockVector)get(supplicantNetworkBlocks);
  }

  public void setSupplicantNetworkBlocks(BSupplicantNetBlockVector c)
  {
    set(supplicantNetworkBlocks, c, null);
  }

  /** Slot for the <code>supplicantNetworkBlocks</code> property. */
  public static final Property supplicantNetworkBlocks = newProperty(3, new BSupplicantNetBlockVector(), null);


  public BWifiSupplicantStateEnum getStaWpaSupplicantState()
  {
    // The default is the enum's unknown value, so a reader can tell a state that was never written
    // from any state reported later.
    return (BWifiSupplicantStateEnum)get(staWpaSupplicantState);
  }

  public void setStaWpaSupplicantState(BWifiSupplicantStateEnum v)
  {
    set(staWpaSupplicantState, v, null);
  }

  /** Slot for the <code>staWpaSupplicantState</code> property. */
  public static final Property staWpaSupplicantState = newProperty(3, BWifiSupplicantStateEnum.unknown, null);


  // The three staCurrentNetwork strings start empty, so an empty value can mean either that the
  // slot was never written or that an empty string was stored; nothing in this class tells the two
  // apart.
  public String getStaCurrentNetworkSsid()
  {
    return getString(staCurrentNetworkSsid);
  }

  public void setStaCurrentNetworkSsid(String v)
  {
    setString(staCurrentNetworkSsid, v, null);
  }

  /** Slot for the <code>staCurrentNetworkSsid</code> property. */
  public static final Property staCurrentNetworkSsid = newProperty(3, "", null);


  public String getStaCurrentNetworkAddress()
  {
    return getString(staCurrentNetworkAddress);
  }

  public void setStaCurrentNetworkAddress(String v)
  {
    setString(staCurrentNetworkAddress, v, null);
  }

  /** Slot for the <code>staCurrentNetworkAddress</code> property. */
  public static final Property staCurrentNetworkAddress = newProperty(3, "", null);


  public String getStaCurrentNetworkIpAddress()
  {
    return getString(staCurrentNetworkIpAddress);
  }

  public void setStaCurrentNetworkIpAddress(String v)
  {
    setString(staCurrentNetworkIpAddress, v, null);
  }

  /** Slot for the <code>staCurrentNetworkIpAddress</code> property. */
  public static final Property staCurrentNetworkIpAddress = newProperty(3, "", null);


  // Plain boolean slot, false by default; this class stores the choice and does not act on it.
  public boolean getStaSwitchDefaultGateway()
  {
    return getBoolean(staSwitchDefaultGateway);
  }

  public void setStaSwitchDefaultGateway(boolean v)
  {
    setBoolean(staSwitchDefaultGateway, v, null);
  }

  /** Slot for the <code>staSwitchDefaultGateway</code> property. */
  public static final Property staSwitchDefaultGateway = newProperty(3, false, null);


  // The en0 and en1 address and netmask strings feed the first four lines of adapterSettingsDebug
  // and default to empty, which shows there as a label with nothing after the colon.
  public String getEn0AdapterIp()
  {
    return getString(en0AdapterIp);
  }

  public void setEn0AdapterIp(String v)
  {
    setString(en0AdapterIp, v, null);
  }

  /** Slot for the <code>en0AdapterIp</code> property. */
  public static final Property en0AdapterIp = newProperty(3, "", null);


  public String getEn0AdapterNetmask()
  {
    return getString(en0AdapterNetmask);
  }

  public void setEn0AdapterNetmask(String v)
  {
    setString(en0AdapterNetmask, v, null);
  }

  /** Slot for the <code>en0AdapterNetmask</code> property. */
  public static final Property en0AdapterNetmask = newProperty(3, "", null);


  public String getEn1AdapterIp()
  {
    return getString(en1AdapterIp);
  }

  public void setEn1AdapterIp(String v)
  {
    setString(en1AdapterIp, v, null);
  }

  /** Slot for the <code>en1AdapterIp</code> property. */
    public static final Property en1AdapterIp = newProperty(3, "", null);


  public String getEn1AdapterNetmask()
  {
    return getString(en1AdapterNetmask);
  }

  public void setEn1AdapterNetmask(String v)
  {
    setString(en1AdapterNetmask, v, null);
  }

  /** Slot for the <code>en1AdapterNetmask</code> property. */
  public static final Property en1AdapterNetmask = newProperty(3, "", null);


  // Besides naming the access point adapter, this value is used as the label prefix for the two
  // sap lines in adapterSettingsDebug, so with the default it prints "Unknown ip     :".
  public String getSapAdapterName()
  {
    return getString(sapAdapterName);
  }

  public void setSapAdapterName(String v)
  {
    setString(sapAdapterName, v, null);
  }

  /** Slot for the <code>sapAdapterName</code> property. */
  public static final Property sapAdapterName = newProperty(3, "Unknown", null);
  

  public String getSapAdapterIp()
  {
    return getString(sapAdapterIp);
  }

  public void setSapAdapterIp(String v)
  {
    setString(sapAdapterIp, v, null);
  }

  /** Slot for the <code>sapAdapterIp</code> property. */
  public static final Property sapAdapterIp = newProperty(3, "", null);


  public String getSapAdapterNetmask()
  {
    return getString(sapAdapterNetmask);
  }

  public void setSapAdapterNetmask(String v)
  {
    setString(sapAdapterNetmask, v, null);
  }

  /** Slot for the <code>sapAdapterNetmask</code> property. */
  public static final Property sapAdapterNetmask = newProperty(3, "", null);


  // Defaults to "US"; the slot accepts any string and this class does not check its length or
  // format.
  public String getCountryCode()
  {
    return getString(countryCode);
  }

  public void setCountryCode(String v)
  {
    setString(countryCode, v, null);
  }

  /** Slot for the <code>countryCode</code> property. */
  public static final Property countryCode = newProperty(3, "US", null);


  public String getSapSsid()
  {
    return getString(sapSsid);
  }

  public void setSapSsid(String v)
  {
    setString(sapSsid, v, null);
  }

  /** Slot for the <code>sapSsid</code> property. */
  public static final Property sapSsid = newProperty(3, "", null);


  // Stored as an int rather than a boolean, default 0; the class places no bound on it, so any int
  // value can be set and read back.
  public int getIgnoreBroadcastSsid()
  {
    return getInt(ignoreBroadcastSsid);
  }

  public void setIgnoreBroadcastSsid(int v)
  {
    setInt(ignoreBroadcastSsid, v, null);
  }

  /** Slot for the <code>ignoreBroadcastSsid</code> property. */
  public static final Property ignoreBroadcastSsid = newProperty(3, 0, null);


  // sapWpaPsk and sapWpaPassphrase are separate slots, both empty by default, and this class does
  // not require either one to be filled or check that they agree.
  public String getSapWpaPsk()
  {
    return getString(sapWpaPsk);
  }

  public void setSapWpaPsk(String v)
  {
    setString(sapWpaPsk, v, null);
  }

  /** Slot for the <code>sapWpaPsk</code> property. */
  public static final Property sapWpaPsk = newProperty(3, "", null);


  public String getSapWpaPassphrase()
  {
    return getString(sapWpaPassphrase);
  }

  public void setSapWpaPassphrase(String v)
  {
    setString(sapWpaPassphrase, v, null);
  }

  /** Slot for the <code>sapWpaPassphrase</code> property. */
  public static final Property sapWpaPassphrase = newProperty(3, "", null);


  // Default 0; getRadioConfigString reads this value directly, so whatever int is stored here
  // appears verbatim in that string.
  public int getSapChannel()
  {
    return getInt(sapChannel);
  }

  public void setSapChannel(int v)
  {
    setInt(sapChannel, v, null);
  }

  /** Slot for the <code>sapChannel</code> property. */
  public static final Property sapChannel = newProperty(3, 0, null);


  // sapHwMode, sapFreqBand and sapHtCapab default to ieee802_11g, band24 and ht20; the class never
  // checks them against each other, so any combination of the three can be stored.
  public BHapdHwModeEnum getSapHwMode()
  {
    return (BHapdHwModeEnum)get(sapHwMode);
  }

  public void setSapHwMode(BHapdHwModeEnum v)
  {
    set(sapHwMode, v, null);
  }

  /** Slot for the <code>sapHwMode</code> property. */
  public static final Property sapHwMode = newProperty(3, BHapdHwModeEnum.ieee802_11g, null);


  public BWifiFreqBandEnum getSapFreqBand()
  {
    return (BWifiFreqBandEnum)get(sapFreqBand);
  }

  public void setSapFreqBand(BWifiFreqBandEnum v)
  {
    set(sapFreqBand, v, null);
  }

  /** Slot for the <code>sapFreqBand</code> property. */
  public static final Property sapFreqBand = newProperty(3, BWifiFreqBandEnum.band24, null);


  public BHtCapabilityEnum getSapHtCapab()
  {
    return (BHtCapabilityEnum)get(sapHtCapab);
  }

  public void setSapHtCapab(BHtCapabilityEnum v)
  {
    set(sapHtCapab, v, null);
  }

  /** Slot for the <code>sapHtCapab</code> property. */
  public static final Property sapHtCapab = newProperty(3, BHtCapabilityEnum.ht20, null);


  // Integer slot defaulting to 0, with no range check in this class.
  public int getSapWpa()
  {
    return getInt(sapWpa);
  }

  public void setSapWpa(int v)
  {
    setInt(sapWpa, v, null);
  }

  /** Slot for the <code>sapWpa</code> property. */
  public static final Property sapWpa = newProperty(3, 0, null);


  // sapWpaKeyMgmt and sapWpaPairwise default to the literal string "unknown" rather than to empty,
  // unlike the other sap strings.
  public String getSapWpaKeyMgmt()
  {
    return getString(sapWpaKeyMgmt);
  }

  public void setSapWpaKeyMgmt(String v)
  {
    setString(sapWpaKeyMgmt, v, null);
  }

  /** Slot for the <code>sapWpaKeyMgmt</code> property. */
  public static final Property sapWpaKeyMgmt = newProperty(3, "unknown", null);


  public String getSapWpaPairwise()
  {
    return getString(sapWpaPairwise);
  }

  public void setSapWpaPairwise(String v)
  {
    setString(sapWpaPairwise, v, null);
  }

  /** Slot for the <code>sapWpaPairwise</code> property. */
  public static final Property sapWpaPairwise = newProperty(3, "unknown", null);


  // Integer slot defaulting to 0; this class does not state or convert its unit.
  public int getSapTimeout()
  {
    return getInt(sapTimeout);
  }

  public void setSapTimeout(int v)
  {
    setInt(sapTimeout, v, null);
  }

  /** Slot for the <code>sapTimeout</code> property. */
  public static final Property sapTimeout = newProperty(3, 0, null);


  /**
   * Filepath for the network configuration.
   *
   */
  public String getNetCfgFilepath()
  {
    // This slot and dhcpdHostSettings are declared with flags 7, while the other properties of the
    // class use 3.
    return getString(netCfgFilepath);
  }

  public void setNetCfgFilepath(String v)
  {
    setString(netCfgFilepath, v, null);
  }

  /** Slot for the <code>netCfgFilepath</code> property. */
  public static final Property netCfgFilepath = newProperty(7, "", null);


  public boolean getUseWhitelist()
  {
    // useWhitelist and whitelistFilepath are independent slots; setting the flag true does not
    // require a non-empty path here.
    return getBoolean(useWhitelist);
  }

  public void setUseWhitelist(boolean v)
  {
    setBoolean(useWhitelist, v, null);
  }

  /** Slot for the <code>useWhitelist</code> property. */
  public static final Property useWhitelist = newProperty(3, false, null);


  public String getWhitelistFilepath()
  {
    return getString(whitelistFilepath);
  }

  public void setWhitelistFilepath(String v)
  {
    setString(whitelistFilepath, v, null);
  }

  /** Slot for the <code>whitelistFilepath</code> property. */
  public static final Property whitelistFilepath = newProperty(3, "", null);


  public BDhcpdHostSettings getDhcpdHostSettings()
  {
    // Returns the DHCP host settings child, typed as BDhcpdHostSettings from the platform tcpip
    // dhcpd package, which is also the slot's default type.
    return (BDhcpdHostSettings)get(dhcpdHostSettings);
  }

  public void setDhcpdHostSettings(BDhcpdHostSettings c)
  {
    set(dhcpdHostSettings, c, null);
  }

  /** Slot for the <code>dhcpdHostSettings</code> property. */
  public static final Property dhcpdHostSettings = newProperty(7, new BDhcpdHostSettings(), null);


////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * Generate a string that will be used to configure channel.
   */
  public String getRadioConfigString()
  {
    // Builds the text fresh on each call from the current channel slot, so it always reflects the
    // latest stored value.
    StringBuilder sb = new StringBuilder();

    // Produces one key=value pair with no trailing newline: a channel of 6 yields "channel=6", and
    // the default of 0 yields "channel=0".
    sb.append("channel=").append(getSapChannel());

    return sb.toString();
  }

  /**
   * Debug string of the adapter addresses and netmasks.
   */
  public String adapterSettingsDebug()
  {
    // Produces six lines, each ending in a newline, in the fixed order en0 ip, en0 netmask, en1
    // ip, en1 netmask, sap ip, sap netmask.
    StringBuilder sb = new StringBuilder();

    // The label padding lines up the colons for the en0 and en1 lines; an empty value leaves the
    // label followed directly by the newline.
    sb.append("en0 ip     :").append(getEn0AdapterIp()).append("\n");
    sb.append("en0 netmask:").append(getEn0AdapterNetmask()).append("\n");
    sb.append("en1 ip     :").append(getEn1AdapterIp()).append("\n");
    sb.append("en1 netmask:").append(getEn1AdapterNetmask()).append("\n");
    // The label is built by joining the sap adapter name to a fixed suffix, so its width depends
    // on that name and the colons line up with the en lines only when the name is three characters
    // long.
    sb.append(getSapAdapterName() + " ip     :").append(getSapAdapterIp()).append("\n");
    sb.append(getSapAdapterName() + " netmask:").append(getSapAdapterNetmask()).append("\n");

    return sb.toString();
  }

////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////

  /** Get the type of this class. */
  public Type getType() { return TYPE; }

  /** Type of this class. */
  public static final Type TYPE = Sys.loadType(BWifiSettings.class);

}
