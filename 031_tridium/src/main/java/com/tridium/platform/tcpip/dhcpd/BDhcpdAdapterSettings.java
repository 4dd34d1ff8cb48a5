package com.tridium.platform.tcpip.dhcpd;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The slot annotations below describe the same properties as the generated region code further
 * down, so a change to a name, default, flag or facet must be made in both places or the two fall
 * out of step.
 */
@NiagaraType
@NiagaraProperties({
    // Every slot uses flags 3, and every setter passes a null context. Lease times default to
    // 43200 seconds (12 hours) and 86400 seconds (24 hours), and both facets set a 300 second
    // floor. Range is limited to 1 through 240. No rule in this class keeps the default lease time
    // at or below the maximum, and none checks that the address strings are well-formed, so any
    // such check belongs to whoever fills in these values.
    @NiagaraProperty(
      name = "adapterId",
      type = "String",
      defaultValue = "",
      flags = 3
    ),
    @NiagaraProperty(
      name = "adapterOsName",
      type = "String",
      defaultValue = "",
      flags = 3
    ),
    @NiagaraProperty(
      name = "isReadOnly",
      type = "boolean",
      defaultValue = "false",
      flags = 3
    ),
    @NiagaraProperty(
      name = "isDhcpdIpv4Supported",
      type = "boolean",
      defaultValue = "false",
      flags = 3
    ),
    @NiagaraProperty(
      name = "isDhcpdIpv4Enabled",
      type = "boolean",
      defaultValue = "false",
      flags = 3
    ),
    @NiagaraProperty(
      name = "defaultLeaseTime",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(43200)",
      flags = 3,
      facets = @Facet(value = "BFacets.make(new String[] { BFacets.UNITS, BFacets.MIN, BFacets.SHOW_SECONDS }, new BIDataValue[] { BUnit.getUnit(\"second\"), BRelTime.makeSeconds(300), BBoolean.TRUE })")
    ),
    @NiagaraProperty(
      name = "maxLeaseTime",
      type = "BRelTime",
      defaultValue = "BRelTime.makeSeconds(86400)",
      flags = 3,
      facets = @Facet(value = "BFacets.make(new String[] { BFacets.UNITS, BFacets.MIN, BFacets.SHOW_SECONDS }, new BIDataValue[] { BUnit.getUnit(\"second\"), BRelTime.makeSeconds(300), BBoolean.TRUE })")
    ),
    @NiagaraProperty(
      name = "subnet",
      type = "String",
      defaultValue = "",
      flags = 3
    ),
    @NiagaraProperty(
      name = "subnetMask",
      type = "String",
      defaultValue = "",
      flags = 3
    ),
    @NiagaraProperty(
      name = "startClientAddress",
      type = "String",
      defaultValue = "",
      flags = 3
    ),
    @NiagaraProperty(
      name = "range",
      type = "int",
      defaultValue = "10",
      flags = 3,
      facets = { @Facet(name = "BFacets.MIN", value = "1"), @Facet(name = "BFacets.MAX", value = "240") }
    )
  })

/**
 * This is used to store a summary of the settings for an adapter on the dhcpd service component. 
 */
public class BDhcpdAdapterSettings
  extends BComponent
{
  //region Property "adapterId"
  
  /**
   * Slot for the {@code adapterId} property.
   * The adapter id used by the host to identify the adapter, used to disambiguate between adapters with the same name.
   * @see #getAdapterId
   * @see #setAdapterId
   */
  public static final Property adapterId = newProperty(3, "", null);
  
  /**
   * Get the {@code adapterId} property.
   * The adapter id used by the host to identify the adapter, used to disambiguate between adapters with the same name.
   * @see #adapterId
   */
  public String getAdapterId() { return getString(adapterId); }
  
  /**
   * Set the {@code adapterId} property.
   * The adapter id used by the host to identify the adapter, used to disambiguate between adapters with the same name.
   * @see #adapterId
   */
  public void setAdapterId(String v) { setString(adapterId, v, null); }
  
  //endregion Property "adapterId"
  
  //region Property "adapterOsName"
  
  /**
   * Slot for the {@code adapterOsName} property.
   * This is the name used by the OS for this adapter.
   * @see #getAdapterOsName
   * @see #setAdapterOsName
   */
  public static final Property adapterOsName = newProperty(3, "", null);
  
  /**
   * Get the {@code adapterOsName} property.
   * This is the name used by the OS for this adapter.
   * @see #adapterOsName
   */
  public String getAdapterOsName() { return getString(adapterOsName); }
  
  /**
   * Set the {@code adapterOsName} property.
   * This is the name used by the OS for this adapter.
   * @see #adapterOsName
   */
  public void setAdapterOsName(String v) { setString(adapterOsName, v, null); }
  
  //endregion Property "adapterOsName"
  
  //region Property "isReadOnly"
  
  /**
   * Slot for the {@code isReadOnly} property.
   * True if the adapter is not configurable.
   * @see #getIsReadOnly
   * @see #setIsReadOnly
   */
  public static final Property isReadOnly = newProperty(3, false, null);
  
  /**
   * Get the {@code isReadOnly} property.
   * True if the adapter is not configurable.
   * @see #isReadOnly
   */
  public boolean getIsReadOnly() { return getBoolean(isReadOnly); }
  
  /**
   * Set the {@code isReadOnly} property.
   * True if the adapter is not configurable.
   * @see #isReadOnly
   */
  public void setIsReadOnly(boolean v) { setBoolean(isReadOnly, v, null); }
  
  //endregion Property "isReadOnly"
  
  //region Property "isDhcpdIpv4Supported"
  
  /**
   * Slot for the {@code isDhcpdIpv4Supported} property.
   * True if Dhcpd Ipv4 is supported on this adapter.
   * @see #getIsDhcpdIpv4Supported
   * @see #setIsDhcpdIpv4Supported
   */
  public static final Property isDhcpdIpv4Supported = newProperty(3, false, null);
  
  /**
   * Get the {@code isDhcpdIpv4Supported} property.
   * True if Dhcpd Ipv4 is supported on this adapter.
   * @see #isDhcpdIpv4Supported
   */
  public boolean getIsDhcpdIpv4Supported() { return getBoolean(isDhcpdIpv4Supported); }
  
  /**
   * Set the {@code isDhcpdIpv4Supported} property.
   * True if Dhcpd Ipv4 is supported on this adapter.
   * @see #isDhcpdIpv4Supported
   */
  public void setIsDhcpdIpv4Supported(boolean v) { setBoolean(isDhcpdIpv4Supported, v, null); }
  
  //endregion Property "isDhcpdIpv4Supported"
  
  //region Property "isDhcpdIpv4Enabled"
  
  /**
   * Slot for the {@code isDhcpdIpv4Enabled} property.
   * True if Dhcpd Ipv4 is enabled on this adapter.
   * @see #getIsDhcpdIpv4Enabled
   * @see #setIsDhcpdIpv4Enabled
   */
  public static final Property isDhcpdIpv4Enabled = newProperty(3, false, null);
  
  /**
   * Get the {@code isDhcpdIpv4Enabled} property.
   * True if Dhcpd Ipv4 is enabled on this adapter.
   * @see #isDhcpdIpv4Enabled
   */
  public boolean getIsDhcpdIpv4Enabled() { return getBoolean(isDhcpdIpv4Enabled); }
  
  /**
   * Set the {@code isDhcpdIpv4Enabled} property.
   * True if Dhcpd Ipv4 is enabled on this adapter.
   * @see #isDhcpdIpv4Enabled
   */
  public void setIsDhcpdIpv4Enabled(boolean v) { setBoolean(isDhcpdIpv4Enabled, v, null); }
  
  //endregion Property "isDhcpdIpv4Enabled"
  
  //region Property "defaultLeaseTime"
  
  /**
   * Slot for the {@code defaultLeaseTime} property.
   * Dhcpd's default lease time for this adapter.
   * @see #getDefaultLeaseTime
   * @see #setDefaultLeaseTime
   */
  public static final Property defaultLeaseTime = newProperty(3, BRelTime.makeSeconds(43200), BFacets.make(new String[] { "units", "min", "showSeconds" }, new BIDataValue[] { BUnit.getUnit("second"), BRelTime.makeSeconds(300), BBoolean.TRUE }));
  
  /**
   * Get the {@code defaultLeaseTime} property.
   * Dhcpd's default lease time for this adapter.
   * @see #defaultLeaseTime
   */
  public BRelTime getDefaultLeaseTime() { return (BRelTime)get(defaultLeaseTime); }
  
  /**
   * Set the {@code defaultLeaseTime} property.
   * Dhcpd's default lease time for this adapter.
   * @see #defaultLeaseTime
   */
  public void setDefaultLeaseTime(BRelTime v) { set(defaultLeaseTime, v, null); }
  
  //endregion Property "defaultLeaseTime"
  
  //region Property "maxLeaseTime"
  
  /**
   * Slot for the {@code maxLeaseTime} property.
   * Dhcpd's maximum lease time for this adapter.
   * @see #getMaxLeaseTime
   * @see #setMaxLeaseTime
   */
  public static final Property maxLeaseTime = newProperty(3, BRelTime.makeSeconds(86400), BFacets.make(new String[] { "units", "min", "showSeconds" }, new BIDataValue[] { BUnit.getUnit("second"), BRelTime.makeSeconds(300), BBoolean.TRUE }));
  
  /**
   * Get the {@code maxLeaseTime} property.
   * Dhcpd's maximum lease time for this adapter.
   * @see #maxLeaseTime
   */
  public BRelTime getMaxLeaseTime() { return (BRelTime)get(maxLeaseTime); }
  
  /**
   * Set the {@code maxLeaseTime} property.
   * Dhcpd's maximum lease time for this adapter.
   * @see #maxLeaseTime
   */
  public void setMaxLeaseTime(BRelTime v) { set(maxLeaseTime, v, null); }
  
  //endregion Property "maxLeaseTime"
  
  //region Property "subnet"
  
  /**
   * Slot for the {@code subnet} property.
   * The Subnet to use for dhcpd
   * @see #getSubnet
   * @see #setSubnet
   */
  public static final Property subnet = newProperty(3, "", null);
  
  /**
   * Get the {@code subnet} property.
   * The Subnet to use for dhcpd
   * @see #subnet
   */
  public String getSubnet() { return getString(subnet); }
  
  /**
   * Set the {@code subnet} property.
   * The Subnet to use for dhcpd
   * @see #subnet
   */
  public void setSubnet(String v) { setString(subnet, v, null); }
  
  //endregion Property "subnet"
  
  //region Property "subnetMask"
  
  /**
   * Slot for the {@code subnetMask} property.
   * The subnet mask to use, such as 255.255.255.0
   * @see #getSubnetMask
   * @see #setSubnetMask
   */
  public static final Property subnetMask = newProperty(3, "", null);
  
  /**
   * Get the {@code subnetMask} property.
   * The subnet mask to use, such as 255.255.255.0
   * @see #subnetMask
   */
  public String getSubnetMask() { return getString(subnetMask); }
  
  /**
   * Set the {@code subnetMask} property.
   * The subnet mask to use, such as 255.255.255.0
   * @see #subnetMask
   */
  public void setSubnetMask(String v) { setString(subnetMask, v, null); }
  
  //endregion Property "subnetMask"
  
  //region Property "startClientAddress"
  
  /**
   * Slot for the {@code startClientAddress} property.
   * The first IP address used for clients.
   * @see #getStartClientAddress
   * @see #setStartClientAddress
   */
  public static final Property startClientAddress = newProperty(3, "", null);
  
  /**
   * Get the {@code startClientAddress} property.
   * The first IP address used for clients.
   * @see #startClientAddress
   */
  public String getStartClientAddress() { return getString(startClientAddress); }
  
  /**
   * Set the {@code startClientAddress} property.
   * The first IP address used for clients.
   * @see #startClientAddress
   */
  public void setStartClientAddress(String v) { setString(startClientAddress, v, null); }
  
  //endregion Property "startClientAddress"
  
  //region Property "range"
  
  /**
   * Slot for the {@code range} property.
   * The amount of client IP addresses to provide.  The default is 10.
   * @see #getRange
   * @see #setRange
   */
  public static final Property range = newProperty(3, 10, BFacets.make(BFacets.make("min", 1), BFacets.make("max", 240)));
  
  /**
   * Get the {@code range} property.
   * The amount of client IP addresses to provide.  The default is 10.
   * @see #range
   */
  public int getRange() { return getInt(range); }
  
  /**
   * Set the {@code range} property.
   * The amount of client IP addresses to provide.  The default is 10.
   * @see #range
   */
  public void setRange(int v) { setInt(range, v, null); }
  
  //endregion Property "range"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // TYPE is loaded by reflection on this class, so the class name and package form part of the
  // registered type identity. Renaming or moving the class changes how saved components resolve
  // it.
  public static final Type TYPE = Sys.loadType(BDhcpdAdapterSettings.class);
  
  //endregion Type
}
