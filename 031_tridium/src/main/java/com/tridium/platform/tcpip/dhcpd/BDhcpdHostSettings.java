package com.tridium.platform.tcpip.dhcpd;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Each slot keeps the same flags value of 3 as the adapter settings. Paths default to empty
 * strings, so code that reads them has to handle the case where no path has been set.
 */
@NiagaraType
@NiagaraProperties({
    // The default server type is dhcpd, which matches BDhcpdServerType.DEFAULT. If the default
    // changes here, it should change in both places so that a new host settings component and a
    // fresh enum lookup agree.
    @NiagaraProperty(name = "dhcpdServerType",
        type = "BDhcpdServerType",
        defaultValue = "BDhcpdServerType.dhcpd",
        flags = 3,
        override = false),
    @NiagaraProperty(name = "dhcpdConfPath",
        type = "String",
        defaultValue = "",
        flags = 3,
        override = false),
    @NiagaraProperty(name = "dhcpdLeasePath",
        type = "String",
        defaultValue = "",
        flags = 3,
        override = false),
    @NiagaraProperty(name = "dhcpdAdaptersListPath",
        type = "String",
        defaultValue = "",
        flags = 3,
        override = false),
    @NiagaraProperty(name = "dhcpdSubnets",
        type = "BVector",
        defaultValue = "new BVector()",
        flags = 3,
        override = false) })

/**
 * Encapsulates the configuration for the dhcpd service on this host.
 */
public class BDhcpdHostSettings
  extends BComponent
{
  //region Property "dhcpdServerType"
  
  /**
   * Slot for the {@code dhcpdServerType} property.
   * The server type to use, such as dhcpd or dnsmasq.
   * @see #getDhcpdServerType
   * @see #setDhcpdServerType
   */
  public static final Property dhcpdServerType = newProperty(3, BDhcpdServerType.dhcpd, null);
  
  /**
   * Get the {@code dhcpdServerType} property.
   * The server type to use, such as dhcpd or dnsmasq.
   * @see #dhcpdServerType
   */
  public BDhcpdServerType getDhcpdServerType() { return (BDhcpdServerType)get(dhcpdServerType); }
  
  /**
   * Set the {@code dhcpdServerType} property.
   * The server type to use, such as dhcpd or dnsmasq.
   * @see #dhcpdServerType
   */
  public void setDhcpdServerType(BDhcpdServerType v) { set(dhcpdServerType, v, null); }
  
  //endregion Property "dhcpdServerType"
  
  //region Property "dhcpdConfPath"
  
  /**
   * Slot for the {@code dhcpdConfPath} property.
   * The path to the dhcpd.conf file to configure with.
   * @see #getDhcpdConfPath
   * @see #setDhcpdConfPath
   */
  public static final Property dhcpdConfPath = newProperty(3, "", null);
  
  /**
   * Get the {@code dhcpdConfPath} property.
   * The path to the dhcpd.conf file to configure with.
   * @see #dhcpdConfPath
   */
  public String getDhcpdConfPath() { return getString(dhcpdConfPath); }
  
  /**
   * Set the {@code dhcpdConfPath} property.
   * The path to the dhcpd.conf file to configure with.
   * @see #dhcpdConfPath
   */
  public void setDhcpdConfPath(String v) { setString(dhcpdConfPath, v, null); }
  
  //endregion Property "dhcpdConfPath"
  
  //region Property "dhcpdLeasePath"
  
  /**
   * Slot for the {@code dhcpdLeasePath} property.
   * This path to a lease file to read from.
   * @see #getDhcpdLeasePath
   * @see #setDhcpdLeasePath
   */
  public static final Property dhcpdLeasePath = newProperty(3, "", null);
  
  /**
   * Get the {@code dhcpdLeasePath} property.
   * This path to a lease file to read from.
   * @see #dhcpdLeasePath
   */
  public String getDhcpdLeasePath() { return getString(dhcpdLeasePath); }
  
  /**
   * Set the {@code dhcpdLeasePath} property.
   * This path to a lease file to read from.
   * @see #dhcpdLeasePath
   */
  public void setDhcpdLeasePath(String v) { setString(dhcpdLeasePath, v, null); }
  
  //endregion Property "dhcpdLeasePath"
  
  //region Property "dhcpdAdaptersListPath"
  
  /**
   * Slot for the {@code dhcpdAdaptersListPath} property.
   * The path to a file listing the adapters dhcpd should manage.
   * @see #getDhcpdAdaptersListPath
   * @see #setDhcpdAdaptersListPath
   */
  public static final Property dhcpdAdaptersListPath = newProperty(3, "", null);
  
  /**
   * Get the {@code dhcpdAdaptersListPath} property.
   * The path to a file listing the adapters dhcpd should manage.
   * @see #dhcpdAdaptersListPath
   */
  public String getDhcpdAdaptersListPath() { return getString(dhcpdAdaptersListPath); }
  
  /**
   * Set the {@code dhcpdAdaptersListPath} property.
   * The path to a file listing the adapters dhcpd should manage.
   * @see #dhcpdAdaptersListPath
   */
  public void setDhcpdAdaptersListPath(String v) { setString(dhcpdAdaptersListPath, v, null); }
  
  //endregion Property "dhcpdAdaptersListPath"
  
  //region Property "dhcpdSubnets"
  
  /**
   * Slot for the {@code dhcpdSubnets} property.
   * This holds the subnet settings for all the adapters dhcpd is managing.
   * @see #getDhcpdSubnets
   * @see #setDhcpdSubnets
   */
  public static final Property dhcpdSubnets = newProperty(3, new BVector(), null);
  
  /**
   * Get the {@code dhcpdSubnets} property.
   * This holds the subnet settings for all the adapters dhcpd is managing.
   * @see #dhcpdSubnets
   */
  public BVector getDhcpdSubnets() { return (BVector)get(dhcpdSubnets); }
  
  /**
   * Set the {@code dhcpdSubnets} property.
   * This holds the subnet settings for all the adapters dhcpd is managing.
   * @see #dhcpdSubnets
   */
  public void setDhcpdSubnets(BVector v) { set(dhcpdSubnets, v, null); }
  
  //endregion Property "dhcpdSubnets"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  // TYPE is registered from this class through Sys.loadType. The dhcpdSubnets vector starts empty
  // and takes its children at runtime, so nothing here fixes which child types it may hold.
  public static final Type TYPE = Sys.loadType(BDhcpdHostSettings.class);
  
  //endregion Type
}
