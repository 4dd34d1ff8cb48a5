package com.tridium.platform.syslog;

import com.tridium.nre.syslog.Facility;
import com.tridium.nre.syslog.MessageType;
import com.tridium.nre.syslog.Transport;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

/**
 * BSyslogSettings is a collection of settings to determine
 * how the Syslog client will be configured
 */
@NiagaraType
@NiagaraProperties({
  // Properties with flags 7 rather than 3 (isReadonly, clientPasswordModified) carry one extra
  // flag bit compared with the other settings.
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "false",
    flags = 3
  ),
  @NiagaraProperty(
    name = "isReadonly",
    type = "boolean",
    defaultValue = "true",
    flags = 7
  ),
  @NiagaraProperty(
    name = "serverHost",
    type = "String",
    defaultValue = "",
    flags = 3
  ),
  @NiagaraProperty(
    name = "serverPort",
    type = "int",
    defaultValue = "1514",
    facets = {
      @Facet(name = "BFacets.MIN", value = "1"),
      @Facet(name = "BFacets.MAX", value = "65535"),
      @Facet(name = "BFacets.RADIX", value = "10")
    },
    flags = 3
  ),
  @NiagaraProperty(
    name = "messageType",
    type = "BSyslogMessageTypeEnum",
    defaultValue = "BSyslogMessageTypeEnum.bsd",
    flags = 3
  ),
  @NiagaraProperty(
    name = "transportProtocol",
    type = "BSyslogTransportProtocolEnum",
    defaultValue = "BSyslogTransportProtocolEnum.tcp",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "clientAliasAndPassword",
    type = "BCertificateAliasAndPassword",
    defaultValue = "BCertificateAliasAndPassword.DEFAULT",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "clientPasswordModified",
    type = "boolean",
    defaultValue = "false",
    flags = 7
  ),
  @NiagaraProperty(
    name = "platformLogEnabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "stationLogEnabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "logLevelFilter",
    type = "BSyslogLevelEnum",
    defaultValue = "BSyslogLevelEnum.info",
    flags = 3
  ),
  @NiagaraProperty(
    name = "stationAuditEnabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "securityAuditEnabled",
    type = "boolean",
    defaultValue = "true",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "facility",
    type = "BSyslogFacilityEnum",
    defaultValue = "BSyslogFacilityEnum.local0",
    facets = @Facet("BSyslogFacilityEnum.makeFacilitiesFacets()"),
    flags = 3
  ),
  @NiagaraProperty(
    name = "queueSize",
    type = "int",
    defaultValue = "1000",
    facets = @Facet("BFacets.make(BFacets.MIN, BInteger.make(1), BFacets.MAX, BInteger.make(10000))"),
    flags = 3
  )
})
public class BSyslogSettings extends BComponent {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"
  
  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(3, false, null);
  
  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  
  //endregion Property "enabled"

  //region Property "isReadonly"
  
  /**
   * Slot for the {@code isReadonly} property.
   * @see #getIsReadonly
   * @see #setIsReadonly
   */
  public static final Property isReadonly = newProperty(7, true, null);
  
  /**
   * Get the {@code isReadonly} property.
   * @see #isReadonly
   */
  public boolean getIsReadonly() { return getBoolean(isReadonly); }
  
  /**
   * Set the {@code isReadonly} property.
   * @see #isReadonly
   */
  public void setIsReadonly(boolean v) { setBoolean(isReadonly, v, null); }
  
  //endregion Property "isReadonly"

  //region Property "serverHost"
  
  /**
   * Slot for the {@code serverHost} property.
   * @see #getServerHost
   * @see #setServerHost
   */
  public static final Property serverHost = newProperty(3, "", null);
  
  /**
   * Get the {@code serverHost} property.
   * @see #serverHost
   */
  public String getServerHost() { return getString(serverHost); }
  
  /**
   * Set the {@code serverHost} property.
   * @see #serverHost
   */
  public void setServerHost(String v) { setString(serverHost, v, null); }
  
  //endregion Property "serverHost"

  //region Property "serverPort"
  
  /**
   * Slot for the {@code serverPort} property.
   * @see #getServerPort
   * @see #setServerPort
   */
  public static final Property serverPort = newProperty(3, 1514, BFacets.make(BFacets.make(BFacets.make("min", 1), BFacets.make("max", 65535)), BFacets.make("radix", 10)));
  
  /**
   * Get the {@code serverPort} property.
   * @see #serverPort
   */
  public int getServerPort() { return getInt(serverPort); }
  
  /**
   * Set the {@code serverPort} property.
   * @see #serverPort
   */
  public void setServerPort(int v) { setInt(serverPort, v, null); }
  
  //endregion Property "serverPort"

  //region Property "messageType"
  
  /**
   * Slot for the {@code messageType} property.
   * @see #getMessageType
   * @see #setMessageType
   */
  public static final Property messageType = newProperty(3, BSyslogMessageTypeEnum.bsd, null);
  
  /**
   * Get the {@code messageType} property.
   * @see #messageType
   */
  public BSyslogMessageTypeEnum getMessageType() { return (BSyslogMessageTypeEnum)get(messageType); }
  
  /**
   * Set the {@code messageType} property.
   * @see #messageType
   */
  public void setMessageType(BSyslogMessageTypeEnum v) { set(messageType, v, null); }
  
  //endregion Property "messageType"

  //region Property "transportProtocol"
  
  /**
   * Slot for the {@code transportProtocol} property.
   * @see #getTransportProtocol
   * @see #setTransportProtocol
   */
  public static final Property transportProtocol = newProperty(3, BSyslogTransportProtocolEnum.tcp, BFacets.make("security", BBoolean.TRUE));
  
  /**
   * Get the {@code transportProtocol} property.
   * @see #transportProtocol
   */
  public BSyslogTransportProtocolEnum getTransportProtocol() { return (BSyslogTransportProtocolEnum)get(transportProtocol); }
  
  /**
   * Set the {@code transportProtocol} property.
   * @see #transportProtocol
   */
  public void setTransportProtocol(BSyslogTransportProtocolEnum v) { set(transportProtocol, v, null); }
  
  //endregion Property "transportProtocol"

  //region Property "clientAliasAndPassword"
  
  /**
   * Slot for the {@code clientAliasAndPassword} property.
   * @see #getClientAliasAndPassword
   * @see #setClientAliasAndPassword
   */
  public static final Property clientAliasAndPassword = newProperty(3, BCertificateAliasAndPassword.DEFAULT, BFacets.make("security", BBoolean.TRUE));
  
  /**
   * Get the {@code clientAliasAndPassword} property.
   * @see #clientAliasAndPassword
   */
  public BCertificateAliasAndPassword getClientAliasAndPassword() { return (BCertificateAliasAndPassword)get(clientAliasAndPassword); }
  
  /**
   * Set the {@code clientAliasAndPassword} property.
   * @see #clientAliasAndPassword
   */
  public void setClientAliasAndPassword(BCertificateAliasAndPassword v) { set(clientAliasAndPassword, v, null); }
  
  //endregion Property "clientAliasAndPassword"

  //region Property "clientPasswordModified"
  
  /**
   * Slot for the {@code clientPasswordModified} property.
   * @see #getClientPasswordModified
   * @see #setClientPasswordModified
   */
  public static final Property clientPasswordModified = newProperty(7, false, null);
  
  /**
   * Get the {@code clientPasswordModified} property.
   * @see #clientPasswordModified
   */
  public boolean getClientPasswordModified() { return getBoolean(clientPasswordModified); }
  
  /**
   * Set the {@code clientPasswordModified} property.
   * @see #clientPasswordModified
   */
  public void setClientPasswordModified(boolean v) { setBoolean(clientPasswordModified, v, null); }
  
  //endregion Property "clientPasswordModified"

  //region Property "platformLogEnabled"
  
  /**
   * Slot for the {@code platformLogEnabled} property.
   * @see #getPlatformLogEnabled
   * @see #setPlatformLogEnabled
   */
  public static final Property platformLogEnabled = newProperty(3, true, BFacets.make("security", BBoolean.TRUE));
  
  /**
   * Get the {@code platformLogEnabled} property.
   * @see #platformLogEnabled
   */
  public boolean getPlatformLogEnabled() { return getBoolean(platformLogEnabled); }
  
  /**
   * Set the {@code platformLogEnabled} property.
   * @see #platformLogEnabled
   */
  public void setPlatformLogEnabled(boolean v) { setBoolean(platformLogEnabled, v, null); }
  
  //endregion Property "platformLogEnabled"

  //region Property "stationLogEnabled"
  
  /**
   * Slot for the {@code stationLogEnabled} property.
   * @see #getStationLogEnabled
   * @see #setStationLogEnabled
   */
  public static final Property stationLogEnabled = newProperty(3, true, BFacets.make("security", BBoolean.TRUE));
  
  /**
   * Get the {@code stationLogEnabled} property.
   * @see #stationLogEnabled
   */
  public boolean getStationLogEnabled() { return getBoolean(stationLogEnabled); }
  
  /**
   * Set the {@code stationLogEnabled} property.
   * @see #stationLogEnabled
   */
  public void setStationLogEnabled(boolean v) { setBoolean(stationLogEnabled, v, null); }
  
  //endregion Property "stationLogEnabled"

  //region Property "logLevelFilter"
  
  /**
   * Slot for the {@code logLevelFilter} property.
   * @see #getLogLevelFilter
   * @see #setLogLevelFilter
   */
  public static final Property logLevelFilter = newProperty(3, BSyslogLevelEnum.info, null);
  
  /**
   * Get the {@code logLevelFilter} property.
   * @see #logLevelFilter
   */
  public BSyslogLevelEnum getLogLevelFilter() { return (BSyslogLevelEnum)get(logLevelFilter); }
  
  /**
   * Set the {@code logLevelFilter} property.
   * @see #logLevelFilter
   */
  public void setLogLevelFilter(BSyslogLevelEnum v) { set(logLevelFilter, v, null); }
  
  //endregion Property "logLevelFilter"

  //region Property "stationAuditEnabled"
  
  /**
   * Slot for the {@code stationAuditEnabled} property.
   * @see #getStationAuditEnabled
   * @see #setStationAuditEnabled
   */
  public static final Property stationAuditEnabled = newProperty(3, true, BFacets.make("security", BBoolean.TRUE));
  
  /**
   * Get the {@code stationAuditEnabled} property.
   * @see #stationAuditEnabled
   */
  public boolean getStationAuditEnabled() { return getBoolean(stationAuditEnabled); }
  
  /**
   * Set the {@code stationAuditEnabled} property.
   * @see #stationAuditEnabled
   */
  public void setStationAuditEnabled(boolean v) { setBoolean(stationAuditEnabled, v, null); }
  
  //endregion Property "stationAuditEnabled"

  //region Property "securityAuditEnabled"
  
  /**
   * Slot for the {@code securityAuditEnabled} property.
   * @see #getSecurityAuditEnabled
   * @see #setSecurityAuditEnabled
   */
  public static final Property securityAuditEnabled = newProperty(3, true, BFacets.make("security", BBoolean.TRUE));
  
  /**
   * Get the {@code securityAuditEnabled} property.
   * @see #securityAuditEnabled
   */
  public boolean getSecurityAuditEnabled() { return getBoolean(securityAuditEnabled); }
  
  /**
   * Set the {@code securityAuditEnabled} property.
   * @see #securityAuditEnabled
   */
  public void setSecurityAuditEnabled(boolean v) { setBoolean(securityAuditEnabled, v, null); }
  
  //endregion Property "securityAuditEnabled"

  //region Property "facility"
  
  /**
   * Slot for the {@code facility} property.
   * @see #getFacility
   * @see #setFacility
   */
  public static final Property facility = newProperty(3, BSyslogFacilityEnum.local0, BSyslogFacilityEnum.makeFacilitiesFacets());
  
  /**
   * Get the {@code facility} property.
   * @see #facility
   */
  public BSyslogFacilityEnum getFacility() { return (BSyslogFacilityEnum)get(facility); }
  
  /**
   * Set the {@code facility} property.
   * @see #facility
   */
  public void setFacility(BSyslogFacilityEnum v) { set(facility, v, null); }
  
  //endregion Property "facility"

  //region Property "queueSize"
  
  /**
   * Slot for the {@code queueSize} property.
   * @see #getQueueSize
   * @see #setQueueSize
   */
  public static final Property queueSize = newProperty(3, 1000, BFacets.make("min", BInteger.make(1), "max", BInteger.make(10000)));
  
  /**
   * Get the {@code queueSize} property.
   * @see #queueSize
   */
  public int getQueueSize() { return getInt(queueSize); }
  
  /**
   * Set the {@code queueSize} property.
   * @see #queueSize
   */
  public void setQueueSize(int v) { setInt(queueSize, v, null); }
  
  //endregion Property "queueSize"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  
  // Type registration; it must stay in step with the NiagaraProperties annotation above.
  public static final Type TYPE = Sys.loadType(BSyslogSettings.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private List<String> clientAliasesList;

  // Public no-argument constructor; all slots start at the defaults declared in the
  // NiagaraProperties annotation. clientAliasesList stays null until it is set or parsed.
  public BSyslogSettings()
  {
  }

  public void updateFromXml(XElem syslogSupported)
  {
    setEnabled(syslogSupported.getb("enabled", false));
    setIsReadonly(syslogSupported.getb("isReadonly", true));
    setServerHost(syslogSupported.get("serverHost", "127.0.0.1"));
    setServerPort(syslogSupported.geti("serverPort", 1514));
    // The fallback tags come from the names of the com.tridium.nre.syslog enums. That ties the
    // default here to those enum constants, so renaming one side without the other breaks the
    // lookup by tag.
    setMessageType(BSyslogMessageTypeEnum.make(syslogSupported.get("messageType", MessageType.bsd.name())));
    setTransportProtocol(BSyslogTransportProtocolEnum.make(syslogSupported.get("transportProtocol", Transport.tcp.name())));
    // The XML carries only the alias name, so the password is always reset to BPassword.DEFAULT on
    // every update. Whatever password was held before is dropped, and an alias missing from the
    // XML becomes "default".
    setClientAliasAndPassword(new BCertificateAliasAndPassword(
      syslogSupported.get("clientAlias", "default"),
      BPassword.DEFAULT));
    setPlatformLogEnabled(syslogSupported.getb("platformLogEnabled", true));
    setStationLogEnabled(syslogSupported.getb("stationLogEnabled", true));
    // The fallback tag is built from java.util.logging: Level.INFO.getName() is "INFO", lowered
    // with the English locale to "info". That string must match a tag in BSyslogLevelEnum's range.
    // The locale is pinned so that case mapping cannot change with the host's default locale.
    setLogLevelFilter(BSyslogLevelEnum.make(syslogSupported.get("logLevelFilter",
      Level.INFO.getName().toLowerCase(Locale.ENGLISH))));
    setStationAuditEnabled(syslogSupported.getb("stationAuditEnabled", true));
    setSecurityAuditEnabled(syslogSupported.getb("securityAuditEnabled", true));
    setFacility(BSyslogFacilityEnum.make(syslogSupported.get("facility", Facility.local0.name())));
    // Only the XElem default of 1000 sits inside the slot's 1..10000 facets; a value read from the
    // XML is passed on unchanged, with no range check in this method.
    setQueueSize(syslogSupported.geti("queueSize", 1000));
  }

  // Returns the list last passed to setClientAliasesList, or null if it has never been set. It is
  // the same list object, not a copy.
  public List<String> getClientAliasesList()
  {
    return clientAliasesList;
  }

  // Lower-cases every alias with the English locale so later comparisons can ignore case. The
  // given list is changed in place and then kept as this component's list, so the caller's list
  // and this field are the same object afterwards. Null entries are left as null. An entry already
  // in lower case is not replaced. The list must not be null and must support set(), because an
  // unmodifiable list would throw on the first alias that needs changing. For example, ["MyKey",
  // "tls"] becomes ["mykey", "tls"].
  public void setClientAliasesList(List<String> clientAliasesList)
  {
    for (int i = 0; i < clientAliasesList.size(); i++)
    {
      String alias = clientAliasesList.get(i);
      if (alias != null && !alias.equals(alias.toLowerCase(Locale.ENGLISH)))
      {
        alias = alias.toLowerCase(Locale.ENGLISH);
        clientAliasesList.set(i, alias);
      }
    }
    this.clientAliasesList = clientAliasesList;
  }

  // Builds the alias list from each "key" child of the given element, in document order, then
  // stores it through setClientAliasesList so the same lower-casing applies. No key children gives
  // an empty list, never null. A key without an alias attribute contributes whatever
  // key.get("alias") returns for an absent attribute.
  public void parseClientAliases(XElem aliasesElem)
  {
    XElem[] keys = aliasesElem.elems("key");
    // Sized to the number of key elements, since exactly one alias is added for each key.
    List<String> aliases = new ArrayList<>(keys.length);
    for (XElem key : keys)
    {
      aliases.add(key.get("alias"));
    }
    setClientAliasesList(aliases);
  }
}
