package com.tridium.platform.tcpip.dhcpd;

import com.tridium.nre.util.IPAddressUtil;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.GetDhcpdMessage;
import com.tridium.platform.daemon.message.GetFileMessage;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.baja.file.FilePath;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.FileUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * DhcpdUtil is a utility class that provides static helper methods and constants
 * for managing the DHCP server on this target.
 */
public class DhcpdUtil
{
  /**
   * Prevent instantiation.
   */
  private DhcpdUtil()
  {

  }
  
///////////////////////////////////////////////////////////////////////////////
// General
///////////////////////////////////////////////////////////////////////////////

  /**
   * Load the {@link BDhcpdHostSettings} from the DHCP servlet on the remote 
   * daemon session.  This method will set the DHCP server type, configuration
   * file paths, and DHCP Adapter settings on the provided {@link BDhcpdHostSettings}
   * instance.
   * <p>
   * The loadDhcpdConfFile method should be called to complete the DHCPD server
   * settings configuration, but is not included as part of the same method
   * because there are situations when configuring the DHCP server provider on 
   * the remote platform may be desired without listing its particular configuration
   * (such as if editing the {@link BTcpIpHostSettings}).
   * <p>
   * If the remote platform does not have a DHCPD servlet, then an unchecked
   * exception is thrown to indicate DHCPD is not supported.  Method usage should
   * check {@link DhcpdUtil#supportsDhcpd} to determine support first.
   *
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param daemonSession BDaemonSession instance
   *
   * @throws DhcpdUnsupportedException if DHCPD servlet is not supported
   * @throws java.io.IOException if a communications error occurs.
   */
  public static void loadFromSession(BDhcpdHostSettings dhcpdHostSettings,
                                     BDaemonSession daemonSession)
    throws Exception
  {
    if(!supportsDhcpd(daemonSession))
    {
      throw new DhcpdUnsupportedException("DHCPD is unsupported by this platform");
    }
    
    long start = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Loading DHCPD XML settings from daemon session...");
      start = Clock.ticks();
    }
    
    // Get the DHCPD configuration servlet XML from the host and parse it into XElem
    InputStream xmlStream = daemonSession.getInputStream(new GetDhcpdMessage());
    XElem servletElement = XParser.make(xmlStream).parse();
    
    // Load the XML and update BDhcpdHostSettings
    dhcpdXmlToDhcpdHostSettings(dhcpdHostSettings, servletElement);
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Load of DHCPD XML settings from daemon session complete " +
          "("+(Clock.ticks() - start)+"ms)");
    }
  }
  
  /**
   * Load the {@link BDhcpdHostSettings} from the DHCP servlet on the remote 
   * daemon session for legacy Tridium Wi-Fi networking only.  This method will
   * load the DHCP server provider details, configuration file paths, and DHCP
   * Adapter settings, then parse the configuration file and set the results
   * onto the provided {@link BDhcpdHostSettings} instance.
   *
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param daemonSession BDaemonSession instance
   *
   * @throws NullPointerException if the configuration file is missing.
   * @throws java.io.IOException if a communications error occurs.
   */
  public static void loadFromSessionWifi(BDhcpdHostSettings dhcpdHostSettings,
                                            BDaemonSession daemonSession)
    throws Exception
  {
    long start = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Loading WiFi DHCPD settings from daemon session...");
      start = Clock.ticks();
    }
    
    // Get the DHCPD configuration servlet XML from the host and parse it into XElem
    InputStream xmlStream = daemonSession.getInputStream(new GetDhcpdMessage());
    XElem servletElement = XParser.make(xmlStream).parse();
    
    // Load the XML and update BDhcpdHostSettings
    dhcpdXmlToDhcpdHostSettings(dhcpdHostSettings, servletElement);
    
    // Now load the settings from the configuration file
    String dhcpdConfPath = dhcpdHostSettings.getDhcpdConfPath();
    FilePath dhcpdConfFile = new FilePath(dhcpdConfPath);
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Retrieving WiFi DHCPD configuration file at '"+dhcpdConfFile+"'");
    }
    
    InputStream dhcpdConfStream = daemonSession.getInputStream(
        new GetFileMessage(dhcpdConfFile, daemonSession.getFileSpace()));
    
    if (dhcpdConfStream != null)
    {
      // isTridium is the inverse of the Npsdk host flag. It picks the legacy marker and
      // adapter-name mapping.
      stringToDhcpdSettings(dhcpdHostSettings, dhcpdConfStream, !daemonSession.getHostProperties().getIsNpsdk());
      
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Load of WiFi DHCPD settings from daemon session complete " +
            "("+(Clock.ticks() - start)+"ms)");
      }
      
      return;
    }
    
    // A missing configuration file is reported as a NullPointerException, not as an empty result.
    throw new NullPointerException("Missing "+dhcpdHostSettings.getDhcpdServerType()+" configuration file at: " 
        + dhcpdConfPath);
  }

  /**
   * Load the {@link BDhcpdHostSettings} from the DHCP servlet XML.  This method will
   * set the DHCP server type, configuration file paths, and DHCP Adapter settings
   * on the provided {@link BDhcpdHostSettings} instance.
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param dhcpdElem XElem instance.
   */
  public static void dhcpdXmlToDhcpdHostSettings(BDhcpdHostSettings dhcpdHostSettings, XElem dhcpdElem)
  {
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Using DHCPD servlet XML:");
      dhcpdElem.dump();
    }

    String dhcpdProvider = dhcpdElem.get("provider", "dhcpd");
    dhcpdHostSettings.setDhcpdServerType(BDhcpdServerType.make(dhcpdProvider));
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Host uses DHCP server provider '" + dhcpdProvider + "'");
    }

    String dhcpdConfLocation = dhcpdElem.get("conf_file_path");
    dhcpdHostSettings.setDhcpdConfPath(dhcpdConfLocation);

    String leaseFilePath = dhcpdElem.get("lease_file_path");
    dhcpdHostSettings.setDhcpdLeasePath(leaseFilePath);
    
    String adaptersListPath = dhcpdElem.get("adapters_list_file_path");
    dhcpdHostSettings.setDhcpdAdaptersListPath(adaptersListPath);
    
    // A missing adapters element clears every subnet. Otherwise only slots whose ids appear in the
    // XML are kept.
    XElem adaptersElem = dhcpdElem.elem("adapters");
    HashSet<String> keyNames = new HashSet<String>();
    if(adaptersElem == null)
    {
      // Missing adapters XML means there are no DHCP subnets on the host
      dhcpdHostSettings.getDhcpdSubnets().removeAll();
    }
    else
    {
      XElem[] adapterElems = adaptersElem.elems("adapter");
      for(XElem adapterElem : adapterElems)
      {
        String adapterOsName = adapterElem.get("name");
        String adapterId = adapterElem.get("id");

        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Loading DHCPD XML adapter settings for adapter '"+
              adapterOsName+"'");
        }

        // The adapter id is used as the property slot name for these
        // settings, so escape any characters not allowed in slot names.
        String propName = SlotPath.escape(adapterId);

        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Adapter uses slot name '" + propName + "'");
        }

        // Remember the slot so it is not removed during cleanup below
        keyNames.add(propName);
        // An existing slot is reused, so its settings object survives a reload; only missing slots
        // are created.
        BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings) dhcpdHostSettings.getDhcpdSubnets().get(propName);
        if(dhcpdAdapterSettings == null)
        {
          if (LOG.isLoggable(Level.FINEST))
          {
            LOG.finest("Adapter '"+propName+"' not found in settings, creating new slot");
          }

          dhcpdAdapterSettings = new BDhcpdAdapterSettings();
          dhcpdHostSettings.getDhcpdSubnets().add(propName, dhcpdAdapterSettings);
        }

        dhcpdAdapterSettings.setAdapterId(adapterId);
        dhcpdAdapterSettings.setAdapterOsName(adapterOsName);

        // Missing supported/enabled attributes default to false; subnet values
        // are reset to defaults and later overwritten from the configuration file.
        dhcpdAdapterSettings.setIsDhcpdIpv4Supported(adapterElem.getb("supported", false));
        dhcpdAdapterSettings.setIsDhcpdIpv4Enabled(adapterElem.getb("enabled", false));
        // Defaults are applied on every load. The values read from the file only replace them when
        // stringToDhcpdSettings runs afterwards.
        fillUpSubnetWithDefaults(dhcpdAdapterSettings);

        if (LOG.isLoggable(Level.FINEST))
        {
          LOG.finest("Load DHCPD XML settings for adapter '"+adapterOsName+"' " +
              "complete");
        }
      }
      
      // Cleanup any remaining slots no longer present in the DHCP XML
      Property[] props = dhcpdHostSettings.getDhcpdSubnets().getPropertiesArray();
      for(Property eachProp : props)
      {
        if(!keyNames.contains(eachProp.getName()))
        {
          dhcpdHostSettings.getDhcpdSubnets().remove(eachProp.getName());
        }
      }
    }
  } 
  
  /**
   * Load the DHCPD configuration file from the remote daemon session.  This
   * method retrieves the configuration file located at the {@link BDhcpdHostSettings#getDhcpdConfPath}
   * path from the provided daemon session.
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param daemonSession BDaemonSession instance
   * 
   * @throws java.io.IOException if a communications error occurs.
   */
  public static void loadDhcpdConfFile(BDhcpdHostSettings dhcpdHostSettings, 
                                          BDaemonSession daemonSession)
    throws Exception
  {
    long start = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Loading DHCPD configuration file from daemon session...");
      start = Clock.ticks();
    }
    
    String dhcpdConfPath = dhcpdHostSettings.getDhcpdConfPath();
    FilePath dhcpdConfFile = new FilePath(dhcpdConfPath);
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Retrieving DHCPD configuration file at '"+dhcpdConfFile+"'");
    }
    
    InputStream dhcpdConfStream = daemonSession.getInputStream(
        new GetFileMessage(dhcpdConfFile, daemonSession.getFileSpace()));
    
    // A null stream means the file does not exist, and the adapters keep their defaults.
    if (dhcpdConfStream != null)
    {
      stringToDhcpdSettings(dhcpdHostSettings, dhcpdConfStream, !daemonSession.getHostProperties().getIsNpsdk());
    }
    else if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Null InputStream occurred while reading configuration file, " +
          "assume file does not exist");  
    }
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Load of DHCPD configuration file from daemon session complete " +
          "("+(Clock.ticks() - start)+"ms)");
    }
  }
  
  /**
   * Save the {@link BDhcpdHostSettings} to the DHCP servlet on the remote 
   * daemon session.  This method will serialize the DHCP server settings and
   * save them to the required paths in the file system; it will also update
   * the adapters list file to reflect which adapters are enabled.
   * <p>
   * If the assigned {@link BDhcpdHostSettings} server type does not match that
   * of the remote host, then an unchecked exception is thrown.  If the remote
   * platform does not have a DHCPD servlet, nothing is saved.
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param daemonSession BDaemonSession instance
   *
   * @throws DhcpdUnsupportedException if the assigned {@link BDhcpdHostSettings}
   *         server type does not match that of the remote host.
   * @throws java.io.IOException if a communications error occurs. 
   */
  public static void saveToSession(BDhcpdHostSettings dhcpdHostSettings,
                                      BDaemonSession daemonSession)
    throws Exception
  {
    if (daemonSession == null) return;
    if (dhcpdHostSettings == null) return;
    
    if(!supportsDhcpd(daemonSession))
    {     
      if (LOG.isLoggable(Level.FINEST))
      {
        LOG.finest("Remote session '" + daemonSession.getHost() 
            + "' does not support the DHCPD servlet, skipping save");
      }
      
      return;
    }
    
    // Get the DHCPD configuration servlet XML from the host and parse it into XElem
    InputStream xmlStream = daemonSession.getInputStream(new GetDhcpdMessage());
    XElem servletElement = XParser.make(xmlStream).parse();
    String dhcpdProvider = servletElement.get("provider", "dhcpd");
    // The configuration is refused if the local server type differs from the host provider;
    // otherwise the file would be written in the wrong syntax.
    if (!dhcpdHostSettings.getDhcpdServerType().equals(BDhcpdServerType.make(dhcpdProvider)))
    {    
      throw new DhcpdUnsupportedException("Remote session DHCP server type '" 
          + dhcpdProvider + "' does not support assigned DHCP server type '" + 
          dhcpdHostSettings.getDhcpdServerType()+"'");
    }
    
    long start = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Saving DHCPD settings to daemon session...");
      start = Clock.ticks();
    }
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Saving as DHCP server provider '" + 
          dhcpdHostSettings.getDhcpdServerType()+"'");
    }
    
    // Rather than perform a file transfer for each individual DHCPD setting save
    // we add bytearray file transfer elements to be transferred as one request
    FileTransferMessage fileTransferMessage = new FileTransferMessage(daemonSession.getFileSpace());

    // Write the main DHCPD configuration file
    String configurationFileAsString = dhcpdSettingsToString(dhcpdHostSettings, daemonSession);
    FilePath targetFilePath = new FilePath(dhcpdHostSettings.getDhcpdConfPath());

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Saving DHCPD configuration file to path '"+targetFilePath+"'");
    }

    // getBytes() uses the platform default charset, while the file is read back as UTF-8.
    fileTransferMessage.addElement(new 
        ByteArrayFileTransferElement(targetFilePath, 
        configurationFileAsString.getBytes(), daemonSession.getFileSpace()));
    
    // Write the adapters enabled list
    String adapterListAsString = dhcpdSettingsToStringAdaptersList(dhcpdHostSettings);
    targetFilePath = new FilePath(dhcpdHostSettings.getDhcpdAdaptersListPath());
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Saving DHCPD adapters enabled file to path '"+targetFilePath+"'");
    }
    
    fileTransferMessage.addElement(new 
        ByteArrayFileTransferElement(targetFilePath, 
        adapterListAsString.getBytes(), daemonSession.getFileSpace()));
    
    // Transfer files to host in one go
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Starting file transfer for host...");
    }

    // Both files go in one transfer message, so the configuration and the enabled-adapters list
    // are sent together.
    DaemonFileUtil.transfer(daemonSession, fileTransferMessage, null);

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("File transfer for host complete");
    }
        
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Save of DHCPD settings to daemon session complete " +
          "("+(Clock.ticks() - start)+"ms)");
    }
  }
  
  /**
   * Add the DHCPD configuration file built from the {@link BDhcpdHostSettings}
   * to the provided {@link FileTransferMessage} without transferring it.
   * @see DhcpdUtil#saveToSession
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param daemonSession BDaemonSession instance
   * @param fileTransferMessage a FileTransferMessage that this method will add
   *    the DHCPD configuration file to, for transfer by the caller
   */
  public static void saveToSessionNoTransfer(BDhcpdHostSettings dhcpdHostSettings,
                                                BDaemonSession daemonSession,
                                                FileTransferMessage fileTransferMessage)
    throws Exception
  {
    // Write the main DHCPD configuration file
    String configurationFileAsString = dhcpdSettingsToString(dhcpdHostSettings, daemonSession);
    FilePath targetFilePath = new FilePath(dhcpdHostSettings.getDhcpdConfPath());
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Saving DHCPD configuration file (No Transfer) to path '"+targetFilePath+"'");
    }
    
    fileTransferMessage.addElement(new 
        ByteArrayFileTransferElement(targetFilePath, 
        configurationFileAsString.getBytes(), daemonSession.getFileSpace()));
  }
  
  /**
   * Determine if the remote host supports the DHCPD servlet.
   * @param daemonSession BDaemonSession instance
   * @return true if the DHCPD servlet is supported, false if not
   */
  public static boolean supportsDhcpd(BDaemonSession daemonSession)
  {
    return (daemonSession.getHostProperties().supportsServlet("dhcpd"));
  }
  
///////////////////////////////////////////////////////////////////////////////
// Settings Utility Methods
///////////////////////////////////////////////////////////////////////////////
  
  /**
   * Updates the dhcpd settings to be mark all settings as read only
   * @param dhcpdHostSettings BDhcpdHostSettings instance
   * @param isReadOnly flag whether settings should be read only
   */
  public static void setReadOnly(BDhcpdHostSettings dhcpdHostSettings, boolean isReadOnly)
  {
    SlotCursor<Property> c = dhcpdHostSettings.getDhcpdSubnets().loadSlots().getProperties();
    while (c.next()) 
    {
      BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings)c.get();
      dhcpdAdapterSettings.setIsReadOnly(isReadOnly);
    }
  }
  
  /**
   * Convert a BDhcpdHostSettings instance into a String that represents
   * the DHCPD configuration file.
   * @param dhcpdHostSettings BDhcpdHostSettings instance to serialize to configuration string
   * @param daemonSession BDaemonSession instance to grab original configuration file contents as input
   * @return String instance representing the DHCPD configuration file.
   * @throws Exception if String construction fails
   */
  public static String dhcpdSettingsToString(BDhcpdHostSettings dhcpdHostSettings, 
                                         BDaemonSession daemonSession)
    throws Exception
  {
    StringBuilder dhcpdContents = new StringBuilder();

    dhcpdSettingsToStringPreamble(dhcpdContents);
    dhcpdSettingsToStringGlobalOptions(dhcpdHostSettings.getDhcpdServerType(), dhcpdContents);
    // Subnets are written for every adapter, enabled or not. Whether each one is enabled is
    // recorded only in the adapters list file.
    dhcpdSettingsToStringSubnetHelper(dhcpdHostSettings, dhcpdContents, !daemonSession.getHostProperties().getIsNpsdk());

    // DHCP Site-Local options carried over from the existing configuration file
    if (dhcpdHostSettings.getDhcpdServerType() == BDhcpdServerType.dhcpd)
    {
      String dhcpdConfPath = dhcpdHostSettings.getDhcpdConfPath();
      FilePath optionsFile = new FilePath(dhcpdConfPath);

      InputStream optionsStream = daemonSession.getInputStream(
          new GetFileMessage(optionsFile, daemonSession.getFileSpace()));

      if (optionsStream != null)
      {
        dhcpdSettingsToStringAppendSiteOptions(dhcpdContents, optionsStream);
      }
    }
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("dhcpdSettingsToString created DHCPD configuration string:\n"+dhcpdContents);  
    }
    
    return dhcpdContents.toString();
  }
  
///////////////////////////////////////////////////////////////////////////////
// String Utility Methods
///////////////////////////////////////////////////////////////////////////////
  
  private static void dhcpdSettingsToStringPreamble(StringBuilder dhcpdContents)
  {
    dhcpdContents.append(DESCRIPTION).append(NEWLINE);
    dhcpdContents.append(MODIFY_WARNING).append(NEWLINE);
    dhcpdContents.append(CREATED).append(BAbsTime.now()).append(NEWLINE);
    dhcpdContents.append(NEWLINE);
  }

  private static void dhcpdSettingsToStringGlobalOptions(BDhcpdServerType dhcpdServerType, StringBuilder dhcpdContents)
  {
    if (dhcpdServerType == BDhcpdServerType.dhcpd)
    {
      // DHCPD File Options
      dhcpdContents.append(DHCPD_CONF_AUTHORITATIVE_COMMENT).append(NEWLINE);
      dhcpdContents.append(DHCPD_CONF_AUTHORITATIVE).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
      dhcpdContents.append(DHCPD_CONF_DDNS_UPDATE_STYLE_COMMENT).append(NEWLINE);
      dhcpdContents.append(DHCPD_CONF_DDNS_UPDATE_STYLE).append(SPACE).append(DHCPD_CONF_NONE).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
      dhcpdContents.append(DHCPD_CONF_DEFAULT_LEASE_TIME).append(SPACE).append(DEFAULT_LEASE_TIME_VALUE_SECONDS).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(DHCPD_CONF_MAX_LEASE_TIME).append(SPACE).append(MAX_LEASE_TIME_VALUE_SECONDS).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
    }
    else if (dhcpdServerType == BDhcpdServerType.dnsmasq)
    {
      // DNSMASQ Global Options
      dhcpdContents.append(DNSMASQ_CONF_AUTHORITATIVE_COMMENT).append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_AUTHORITATIVE).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_PORT_COMMENT).append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_PORT).append(EQUALS).append(ZERO).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_DHCP_LEASE_MAX_COMMENT).append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_DHCP_LEASE_MAX).append(EQUALS).append(MAX_CLIENTS).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_EXCEPT_INTERFACE_COMMENT).append(NEWLINE);
      dhcpdContents.append(DNSMASQ_CONF_EXCEPT_INTERFACE).append(EQUALS).append(LOOPBACK).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
    }
    else
    {
      throw new IllegalArgumentException("Unknown DHCP Server Type " + dhcpdServerType + ", cannot generate global options");
    }
  }

  private static void dhcpdSettingsToStringSubnetHelper(BDhcpdHostSettings dhcpdHostSettings, StringBuilder dhcpdContents, boolean isTridium)
  {
    // Output any enabled/disabled subnet
    SlotCursor<Property> c = dhcpdHostSettings.getDhcpdSubnets().loadSlots().getProperties();
    while (c.next()) 
    {
      BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings)c.get();

      // As a way to track which subnet belongs to a particular adapter,
      // a comment marker with the adapter name is written directly above
      // the subnet declaration; it's ignored by the DHCP server, but allows
      // mapping the subnet settings back to the adapter when parsing.
      String markerName = adapterOsNameToMarkerName(dhcpdAdapterSettings.getAdapterOsName(), isTridium);

      // The marker line must come right before the subnet declaration so that the parser can map
      // the block back to its adapter.
      dhcpdContents.append(COMMENT).append(markerName).append(SPACE).append(MARKER_SUBNET).append(SPACE).append(MARKER_WARN).append(NEWLINE);
      dhcpdSettingsToStringSubnet(dhcpdContents, dhcpdHostSettings.getDhcpdServerType(), dhcpdAdapterSettings);
    }
  }

  private static void dhcpdSettingsToStringSubnet(StringBuilder dhcpdContents, BDhcpdServerType dhcpdServerType, BDhcpdAdapterSettings dhcpdAdapterSettings)
  {
    String startClientAddress = dhcpdAdapterSettings.getStartClientAddress();
    // The end address is derived from start and range, and this throws on an invalid start, a
    // range below 1 or a rollover.
    String endClientAddress = getEndIpAddress(startClientAddress, dhcpdAdapterSettings.getRange());

    if (dhcpdServerType == BDhcpdServerType.dhcpd)
    {
      dhcpdContents.append(DHCPD_CONF_SUBNET).append(SPACE).append(dhcpdAdapterSettings.getSubnet()).append(SPACE).append(DHCPD_CONF_NETMASK).append(SPACE).append(dhcpdAdapterSettings.getSubnetMask()).append(SPACE).append(OPEN_BRACE).append(NEWLINE);
      dhcpdContents.append(INDENT).append(DHCPD_CONF_DEFAULT_LEASE_TIME).append(SPACE).append(dhcpdAdapterSettings.getDefaultLeaseTime().getSeconds()).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(INDENT).append(DHCPD_CONF_MAX_LEASE_TIME).append(SPACE).append(dhcpdAdapterSettings.getMaxLeaseTime().getSeconds()).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(INDENT).append(DHCPD_CONF_RANGE).append(SPACE).append(startClientAddress).append(SPACE).append(endClientAddress).append(SEMICOLON).append(NEWLINE);
      dhcpdContents.append(CLOSE_BRACE).append(NEWLINE);
      dhcpdContents.append(NEWLINE);
    }
    else if (dhcpdServerType == BDhcpdServerType.dnsmasq)
    {
      // interface=<if_name>
      // dhcp-range=<if_name>,<start ip>,<end ip>,<netmask>,<lease time>s
      dhcpdContents.append(DNSMASQ_CONF_INTERFACE).append(EQUALS).append(dhcpdAdapterSettings.getAdapterOsName()).append(NEWLINE);
      // The interface name is used both as the interface line and as the dhcp-range tag. The
      // parser takes the range fields from positions 1 to 4.
      dhcpdContents.append(DNSMASQ_CONF_DHCP_RANGE).append(EQUALS).append(dhcpdAdapterSettings.getAdapterOsName());
      dhcpdContents.append(COMMA).append(startClientAddress);
      dhcpdContents.append(COMMA).append(endClientAddress);
      dhcpdContents.append(COMMA).append(dhcpdAdapterSettings.getSubnetMask());
      // Lease time is written in seconds with an 's' suffix, and the max lease time is not
      // written.
      dhcpdContents.append(COMMA).append(dhcpdAdapterSettings.getDefaultLeaseTime().getSeconds());
      dhcpdContents.append(SECONDS);
      dhcpdContents.append(NEWLINE);
      dhcpdContents.append(NEWLINE);
    }
    else
    {
      throw new IllegalArgumentException("Unknown DHCP Server Type " + dhcpdServerType + ", cannot generate subnet");
    }
  }

  private static void dhcpdSettingsToStringAppendSiteOptions(StringBuilder dhcpdContents, InputStream in)
  {
    // This reads the current file from the host before the new one is written, so site options
    // survive a save. If no file exists, nothing is appended.
    dhcpdContents.append(NEWLINE);

    try
    {
      // Everything after the site-local marker is written exactly as it was
      // provided in the existing file, even if it violates DHCPD conf file syntax.
      String[] dhcpdLines = FileUtil.readLines(new InputStreamReader(in, StandardCharsets.UTF_8));
      boolean appendLines = false;
      for (String currentLine : dhcpdLines)
      {
        // Everything before the site-local marker in the old file is dropped, because that part is
        // regenerated. The marker line itself is rewritten in its standard form.
        if (currentLine.startsWith(COMMENT+MARKER_SITE_LOCAL))
        {
          appendLines = true;
          dhcpdContents.append(COMMENT).append(MARKER_SITE_LOCAL).append(SPACE).append(MARKER_WARN).append(NEWLINE);

        }
        else if (appendLines)
        {
          dhcpdContents.append(currentLine).append(NEWLINE);

        }
      }
    }
    catch (IOException ioException)
    {
      LOG.log(Level.WARNING, "Exception occurred while appending DHCP site-options " +
          "settings to file", ioException);
    }
  }
  
  private static String dhcpdSettingsToStringAdaptersList(BDhcpdHostSettings dhcpdHostSettings)
  {
    StringBuilder adapterList = new StringBuilder();
    
    SlotCursor<Property> c = dhcpdHostSettings.getDhcpdSubnets().loadSlots().getProperties();
    while (c.next()) 
    {
      BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings)c.get();
      
      if (dhcpdAdapterSettings.getIsDhcpdIpv4Enabled())
      {
        if (adapterList.length() > 0)
        {
          // Produces a comma-separated list with no trailing comma. No enabled adapters gives an
          // empty file.
          adapterList.append(COMMA);
        }
        
        // The file lists the adapters with enabled DHCP subnets
        adapterList.append(dhcpdAdapterSettings.getAdapterOsName());
      }
    }
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("dhcpdSettingsToStringAdaptersList created adapter list '"+adapterList+"'");
    }
    
    return adapterList.toString();
  }

  /**
   * Parse an InputStream containing the data from the DHCPD configuration file
   * and set into the assigned {@link BDhcpdHostSettings} instance values.
   * @param dhcpdHostSettings BDhcpdHostSettings instance to add configuration settings to
   * @param in InputStream instance with configuration file contents
   * @param isTridium true if the Tridium legacy DHCP configuration markers should be used, false otherwise
   * @throws Exception on failure
   */
  public static void stringToDhcpdSettings(BDhcpdHostSettings dhcpdHostSettings, InputStream in, boolean isTridium)
    throws Exception
  {
    String dhcpdLinesAsString = FileUtil.readString(new InputStreamReader(in, StandardCharsets.UTF_8));
    String[] dhcpdLines = TextUtil.split(dhcpdLinesAsString, '\n');

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("stringToDhcpdSettings creating DHCPD settings from string:\n" + dhcpdLinesAsString);
    }

    BDhcpdServerType dhcpdServerType = dhcpdHostSettings.getDhcpdServerType();
    if (dhcpdServerType == BDhcpdServerType.dhcpd)
    {
      // DHCPD - we need to avoid the global options, so we look for two things here:
      //   Our comment marker denoting an adapter name, and a subnet block definition first
      int currentLineNumber = 0;
      String previousLine = null;
      while (currentLineNumber < dhcpdLines.length)
      {
        String currentLine = dhcpdLines[currentLineNumber].trim();

        // Only lines that start a subnet block are examined, so global options above them are
        // never taken as subnet settings.
        if (currentLine.startsWith(DHCPD_CONF_SUBNET) && currentLine.endsWith(OPEN_BRACE))
        {
          if (previousLine == null)
          {
            throw new NullPointerException("Failed to parse dhcpd subnet block, expected MARKER on previous line");
          }
          // The subnet block is tied to an adapter only through the marker comment on the line
          // right before it. If that comment is removed or moved, the block is applied to the
          // wrong adapter or to none.
          String[] words = previousLine.split(SPACE);
          // The marker line has the form "#<MARKER> SUBNET ..."; dropping the leading '#' from its
          // first word gives the marker name.
          String markerName = words[0].substring(1);
          String adapterOsName = markerNameToAdapterOsName(markerName, isTridium);
          String adapterId = adapterOsNameToAdapterId(adapterOsName, isTridium);
          // The result is null when no adapter slot matches. The subnet parser then returns at
          // once, and the block is skipped.
          BDhcpdAdapterSettings dhcpdAdapterSettings = getDhcpdAdapterSettingsForAdapterId(dhcpdHostSettings, adapterId);
          // The returned index is the closing-brace line (or the last line). The increment below
          // moves past it, so the block is never scanned again as top-level lines.
          currentLineNumber = stringToDhcpdSettingsDhcpdSubnet(dhcpdAdapterSettings, dhcpdLines, currentLine, currentLineNumber);
        }

        // Iterate forward, track previous line
        currentLineNumber++;
        previousLine = currentLine;
      }
    }
    else if (dhcpdServerType == BDhcpdServerType.dnsmasq)
    {
      // DNSMASQ - We don't need to skip global options like in ISC DHCPD, but we do
      //   need to look for the previous line that contains our comment MARKER.
      int currentLineNumber = 0;
      String previousLine = null;
      while (currentLineNumber < dhcpdLines.length)
      {
        String currentLine = dhcpdLines[currentLineNumber].trim();

        // Only interface lines start an adapter block. The dhcp-range line is expected on the next
        // line.
        if (currentLine.startsWith(DNSMASQ_CONF_INTERFACE+EQUALS))
        {
          if (previousLine == null)
          {
            throw new NullPointerException("Failed to parse dnsmasq subnet block, expected MARKER on previous line");
          }
          String[] words = previousLine.split(SPACE);
          String markerName = words[0].substring(1);
          String adapterOsName = markerNameToAdapterOsName(markerName, isTridium);
          String adapterId = adapterOsNameToAdapterId(adapterOsName, isTridium);
          BDhcpdAdapterSettings dhcpdAdapterSettings = getDhcpdAdapterSettingsForAdapterId(dhcpdHostSettings, adapterId);
          currentLineNumber = stringToDhcpdSettingsDnsmasqSubnet(dhcpdAdapterSettings, dhcpdLines, currentLine, currentLineNumber);
        }

        // Iterate forward, track previous line
        currentLineNumber++;
        previousLine = currentLine;
      }
    }
    else
    {
      throw new IllegalArgumentException("Unknown DHCP Server Type " + dhcpdServerType + ", cannot parse settings from string");
    }
  }
  
  /*
   * This method will filter out the settings from a dhcpd configuration that
   * pertain to a particular subnet.  Before calling this method, the adapter
   * will have been determined and must be passed to the method for proper
   * settings updates for the particular link.
   */
  public static int stringToDhcpdSettingsDhcpdSubnet(BDhcpdAdapterSettings dhcpdAdapterSettings, 
                                           String[] dhcpdLines, 
                                           String currentLine,
                                           int currentLineNumber)
  {
    if (dhcpdAdapterSettings == null
        | dhcpdLines == null
        | currentLine == null
        | (currentLineNumber < 0 || currentLineNumber >= dhcpdLines.length))
    {
      return currentLineNumber;
    }
    
    boolean errorOccurred = false;

    String[] subnetWords = currentLine.split(SPACE);
    dhcpdAdapterSettings.setSubnet(subnetWords[1]);
    dhcpdAdapterSettings.setSubnetMask(subnetWords[3]);
    
    // Parsing starts on the "subnet" line itself. It matches none of the property prefixes, so
    // nothing is set until the following lines.
    currentLine = dhcpdLines[currentLineNumber].trim();
    // Read each subsequent line until we come to the subnet block terminating
    // character.
    while(!currentLine.startsWith(CLOSE_BRACE))
    {
      try
      {
        // Filter out recognized DHCPD properties within the stream
        if (currentLine.startsWith(DHCPD_CONF_DEFAULT_LEASE_TIME) && currentLine.endsWith(SEMICOLON))
        {
          String defaultLeaseLine = currentLine.substring(0, currentLine.indexOf(SEMICOLON));
          String[] words = defaultLeaseLine.split(SPACE);
          String intStr = words[1];
          dhcpdAdapterSettings.setDefaultLeaseTime(BRelTime.makeSeconds(Integer.parseInt(intStr)));
        }
        else if (currentLine.startsWith(DHCPD_CONF_MAX_LEASE_TIME) && currentLine.endsWith(SEMICOLON))
        {
          String maxLeaseLine = currentLine.substring(0, currentLine.indexOf(SEMICOLON));
          String[] words = maxLeaseLine.split(SPACE);
          String intStr = words[1];
          dhcpdAdapterSettings.setMaxLeaseTime(BRelTime.makeSeconds(Integer.parseInt(intStr)));
        }
        else if (currentLine.startsWith(DHCPD_CONF_RANGE) && currentLine.endsWith(SEMICOLON))
        {
          String rangeLine = currentLine.substring(0, currentLine.indexOf(SEMICOLON));
          String[] rangeWords = rangeLine.split(SPACE);
          String startClientAddress = rangeWords[1];
          String endClientAddress = rangeWords[2];
          
          // Only accept the range if both ends are literal IPv4 addresses
          if (IPAddressUtil.isIpv4Address(startClientAddress)
                && IPAddressUtil.isIpv4Address(endClientAddress))
          {
            dhcpdAdapterSettings.setStartClientAddress(startClientAddress);

            int range = getIpRange(startClientAddress, endClientAddress);
            dhcpdAdapterSettings.setRange(range);
          }
        }
      }
      catch (Exception exception)
      {
        errorOccurred = true;
        
        if (LOG.isLoggable(Level.FINE))
        {
          LOG.log(Level.FINE, "Exception occurred parsing DHCP server configuration data at line '"+currentLine+"'", exception);  
        }
      }
      
      if (errorOccurred)
      {
        errorOccurred = false;

        LOG.warning("Error occurred parsing DHCP server configuration data from adapter: "
            + dhcpdAdapterSettings.getAdapterId() + " at line: "
            + currentLineNumber + ": " + currentLine);
      }
      
      // Terminate on hanging subnet block
      if(currentLineNumber == dhcpdLines.length-1)
      {
        LOG.warning("Error occurred parsing DHCP server configuration data from adapter: " +
            dhcpdAdapterSettings.getAdapterId() + ", subnet block not properly terminated");
        break;
      }

      currentLineNumber++;
      currentLine = dhcpdLines[currentLineNumber].trim();
    }

    return currentLineNumber;
  }

  public static int stringToDhcpdSettingsDnsmasqSubnet(BDhcpdAdapterSettings dhcpdAdapterSettings, 
                                                       String[] dnsmasqLines, 
                                                       String currentLine,
                                                       int currentLineNumber)
  {
    if (dhcpdAdapterSettings == null
        | dnsmasqLines == null
        | currentLine == null
        | (currentLineNumber < 0 || currentLineNumber >= dnsmasqLines.length))
    {
      return currentLineNumber;
    }

    boolean errorOccurred = false;

    // We know the current line contains the dnsmasq interface directive;
    // if the next line exists, it's expected to be our dhcp-range directive
    if (currentLineNumber == dnsmasqLines.length-1)
    {
      // End of file
      LOG.warning("Error occurred parsing DHCP server configuration data from adapter: " +
                  dhcpdAdapterSettings.getAdapterId() + ", subnet block not properly terminated");
      return currentLineNumber;
    }

    try
    {
      // Move onto the dhcp-range line. The returned index points at it, so the caller's increment
      // moves past it.
      currentLineNumber++;
      currentLine = dnsmasqLines[currentLineNumber].trim();
      // dhcp-range=<if_name>,<start ip>,<end ip>,<netmask>,<lease time>
      String[] dhcpRangeWords = currentLine.split(COMMA);
      String startClientAddress = dhcpRangeWords[1];
      String endClientAddress = dhcpRangeWords[2];
      dhcpdAdapterSettings.setStartClientAddress(startClientAddress);
      int range = getIpRange(startClientAddress, endClientAddress);
      dhcpdAdapterSettings.setRange(range);
      String subnetMask = dhcpRangeWords[3];
      dhcpdAdapterSettings.setSubnetMask(subnetMask);
      // Derive the subnet using the start client address and netmask,
      // leave the remaining octets as zero
      dhcpdAdapterSettings.setSubnet(IPAddressUtil.getIPv4NetworkPrefix(startClientAddress, subnetMask));

      // Lease time suffix may be h for hours, m for minutes, or s for seconds.
      String defaultLeaseString = dhcpRangeWords[4];
      // The last character is the unit and the rest is the number. Example: "6h" gives 6 * 3600 =
      // 21600 seconds.
      int defaultLeaseTimeValue = Integer.parseInt(defaultLeaseString.substring(0,defaultLeaseString.length()-1));
      char defaultLeaseTimeUnit = defaultLeaseString.charAt(defaultLeaseString.length()-1);
      switch (defaultLeaseTimeUnit)
      {
        case SECONDS:
          break;
        case MINUTES:
          defaultLeaseTimeValue *= SECONDS_IN_MINUTE;
          break;
        case HOURS:
          defaultLeaseTimeValue *= SECONDS_IN_HOUR;
          break;
        default:
          throw new IllegalArgumentException("Unrecognized lease time format: " + defaultLeaseString);
      }
      dhcpdAdapterSettings.setDefaultLeaseTime(BRelTime.makeSeconds(defaultLeaseTimeValue));
      // This format carries a single lease time, so the max lease time is set equal to the
      // default.
      dhcpdAdapterSettings.setMaxLeaseTime(BRelTime.makeSeconds(defaultLeaseTimeValue));
    }
    catch (Exception exception)
    {
     errorOccurred = true;

     if (LOG.isLoggable(Level.FINE))
     {
       LOG.log(Level.FINE, "Exception occurred parsing DHCP server configuration data at line '"+currentLine+"'", exception);
     }
    }

    if (errorOccurred)
    {
      LOG.warning("Error occurred parsing DHCP server configuration data from adapter: "
                  + dhcpdAdapterSettings.getAdapterId() + " at line: "
                  + currentLineNumber + ": " + currentLine);
    }

    return currentLineNumber;
  }

  /**
   * Get the range between two IPv4 dot-decimal string addresses.  An exception
   * is thrown if either address is invalid, the end IP address is smaller than
   * the start IP address, or if the range is too large and overflows an int.
   * @param startIpAddress String starting IPv4 dot-decimal IP address
   * @param endIpAddress String ending IPv4 dot-decimal IP address
   * @return Int representing the range in addresses between the two IP range
   * @throws IllegalArgumentException if any of the aforementioned exceptions occur.
   */ 
  public static int getIpRange(String startIpAddress, String endIpAddress)
  {
    if (!IPAddressUtil.isIpv4Address(startIpAddress))
    {
      throw new IllegalArgumentException("Invalid start IP address " + startIpAddress);
    }

    byte[] startIpBytes = IPAddressUtil.numericStringToByteArray(startIpAddress);
    if (startIpBytes == null)
    {
      throw new IllegalArgumentException("Invalid start IP address " + startIpAddress);      
    }

    if (!IPAddressUtil.isIpv4Address(endIpAddress))
    {
      throw new IllegalArgumentException("Invalid end IP address " + endIpAddress);
    }

    byte[] endIpBytes = IPAddressUtil.numericStringToByteArray(endIpAddress); 
    if (endIpBytes == null)
    {
      throw new IllegalArgumentException("Invalid end IP address " + endIpAddress);      
    }

    int result = (startIpBytes[0] & 0xFF) << 24;
    result |= (startIpBytes[1] & 0xFF) << 16;
    result |= (startIpBytes[2] & 0xFF) <<  8;
    result |= (startIpBytes[3] & 0xFF);
    long startIpAddressNumber = result & 0xFFFFFFFFL;

    result = (endIpBytes[0] & 0xFF) << 24;
    result |= (endIpBytes[1] & 0xFF) << 16;
    result |= (endIpBytes[2] & 0xFF) <<  8;
    result |= (endIpBytes[3] & 0xFF);
    long endIpAddressNumber = result & 0xFFFFFFFFL;

    // The start IP address may not be above the end IP address
    if (startIpAddressNumber > endIpAddressNumber)
    {
      throw new IllegalArgumentException("Start IP address " + startIpAddress + 
          " > end IP address " + endIpAddress);
    }

    // The range counts both ends, so equal start and end addresses give 1. Example: .15 to .254
    // gives 254 - 15 + 1 = 240.
    long range = endIpAddressNumber - startIpAddressNumber + 1;
    if (range > Integer.MAX_VALUE)
    {
      // The range is returned as an int
      throw new IllegalArgumentException("Range between start address " + startIpAddress + 
          " and end address " + endIpAddress + " too large");
    }
    return (int) range;
  }

  /**
   * Get the ending IP adress between a start IPv4 dot-decimal string and a
   * range to increment by.  An exception is thrown if the starting address
   * is invalid, or if the incremented address results in an IP rollover.
   * @param startIpAddress String starting IPv4 dot-decimal IP address
   * @param range Int range to increment by 
   * @return String representing the end IPv4 address generated from the range 
   * @throws IllegalArgumentException if an exception exception occur
   */
  public static String getEndIpAddress(String startIpAddress, int range)
  {
    if (!IPAddressUtil.isIpv4Address(startIpAddress))
    {
      throw new IllegalArgumentException("Invalid start IP address " + startIpAddress);
    }
    byte[] startIpBytes = IPAddressUtil.numericStringToByteArray(startIpAddress);
    if (startIpBytes == null)
    {
      throw new IllegalArgumentException("Invalid start IP address " + startIpAddress);
    }
    if (range < 1)
    {
      throw new IllegalArgumentException("Invalid range " + range);
    }
    int result = (startIpBytes[0] & 0xFF) << 24;
    result |= (startIpBytes[1] & 0xFF) << 16;
    result |= (startIpBytes[2] & 0xFF) <<  8;
    result |= (startIpBytes[3] & 0xFF);
    long startIpAddressNumber = result & 0xFFFFFFFFL;

    long endIpAddressNumber = (startIpAddressNumber + range - 1) & 0xFFFFFFFFL;

    // A wrapped end address is smaller than the start address
    if (startIpAddressNumber > endIpAddressNumber)
    {
      throw new IllegalArgumentException("Incrementing address " + startIpAddress + " by range " + range +
          " results in address rollover");
    }

    StringBuilder endIpAddressNumberBuilder = new StringBuilder();
    // Octets are prepended lowest first, so the finished string reads high-to-low in
    // dotted-decimal order.
    endIpAddressNumberBuilder.insert(0, (endIpAddressNumber & 0x000000FF)).insert(0,".");
    endIpAddressNumberBuilder.insert(0, ((endIpAddressNumber >> 8) & 0x000000FF)).insert(0,".");
    endIpAddressNumberBuilder.insert(0, ((endIpAddressNumber >> 16) & 0x000000FF)).insert(0,".");
    endIpAddressNumberBuilder.insert(0, ((endIpAddressNumber >> 24) & 0x000000FF));

    return endIpAddressNumberBuilder.toString();
  }
  
  /*
   * This method is a convenience method to increment the provided
   * IP address; we utilize getEndIpAddress since it would satisfy
   * the requirement of incrementing the IP as well as performing
   * the necessary checks for rollovers on the provided argument.
   */
  public static String getNextIpAddress(String startIpAddress)
  {
    return getEndIpAddress(startIpAddress, 2);
  }
  
  private static void fillUpSubnetWithDefaults(BDhcpdAdapterSettings dhcpdAdapterSettings)
  {
    dhcpdAdapterSettings.setDefaultLeaseTime(BRelTime.makeSeconds(Integer.parseInt(DEFAULT_LEASE_TIME_VALUE_SECONDS)));
    dhcpdAdapterSettings.setMaxLeaseTime(BRelTime.makeSeconds(Integer.parseInt(MAX_LEASE_TIME_VALUE_SECONDS)));
    // Special case here:
    // The legacy "wifi" adapter uses its own subnet and a smaller
    // limit on the number of clients.
    if (dhcpdAdapterSettings.getName().equals(TRIDIUM_LEGACY_WIFI_DHCPD_ADAPTER_SAP_OSNAME))
    {
      dhcpdAdapterSettings.setSubnetMask(TRIDIUM_LEGACY_WIFI_DEFAULT_SUBNET_MASK);
      dhcpdAdapterSettings.setSubnet(TRIDIUM_LEGACY_WIFI_DEFAULT_SUBNET);
      dhcpdAdapterSettings.setStartClientAddress(TRIDIUM_LEGACY_WIFI_DEFAULT_CLIENT_START_IP);
      dhcpdAdapterSettings.setRange(TRIDIUM_LEGACY_WIFI_MAX_CLIENTS);
    }
    else
    {
      dhcpdAdapterSettings.setSubnetMask(DEFAULT_SUBNET_MASK);
      dhcpdAdapterSettings.setSubnet(DEFAULT_SUBNET);
      dhcpdAdapterSettings.setStartClientAddress(DEFAULT_CLIENT_START_IP);
      dhcpdAdapterSettings.setRange(MAX_CLIENTS);
    }
  }

  /**
   * Fill out the DHCP adapter settings {@link BDhcpdAdapterSettings} range with
   * a minimum and maximum range value.  This method is useful to ensure the
   * range applied is a sane number.
   * @param range int value of {@link BDhcpdAdapterSettings#getRange()} to fix
   * @param minClients int minimum number of clients allowed for the range
   * @param maxClients int maximum number of clients allowed for the range
   * @return int which will be within the provided minimum and maximum number of
   *         clients values.
   */
  public static int fixDhcpdAdapterSettingsRange(int range, int minClients, int maxClients)
  {
    // Limits below MIN_CLIENTS or reversed are rejected before clamping. Because of that, the
    // lower clamp below can never change minClients.
    if(minClients < MIN_CLIENTS)
    {
      throw new IllegalArgumentException("Cannot fix DHCP adapter settings range, " +
          "provided minClients < " + MIN_CLIENTS);
    }

    if(maxClients < MIN_CLIENTS)
    {
      throw new IllegalArgumentException("Cannot fix DHCP adapter settings range, " +
          "provided maxClients < " + MIN_CLIENTS);
    }

    if(minClients > maxClients)
    {
      throw new IllegalArgumentException("Cannot fix DHCP adapter settings range, " +
          "provided minClients > maxClients");
    }
    
    // Clamp the limits to the supported bounds
    if(minClients < MIN_CLIENTS)
    {
      minClients = MIN_CLIENTS;
    }
    
    // maxClients is clamped down to MAX_CLIENTS (240). The result is then kept within [minClients,
    // maxClients]. Example: 300 with limits 1..240 gives 240.
    if(maxClients > MAX_CLIENTS)
    {
      maxClients = MAX_CLIENTS;
    }
    
    // Check minimum clients
    if(range < minClients)
    {
      range = minClients;
    }
    
    // Check maximum clients
    if(range > maxClients)
    {
      range = maxClients;
    }
    
    return range;
  }

  /**
   * Iterate over the DHCP adapters matched with the provided
   * {@link BTcpIpHostSettings} adapters and fix the subnet, netmask, range and
   * start client address based on the adapter's IP address and subnet mask values.
   * @param dhcpdHostSettings BDhcpdHostSettings instance to modify range values
   * @param tcpIpHostSettings BTcpIpHostSettings instance with adapter information to perform range calculations
   * @return boolean flag denoting whether any fixes occurred
   */
  public static boolean fixDhcpdHostSettings(BDhcpdHostSettings dhcpdHostSettings, 
                                                    BTcpIpHostSettings tcpIpHostSettings)
  {
    boolean adjustmentOccurred = false;

    // Cycle through adapters on TcpIpHostSettings and fix the DHCP subnet
    // range on the associated DHCPD adapter settings instance
    SlotCursor<Property> c = tcpIpHostSettings.getAdapters().loadSlots().getProperties();
    while (c.next()) 
    {
      BTcpIpAdapterSettings tcpIpAdapterSettings = (BTcpIpAdapterSettings)c.get();
      
      String propName = SlotPath.escape(tcpIpAdapterSettings.getAdapterId());
      BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings) dhcpdHostSettings.getDhcpdSubnets().get(propName);
      
      if (dhcpdAdapterSettings != null && fixDhcpdAdapterSettings(dhcpdAdapterSettings, 
          tcpIpAdapterSettings.getIpAddress(), tcpIpAdapterSettings.getSubnetMask()))
      {
        adjustmentOccurred = true;
      }
    }
    
    return adjustmentOccurred;
  }
  
  private static boolean fixDhcpdAdapterSettings(BDhcpdAdapterSettings dhcpdAdapterSettings,
                                                 String adapterIpAddress, String adapterNetmask)
  {
    if (dhcpdAdapterSettings == null | !IPAddressUtil.isIpv4Address(adapterIpAddress)
                                     | !IPAddressUtil.isIpv4SubnetMask(adapterNetmask))
    {
      return false;
    }
    
    boolean dhcpdAdapterSettingsModified = false;

    String adapterSubnet = IPAddressUtil.getIPv4NetworkPrefix(adapterIpAddress, adapterNetmask);
    // compare is non-zero when the stored subnet differs from the adapter network, and each change
    // sets the modified flag.
    if (IPAddressUtil.compare(adapterSubnet, dhcpdAdapterSettings.getSubnet()) != 0)
    {
      dhcpdAdapterSettings.setSubnet(adapterSubnet);
      dhcpdAdapterSettingsModified = true;
    }

    if (IPAddressUtil.compare(adapterNetmask, dhcpdAdapterSettings.getSubnetMask()) != 0)
    {
      dhcpdAdapterSettings.setSubnetMask(adapterNetmask);
      dhcpdAdapterSettingsModified = true;
    }

    int dhcpdRange = dhcpdAdapterSettings.getRange();
    int adjustedRange = fixDhcpdAdapterSettingsRange(dhcpdRange, MIN_CLIENTS, MAX_CLIENTS);
    if (adjustedRange != dhcpdRange)
    {
      dhcpdAdapterSettings.setRange(adjustedRange);
      dhcpdAdapterSettingsModified = true;
    }

    // If starting client address is empty, set it to the next IP address after the adapter
    if(dhcpdAdapterSettings.getStartClientAddress().trim().isEmpty())
    {
      dhcpdAdapterSettings.setStartClientAddress(DhcpdUtil.getNextIpAddress(adapterIpAddress));
      dhcpdAdapterSettingsModified = true;
    }

    byte[] dhcpdStartIpAddress = IPAddressUtil.numericStringToByteArray(dhcpdAdapterSettings.getStartClientAddress());
    if (dhcpdStartIpAddress == null)
    {
      throw new IllegalArgumentException("Invalid start IP address " + dhcpdAdapterSettings.getStartClientAddress());
    }
    byte[] dhcpdSubnetMask = IPAddressUtil.numericStringToByteArray(dhcpdAdapterSettings.getSubnetMask());
    if (dhcpdSubnetMask == null)
    {
      throw new IllegalArgumentException("Invalid subnet mask IP address " + dhcpdAdapterSettings.getSubnetMask());
    }
    byte[] adapterSubnetBytes = IPAddressUtil.numericStringToByteArray(adapterSubnet);
    if (adapterSubnetBytes == null)
    {
      throw new IllegalArgumentException("Invalid network IP address " + adapterSubnet);
    }

    // Keep the host part of the start address and move it into the adapter's network
    StringBuilder adjustedStartIpAddressBuilder = new StringBuilder();
    for (int i = 0; i < 4; i++)
    {
      int startQuartet = ((dhcpdStartIpAddress[i] & ~dhcpdSubnetMask[i]) | adapterSubnetBytes[i]) & 0xff;
      adjustedStartIpAddressBuilder.append(startQuartet);
      if (i != 3)
      {
        adjustedStartIpAddressBuilder.append('.');
      }
    }

    String adjustedStartIpAddress = adjustedStartIpAddressBuilder.toString();
    if (IPAddressUtil.compare(adjustedStartIpAddress, dhcpdAdapterSettings.getStartClientAddress()) != 0)
    {
      dhcpdAdapterSettings.setStartClientAddress(adjustedStartIpAddress);
      dhcpdAdapterSettingsModified = true;
    }

    return dhcpdAdapterSettingsModified;
  }
  
  /**
   * Retrieves the current list of DHCP leases as a List of {@link DhcpdLeaseSettings}
   * objects.
   * @param daemonSession BDaemonSession target to retrieve file
   * @param onlyNiagaraLeases retrieve only those leases with host ids (Niagara leases)
   * @param onlyActiveLeases retrieve list of only active leases
   * @return List of currently assigned leases summarized in {@link DhcpdLeaseSettings} instances
   */
  public static List<DhcpdLeaseSettings> getDhcpdLeases(BDaemonSession daemonSession, boolean onlyNiagaraLeases, boolean onlyActiveLeases)
    throws Exception
  {
    BDhcpdHostSettings dhcpdHostSettings = new BDhcpdHostSettings();
    loadFromSession(dhcpdHostSettings, daemonSession);

    // dnsmasq leases never set a host id, so filtering for Niagara leases always gives an empty
    // list.
    if (dhcpdHostSettings.getDhcpdServerType() == BDhcpdServerType.dnsmasq && onlyNiagaraLeases)
    {
      // dnsmasq leases file does not differentiate Niagara vs. non-Niagara leases
      LOG.warning("Get DHCP leases requested onlyNiagaraLeases from a dnsmasq DHCP server provider, list will be empty");
    }

    // Load the configuration file to get the subnets and subnet masks used to
    // match the lease IP addresses.
    loadDhcpdConfFile(dhcpdHostSettings, daemonSession);
    
    String[] leaseLines = loadDhcpdLeaseFile(dhcpdHostSettings, daemonSession);
    
    return stringToDhcpdLeaseSettings(dhcpdHostSettings, leaseLines, onlyNiagaraLeases, onlyActiveLeases);
  }
  
  /*
   * Load the DHCPD lease file from the remote daemon session.  This
   * method retrieves the lease file located at the {@link BDhcpdHostSettings#getDhcpdLeasePath}
   * path from the provided daemon session.
   */
  public static String[] loadDhcpdLeaseFile(BDhcpdHostSettings dhcpdHostSettings, 
                                                     BDaemonSession daemonSession)
    throws Exception
  {
    String[] fileContent = new String[0];
    
    long start = 0;
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Loading DHCPD leases file from daemon session...");
      start = Clock.ticks();
    }
    
    String dhcpdLeasePath = dhcpdHostSettings.getDhcpdLeasePath();
    FilePath dhcpdLeasesFile = new FilePath(dhcpdLeasePath);
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Retrieving DHCPD leases file at '"+dhcpdLeasesFile+"'");
    }
    
    InputStream dhcpdLeasesStream = daemonSession.getInputStream(
        new GetFileMessage(dhcpdLeasesFile, daemonSession.getFileSpace()));
    
    if (dhcpdLeasesStream != null)
    {
      fileContent = FileUtil.readLines(new InputStreamReader(dhcpdLeasesStream, StandardCharsets.UTF_8));
    }
    else if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Null InputStream occurred while reading leases file, " +
          "assume file does not exist");  
    }
    
    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("Load of DHCPD leases file from daemon session complete " +
          "("+(Clock.ticks() - start)+"ms)");
    }
    
    return fileContent;
  }

  /**
   * Parse the lines of a DHCP server leases file into a list of
   * {@link DhcpdLeaseSettings}, keyed by lease IP address.
   * @param dhcpdHostSettings BDhcpdHostSettings instance with server type and subnets
   * @param leaseLines lines of the leases file
   * @param onlyNiagaraLeases only include leases with a host id
   * @param onlyActiveLeases only include active leases
   * @return List of parsed leases
   */
  public static List<DhcpdLeaseSettings> stringToDhcpdLeaseSettings(BDhcpdHostSettings dhcpdHostSettings,
                                                                    String[] leaseLines,
                                                                    boolean onlyNiagaraLeases,
                                                                    boolean onlyActiveLeases)
  {
    Map<String, DhcpdLeaseSettings> leaseMap = new HashMap<>();

    if (LOG.isLoggable(Level.FINEST))
    {
      LOG.finest("stringToDhcpdLeaseSettings creating lease settings from string:\n" +
          TextUtil.join(leaseLines, '\n'));
    }

    BDhcpdServerType dhcpdServerType = dhcpdHostSettings.getDhcpdServerType();
    if (dhcpdServerType == BDhcpdServerType.dhcpd)
    {
      for (int currentLineNumber = 0; currentLineNumber < leaseLines.length; currentLineNumber++)
      {
        String currentLine = leaseLines[currentLineNumber].trim();

        if (currentLine.startsWith(DHCPD_LEASES_LEASE) && currentLine.endsWith(OPEN_BRACE))
        {
          DhcpdLeaseSettings dhcpdLeaseSettings = new DhcpdLeaseSettings();
          dhcpdLeaseSettings.setIgnoreLease(false);

          String[] words = currentLine.split(SPACE);
          String leaseIpAddress = words[1];
          dhcpdLeaseSettings.setIpAddress(leaseIpAddress);
          setDhcpdLeaseSubnetFromIp(dhcpdLeaseSettings, dhcpdHostSettings);

          int leaseStartLineNumber = currentLineNumber;
          currentLineNumber = stringToDhcpdLeaseSettingsDhcpdLease(dhcpdLeaseSettings, leaseLines, currentLineNumber);
          if (onlyActiveLeases && !isDhcpdLeaseActive(leaseLines, leaseStartLineNumber, currentLineNumber))
          {
            // A later inactive entry supersedes any earlier entry for the same IP
            leaseMap.remove(leaseIpAddress);
            dhcpdLeaseSettings.setIgnoreLease(true);
          }

          boolean ignoreLeaseFlag = dhcpdLeaseSettings.getIgnoreLease();
          if (!ignoreLeaseFlag)
          {
            String hostid = dhcpdLeaseSettings.getHostId();
            if (onlyNiagaraLeases)
            {
              if (hostid != null && !hostid.trim().isEmpty())
              {
                // A later lease for the same IP replaces the earlier one, so each address is
                // reported once with its last entry.
                leaseMap.put(leaseIpAddress, dhcpdLeaseSettings);
              }
            }
            else
            {
              leaseMap.put(leaseIpAddress, dhcpdLeaseSettings);
            }
          }
        }
      }
    }
    else if (dhcpdServerType == BDhcpdServerType.dnsmasq)
    {
      for (int currentLineNumber = 0; currentLineNumber < leaseLines.length; currentLineNumber++)
      {
        String currentLine = leaseLines[currentLineNumber].trim();

        // dnsmasq lease lines start with a numeric expiry. Other lines are skipped.
        if (DNSMASQ_LEASES_LEASE_REGEX.matcher(currentLine).matches())
        {
          DhcpdLeaseSettings dhcpdLeaseSettings = new DhcpdLeaseSettings();
          dhcpdLeaseSettings.setIgnoreLease(false);

          String[] words = currentLine.split(SPACE);
          // The fields are space separated as "<expires> <mac> <ip> <hostname> <client-id>", so
          // the IP is the third field.
          String leaseIpAddress = words[2];
          dhcpdLeaseSettings.setIpAddress(leaseIpAddress);
          setDhcpdLeaseSubnetFromIp(dhcpdLeaseSettings, dhcpdHostSettings);

          currentLineNumber = stringToDhcpdLeaseSettingsDnsmasqLease(dhcpdLeaseSettings, leaseLines, currentLineNumber);

          boolean ignoreLeaseFlag = dhcpdLeaseSettings.getIgnoreLease();
          if (!ignoreLeaseFlag)
          {
            String hostid = dhcpdLeaseSettings.getHostId();
            if (onlyNiagaraLeases)
            {
              if (hostid != null && !hostid.trim().isEmpty())
              {
                leaseMap.put(leaseIpAddress, dhcpdLeaseSettings);
              }
            }
            else
            {
              leaseMap.put(leaseIpAddress, dhcpdLeaseSettings);
            }
          }
        }
      }
    }
    else
    {
      throw new IllegalArgumentException("Unknown DHCP Server Type " + dhcpdServerType + ", cannot parse leases from string");
    }

    Collection<DhcpdLeaseSettings> leases = leaseMap.values();
    return new ArrayList<>(leases);
  }

  private static boolean isDhcpdLeaseActive(String[] leaseLines, int startLineNumber, int endLineNumber)
  {
    for (int i = startLineNumber; i <= endLineNumber && i < leaseLines.length; i++)
    {
      String line = leaseLines[i].trim();
      if (line.startsWith(DHCPD_LEASES_BINDING_STATE))
      {
        String state = line.substring(DHCPD_LEASES_BINDING_STATE.length()).trim();
        if (state.endsWith(SEMICOLON))
        {
          state = state.substring(0, state.length() - 1).trim();
        }
        return DHCPD_LEASES_BINDING_STATE_ACTIVE.equals(state);
      }
    }
    return true;
  }

  private static void setDhcpdLeaseSubnetFromIp(DhcpdLeaseSettings dhcpdLeaseSettings,
                                                BDhcpdHostSettings dhcpdHostSettings)
  {
    String leaseIpAddress = dhcpdLeaseSettings.getIpAddress();
    if (!IPAddressUtil.isIpv4Address(leaseIpAddress))
    {
      throw new IllegalArgumentException("Invalid lease IP address " + leaseIpAddress);
    }

    // Find the DHCP subnet that contains the lease IP address
    SlotCursor<Property> c = dhcpdHostSettings.getDhcpdSubnets().loadSlots().getProperties();
    while (c.next())
    {
      BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings)c.get();
      String networkPrefix = IPAddressUtil.getIPv4NetworkPrefix(leaseIpAddress, dhcpdAdapterSettings.getSubnetMask());
      // The first subnet whose network prefix matches wins. Overlapping subnets resolve in slot
      // order.
      if (IPAddressUtil.compare(networkPrefix, dhcpdAdapterSettings.getSubnet()) == 0)
      {
        dhcpdLeaseSettings.setSubnet(networkPrefix);
        return;
      }
    }

    String defaultNetwork = IPAddressUtil.getIPv4NetworkPrefix(leaseIpAddress, DEFAULT_SUBNET_MASK);
    LOG.warning("Failed to locate matching DHCP network for lease IP address " + leaseIpAddress +
        ", fallback to default netmask result " + defaultNetwork);
    dhcpdLeaseSettings.setSubnet(defaultNetwork);
  }

  private static int stringToDhcpdLeaseSettingsDhcpdLease(DhcpdLeaseSettings dhcpdLeaseSettings,
                                                          String[] leaseLines,
                                                          int currentLineNumber)
  {
    if (dhcpdLeaseSettings == null
        | leaseLines == null
        || (currentLineNumber < 0 || currentLineNumber >= leaseLines.length))
    {
      return currentLineNumber;
    }

    boolean errorOccurred = false;
    boolean endOfLeaseBlock = false;

    String currentLine = leaseLines[currentLineNumber].trim();
    // Read each line until we come to the lease block terminating character
    while (!endOfLeaseBlock)
    {
      String[] words = currentLine.split(SPACE);
      try
      {
        // The closing brace ends the block. The continue re-tests the loop condition, so the index
        // stays on the brace line for the caller to step past.
        if (currentLine.startsWith(CLOSE_BRACE))
        {
          endOfLeaseBlock = true;
          continue;
        }

        if (currentLine.startsWith(DHCPD_LEASES_HARDWARE_ETHERNET))
        {
          // Expects "hardware ethernet <mac>;", so the third word with the trailing semicolon cut
          // off is the MAC.
          String macAddress = words[2].substring(0, words[2].indexOf(SEMICOLON));
          dhcpdLeaseSettings.setMacAddress(macAddress);
        }
        else if (currentLine.startsWith(DHCPD_LEASES_HOSTID))
        {
          // Expects "set <name> = \"<value>\";". The fourth word, without its quotes, is the
          // value.
          String hostId = words[3].substring(1, words[3].lastIndexOf(QUOTE));
          dhcpdLeaseSettings.setHostId(hostId);
        }
        else if (currentLine.startsWith(DHCPD_LEASES_PLATFORM_PORT))
        {
          String platformPort = words[3].substring(1, words[3].lastIndexOf(QUOTE));
          dhcpdLeaseSettings.setPlatformPort(Integer.parseInt(platformPort));
        }
        else if (currentLine.startsWith(DHCPD_LEASES_PLATFORMS_PORT))
        {
          String platformsPort = words[3].substring(1, words[3].lastIndexOf(QUOTE));
          dhcpdLeaseSettings.setPlatformsPort(Integer.parseInt(platformsPort));
        }
        else if (currentLine.startsWith(DHCPD_LEASES_USE_PLATFORMS))
        {
          if (TRUE.equals(words[3].substring(1, words[3].lastIndexOf(QUOTE))))
          {
            dhcpdLeaseSettings.setUsePlatforms(true);
          }
          else if (FALSE.equals(words[3].substring(1, words[3].lastIndexOf(QUOTE))))
          {
            dhcpdLeaseSettings.setUsePlatforms(false);
          }
          else
          {
            errorOccurred = true;
          }
        }
        else if (currentLine.startsWith(DHCPD_LEASES_FOX_PORT))
        {
          String foxPort = words[3].substring(1, words[3].lastIndexOf(QUOTE));
          dhcpdLeaseSettings.setFoxPort(Integer.parseInt(foxPort));
        }
        else if (currentLine.startsWith(DHCPD_LEASES_FOXS_PORT))
        {
          String foxsPort = words[3].substring(1, words[3].lastIndexOf(QUOTE));
          dhcpdLeaseSettings.setFoxsPort(Integer.parseInt(foxsPort));
        }
        else if (currentLine.startsWith(DHCPD_LEASES_USE_FOXS))
        {
          if (TRUE.equals(words[3].substring(1, words[3].lastIndexOf(QUOTE))))
          {
            dhcpdLeaseSettings.setUseFoxs(true);
          }
          else if (FALSE.equals(words[3].substring(1, words[3].lastIndexOf(QUOTE))))
          {
            dhcpdLeaseSettings.setUseFoxs(false);
          }
          else
          {
            errorOccurred = true;
          }
        }
        else if (currentLine.startsWith(DHCPD_LEASES_STATION_NAME))
        {
          String stationName = words[3].substring(1, words[3].lastIndexOf(QUOTE));
          dhcpdLeaseSettings.setStationName(stationName);
        }
      }
      catch (Exception exception)
      {
        errorOccurred = true;

        if (LOG.isLoggable(Level.FINE))
        {
          LOG.log(Level.FINE, "Exception occurred parsing DHCP server lease data at line '"+currentLine+"'", exception);
        }
      }

      if (errorOccurred)
      {
        // Mark the lease ignored so it is not reported
        dhcpdLeaseSettings.setIgnoreLease(true);
        errorOccurred = false;

        LOG.warning("Error occurred parsing DHCP server lease data from IP: "
            + dhcpdLeaseSettings.getIpAddress() + " MAC: " + dhcpdLeaseSettings.getMacAddress()
            + " at line: " + currentLineNumber + ": " + currentLine);
      }

      // Terminate on hanging lease block
      if (currentLineNumber == leaseLines.length-1)
      {
        dhcpdLeaseSettings.setIgnoreLease(true);
        LOG.warning("Error occurred parsing DHCP server lease data from IP: "
            + dhcpdLeaseSettings.getIpAddress() + " MAC: " + dhcpdLeaseSettings.getMacAddress()
            + ", lease block not properly terminated");
        break;
      }

      currentLineNumber++;
      currentLine = leaseLines[currentLineNumber].trim();
    }

    return currentLineNumber;
  }

  private static int stringToDhcpdLeaseSettingsDnsmasqLease(DhcpdLeaseSettings dhcpdLeaseSettings,
                                                            String[] leaseLines,
                                                            int currentLineNumber)
  {
    if (dhcpdLeaseSettings == null
        | leaseLines == null
        || (currentLineNumber < 0 || currentLineNumber >= leaseLines.length))
    {
      return currentLineNumber;
    }

    boolean errorOccurred = false;

    String currentLine = leaseLines[currentLineNumber].trim();
    try
    {
      String[] leaseWords = currentLine.split(SPACE);
      // A line is accepted only with at least five fields. Shorter lines mark the lease ignored.
      if (leaseWords.length < 5)
      {
        throw new IllegalArgumentException("Unrecognized lease token count: " + leaseWords.length);
      }

      String macAddress = leaseWords[1];
      dhcpdLeaseSettings.setMacAddress(macAddress);
    }
    catch (Exception exception)
    {
      errorOccurred = true;

      if (LOG.isLoggable(Level.FINE))
      {
        LOG.log(Level.FINE, "Exception occurred parsing DHCP server lease data at line '"+currentLine+"'", exception);
      }
    }

    if (errorOccurred)
    {
      // Mark the lease ignored so it is not reported
      dhcpdLeaseSettings.setIgnoreLease(true);
      LOG.warning("Error occurred parsing DHCP server lease data from IP: "
          + dhcpdLeaseSettings.getIpAddress() + " MAC: " + dhcpdLeaseSettings.getMacAddress()
          + " at line: " + currentLineNumber + ": " + currentLine);
    }

    return currentLineNumber;
  }

  /**
   * Get the {@link BDhcpdAdapterSettings} for the provided adapter id.
   * @param dhcpdHostSettings BDhcpdHostSettings instance to search
   * @param adapterId adapter id
   * @return the matching BDhcpdAdapterSettings, or null if not found
   */
  public static BDhcpdAdapterSettings getDhcpdAdapterSettingsForAdapterId(BDhcpdHostSettings dhcpdHostSettings,
                                                                          String adapterId)
  {
    if (dhcpdHostSettings == null) return null;
    if (adapterId == null) return null;

    String propName = SlotPath.escape(adapterId);
    return (BDhcpdAdapterSettings) dhcpdHostSettings.getDhcpdSubnets().get(propName);
  }

  /**
   * Copy each DHCP adapter settings instance onto the matching adapter of the
   * provided {@link BTcpIpHostSettings}.
   * @param dhcpdHostSettings BDhcpdHostSettings source
   * @param tcpIpHostSettings BTcpIpHostSettings target
   */
  public static void copyDhcpdSlotToAdapters(BDhcpdHostSettings dhcpdHostSettings,
                                             BTcpIpHostSettings tcpIpHostSettings)
  {
    SlotCursor<Property> c = tcpIpHostSettings.getAdapters().loadSlots().getProperties();
    while (c.next())
    {
      BTcpIpAdapterSettings tcpIpAdapterSettings = (BTcpIpAdapterSettings)c.get();
      copyFromDhcpdHostSettingsToAdapter(dhcpdHostSettings, tcpIpAdapterSettings);
    }
  }

  private static void copyFromDhcpdHostSettingsToAdapter(BDhcpdHostSettings dhcpdHostSettings,
                                                         BTcpIpAdapterSettings tcpIpAdapterSettings)
  {
    String propName = SlotPath.escape(tcpIpAdapterSettings.getAdapterId());
    // The DHCP settings are keyed by the escaped adapter id, the same slot name that
    // dhcpdXmlToDhcpdHostSettings uses.
    BDhcpdAdapterSettings dhcpdAdapterSettings = (BDhcpdAdapterSettings) dhcpdHostSettings.getDhcpdSubnets().get(propName);
    if (dhcpdAdapterSettings != null)
    {
      // An existing slot is updated in place with copyFrom. Otherwise a copy is added, so the
      // adapter never shares the host settings instance.
      if (tcpIpAdapterSettings.get(DHCPD_SLOT_NAME) != null)
      {
        BDhcpdAdapterSettings currentSlot = (BDhcpdAdapterSettings) tcpIpAdapterSettings.get(DHCPD_SLOT_NAME);
        currentSlot.copyFrom(dhcpdAdapterSettings);
      }
      else
      {
        tcpIpAdapterSettings.add(DHCPD_SLOT_NAME, dhcpdAdapterSettings.newCopy(), 3);
      }
    }
  }

  /**
   * Copy each adapter's DHCP settings slot from the provided
   * {@link BTcpIpHostSettings} back into the {@link BDhcpdHostSettings}.
   * @param dhcpdHostSettings BDhcpdHostSettings target
   * @param tcpIpHostSettings BTcpIpHostSettings source
   */
  public static void copyDhcpdSlotFromAdapters(BDhcpdHostSettings dhcpdHostSettings,
                                               BTcpIpHostSettings tcpIpHostSettings)
  {
    SlotCursor<Property> c = tcpIpHostSettings.getAdapters().loadSlots().getProperties();
    while (c.next())
    {
      BTcpIpAdapterSettings tcpIpAdapterSettings = (BTcpIpAdapterSettings)c.get();
      copyFromAdapterToDhcpdHostSettings(dhcpdHostSettings, tcpIpAdapterSettings);
    }
  }

  private static void copyFromAdapterToDhcpdHostSettings(BDhcpdHostSettings dhcpdHostSettings,
                                                         BTcpIpAdapterSettings tcpIpAdapterSettings)
  {
    BDhcpdAdapterSettings adapterDhcpdSetting = (BDhcpdAdapterSettings) tcpIpAdapterSettings.get(DHCPD_SLOT_NAME);
    if (adapterDhcpdSetting != null)
    {
      BDhcpdAdapterSettings dhcpdHostSettingsInstance = getDhcpdAdapterSettingsForAdapterId(dhcpdHostSettings,
          tcpIpAdapterSettings.getAdapterId());
      // This has no null check. An adapter that carries a DHCP slot with no matching subnet slot
      // in dhcpdHostSettings throws here.
      dhcpdHostSettingsInstance.copyFrom(adapterDhcpdSetting);
    }
  }

  private static String adapterOsNameToMarkerName(String adapterOsName, boolean isTridium)
  {
    if (adapterOsName == null) return null;

    String markerName;
    // Only the legacy SAP adapter on Tridium hosts gets the fixed "WIFI" marker. Every other name
    // is upper-cased, and markerNameToAdapterOsName reverses this by lower-casing.
    if (isTridium && adapterOsName.equals(TRIDIUM_LEGACY_WIFI_DHCPD_ADAPTER_SAP_OSNAME))
    {
      markerName = TRIDIUM_LEGACY_WIFI_MARKER;
    }
    else
    {
      markerName = adapterOsName.toUpperCase(Locale.US);
    }
    return markerName;
  }

  private static String markerNameToAdapterOsName(String markerName, boolean isTridium)
  {
    if (markerName == null) return null;

    String adapterOsName;
    if (isTridium && markerName.equals(TRIDIUM_LEGACY_WIFI_MARKER))
    {
      adapterOsName = TRIDIUM_LEGACY_WIFI_DHCPD_ADAPTER_SAP_OSNAME;
    }
    else
    {
      adapterOsName = markerName.toLowerCase(Locale.US);
    }
    return adapterOsName;
  }

  /**
   * Convert an adapter id to the adapter's OS name.
   * @param adapterId adapter id
   * @param isTridium true if the Tridium legacy adapter naming applies
   * @return adapter OS name, or null if adapterId is null
   */
  public static String adapterIdToAdapterOsName(String adapterId, boolean isTridium)
  {
    if (adapterId == null) return null;

    String adapterOsName;
    if (isTridium && adapterId.startsWith(TRIDIUM_LEGACY_ADAPTER_DHCPD_ID_PREFIX))
    {
      // The two-character id prefix is swapped for the OS-name prefix. The substring(2) call
      // depends on both prefixes being two characters long.
      adapterOsName = TRIDIUM_LEGACY_ADAPTER_DHCPD_OSNAME_PREFIX + adapterId.substring(2);
    }
    else
    {
      adapterOsName = adapterId;
    }
    return adapterOsName;
  }

  /**
   * Convert an adapter OS name to the adapter id.
   * @param adapterOsName adapter OS name
   * @param isTridium true if the Tridium legacy adapter naming applies
   * @return adapter id, or null if adapterOsName is null
   */
  public static String adapterOsNameToAdapterId(String adapterOsName, boolean isTridium)
  {
    if (adapterOsName == null) return null;

    String adapterIdName;
    if (isTridium && adapterOsName.startsWith(TRIDIUM_LEGACY_ADAPTER_DHCPD_OSNAME_PREFIX))
    {
      // This is the reverse of adapterIdToAdapterOsName, with the same two-character prefix
      // length.
      adapterIdName = TRIDIUM_LEGACY_ADAPTER_DHCPD_ID_PREFIX + adapterOsName.substring(2);
    }
    else
    {
      adapterIdName = adapterOsName;
    }
    return adapterIdName;
  }

  /**
   * Validate the DHCP adapter settings against the adapter's IP address and
   * subnet mask.  The thrown exception message is a lexicon key describing
   * the failure.
   * @param dhcpdAdapterSettings BDhcpdAdapterSettings to validate
   * @param adapterIpAddress adapter IP address
   * @param adapterSubnetMask adapter subnet mask
   * @param minClients minimum allowed range
   * @param maxClients maximum allowed range
   * @throws Exception if validation fails
   */
  public static void validateDhcpdAdapterSettings(BDhcpdAdapterSettings dhcpdAdapterSettings,
                                                  String adapterIpAddress,
                                                  String adapterSubnetMask,
                                                  int minClients,
                                                  int maxClients)
    throws Exception
  {
    String subnetMask = dhcpdAdapterSettings.getSubnetMask();
    // Checks run in order and the first failure throws, with a lexicon key as the message.
    if (!IPAddressUtil.isIpv4SubnetMask(subnetMask))
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.invalidMask");
    }

    int range = dhcpdAdapterSettings.getRange();
    if (range < minClients)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.rangeTooSmall");
    }
    if (range > maxClients)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.rangeTooBig");
    }

    String startClientAddress = dhcpdAdapterSettings.getStartClientAddress();
    if (!IPAddressUtil.isIpv4Address(startClientAddress))
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.invalidIp");
    }

    byte[] ipBytes = IPAddressUtil.numericStringToByteArray(startClientAddress);
    if (ipBytes == null)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.invalidIp");
    }

    // The range may not run past the last octet
    int lastOctet = ipBytes[3] & 0xff;
    // Only the last octet is checked, so the client range may not cross a .255 boundary even when
    // the mask is wider than /24. Example: last octet 200 with range 60 gives 259, which is
    // rejected.
    int endLastOctet = lastOctet + range - 1;
    if (endLastOctet > 255)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.endAddrTooBig");
    }

    // The adapter-IP checks only apply while DHCP is enabled on the adapter.
    if (dhcpdAdapterSettings.getIsDhcpdIpv4Enabled())
    {
      validateAdapterIpInDhcpdSubnet(dhcpdAdapterSettings, adapterIpAddress, adapterSubnetMask);
      validateAdapterIpInDhcpdRange(dhcpdAdapterSettings, adapterIpAddress);
    }
  }

  /**
   * Validate that the adapter IP address lies in the DHCP subnet.
   * @param dhcpdAdapterSettings BDhcpdAdapterSettings to validate
   * @param adapterIpAddress adapter IP address
   * @param adapterSubnetMask adapter subnet mask
   * @throws Exception if validation fails
   */
  public static void validateAdapterIpInDhcpdSubnet(BDhcpdAdapterSettings dhcpdAdapterSettings,
                                                    String adapterIpAddress,
                                                    String adapterSubnetMask)
    throws Exception
  {
    // The DHCP mask must equal the adapter mask before the networks are compared.
    if (IPAddressUtil.compare(dhcpdAdapterSettings.getSubnetMask(), adapterSubnetMask) != 0)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.tcpipDhcpdv4InvalidMask");
    }

    if (adapterIpAddress == null)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.dhcpdSubnetMismatchWithAdapterIp");
    }

    String adapterSubnet = IPAddressUtil.getIPv4NetworkPrefix(adapterIpAddress, adapterSubnetMask);
    if (IPAddressUtil.compare(dhcpdAdapterSettings.getSubnet(), adapterSubnet) != 0)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.dhcpdSubnetMismatchWithAdapterIp");
    }
  }

  /**
   * Validate that the adapter IP address does not lie within the DHCP client range.
   * @param dhcpdAdapterSettings BDhcpdAdapterSettings to validate
   * @param adapterIpAddress adapter IP address
   * @throws Exception if validation fails
   */
  public static void validateAdapterIpInDhcpdRange(BDhcpdAdapterSettings dhcpdAdapterSettings,
                                                   String adapterIpAddress)
    throws Exception
  {
    String startClientAddress = dhcpdAdapterSettings.getStartClientAddress();
    int range = dhcpdAdapterSettings.getRange();
    String endClientAddress = getEndIpAddress(startClientAddress, range);

    // The adapter IP is in the range when start <= ip <= end. This relies on compare returning
    // exactly 1 or -1 for greater or less.
    if (IPAddressUtil.compare(startClientAddress, adapterIpAddress) != 1
        && IPAddressUtil.compare(endClientAddress, adapterIpAddress) != -1)
    {
      throw new Exception("TcpIpAdapterEditorDhcpdError.adapterInClientRange");
    }
  }
  
  private static final Logger LOG = Logger.getLogger("plat.dhcpd");

  // Parsing info for DHCPD
  public static final String DHCPD_SLOT_NAME = "dhcpdAdapterSettings";
  private static final String LOOPBACK = "lo";
  private static final String COMMENT = "#";
  private static final String SEMICOLON = ";";
  private static final String QUOTE = "\"";
  private static final String COMMA = ",";
  private static final String EQUALS = "=";
  private static final String ZERO = "0";
  private static final String NEWLINE = "\n";
  private static final String OPEN_BRACE = "{";
  private static final String CLOSE_BRACE = "}";
  private static final String SPACE = " ";
  private static final String INDENT = "  ";

  private static final char SECONDS = 's';
  private static final char MINUTES = 'm';
  private static final char HOURS = 'h';
  private static final int SECONDS_IN_MINUTE = 60;
  private static final int SECONDS_IN_HOUR = 3600;

  private static final String TRUE = "true";
  private static final String FALSE = "false";
  private static final String DESCRIPTION = "# Niagara DHCP Server Configuration File";
  private static final String MODIFY_WARNING = "# Use the DHCP Server editor under the respective Ethernet Adapter to modify this file";
  private static final String CREATED        = "# Created: ";
  private static final String DEFAULT_LEASE_TIME_VALUE_HOURS = "6";
  private static final String MAX_LEASE_TIME_VALUE_HOURS = "12";
  /**
   * This equals 6 hours * 3600, matching DEFAULT_LEASE_TIME_VALUE_HOURS.
   */
  private static final String DEFAULT_LEASE_TIME_VALUE_SECONDS = "21600";
  /**
   * This equals 12 hours * 3600, matching MAX_LEASE_TIME_VALUE_HOURS.
   */
  private static final String MAX_LEASE_TIME_VALUE_SECONDS = "43200";
  private static final String DEFAULT_SUBNET_MASK = "255.255.255.0";
  private static final String DEFAULT_SUBNET = "192.168.111.0";
  private static final String DEFAULT_CLIENT_START_IP = "192.168.111.15";
  public static final int MIN_CLIENTS = 1;
  /**
   * This is also written as dnsmasq dhcp-lease-max and is the upper clamp for every range.
   */
  public static final int MAX_CLIENTS = 240;
  
  // Legacy Tridium Wifi Settings for DHCPD
  public static final String TRIDIUM_LEGACY_WIFI_DHCPD_FILE_PATH = "/opt/niagara/platform/wifi/dhcpd_ti18xx.conf";
  public static final String TRIDIUM_LEGACY_WIFI_DHCPD_ADAPTER_SAP_OSNAME = "tiw_sap0";
  private static final String TRIDIUM_LEGACY_WIFI_DEFAULT_SUBNET_MASK = "255.255.255.0";
  private static final String TRIDIUM_LEGACY_WIFI_DEFAULT_SUBNET = "192.168.11.0";
  private static final String TRIDIUM_LEGACY_WIFI_DEFAULT_CLIENT_START_IP = "192.168.11.10";
  public static final int TRIDIUM_LEGACY_WIFI_MAX_CLIENTS = 16;
  private static final String TRIDIUM_LEGACY_WIFI_MARKER = "WIFI";
  
  // Legacy Tridium Hardware Settings for DHCPD
  private static final String TRIDIUM_LEGACY_ADAPTER_DHCPD_OSNAME_PREFIX = "dm";
  private static final String TRIDIUM_LEGACY_ADAPTER_DHCPD_ID_PREFIX = "en";
  
  // Specific ISC DHCPD Settings
  private static final String DHCPD_CONF_AUTHORITATIVE_COMMENT = "# DHCP server should send DHCPNAK messages to mis-configured clients";
  private static final String DHCPD_CONF_AUTHORITATIVE = "authoritative";
  private static final String DHCPD_CONF_DDNS_UPDATE_STYLE_COMMENT = "# DHCP server should not handle dynamic DNS change after start";
  private static final String DHCPD_CONF_DDNS_UPDATE_STYLE = "ddns-update-style";
  private static final String DHCPD_CONF_NONE = "none";
  private static final String DHCPD_CONF_DEFAULT_LEASE_TIME = "default-lease-time";
  private static final String DHCPD_CONF_MAX_LEASE_TIME = "max-lease-time";
  private static final String DHCPD_CONF_SUBNET = "subnet";
  private static final String DHCPD_CONF_NETMASK = "netmask";
  private static final String DHCPD_CONF_RANGE = "range";

  // Specific DNSMASQ Settings
  private static final String DNSMASQ_CONF_AUTHORITATIVE_COMMENT = "# Device should be the only DHCP server on the network";
  private static final String DNSMASQ_CONF_AUTHORITATIVE = "dhcp-authoritative";
  private static final String DNSMASQ_CONF_PORT_COMMENT = "# Disable DNS";
  private static final String DNSMASQ_CONF_PORT = "port";
  private static final String DNSMASQ_CONF_DHCP_LEASE_MAX_COMMENT = "# Set the limit on DHCP leases";
  private static final String DNSMASQ_CONF_DHCP_LEASE_MAX = "dhcp-lease-max";
  private static final String DNSMASQ_CONF_EXCEPT_INTERFACE_COMMENT = "# Do not listen on loopback";
  private static final String DNSMASQ_CONF_EXCEPT_INTERFACE = "except-interface";
  private static final String DNSMASQ_CONF_INTERFACE = "interface";
  private static final String DNSMASQ_CONF_DHCP_RANGE = "dhcp-range";

  // Markers for Niagara-specific entries in conf file
  private static final String MARKER_SITE_LOCAL = "site-local-options";
  private static final String MARKER_SUBNET = "SUBNET";
  private static final String MARKER_WARN = "MARKER - DO NOT REMOVE THIS COMMENT";

  // Specific ISC DHCPD Lease Settings
  private static final String DHCPD_LEASES_LEASE = "lease";
  private static final String DHCPD_LEASES_HARDWARE_ETHERNET = "hardware ethernet";
  private static final String DHCPD_LEASES_STARTS = "starts";
  private static final String DHCPD_LEASES_ENDS = "ends";
  private static final String DHCPD_LEASES_CLTT = "cltt";
  private static final String DHCPD_LEASES_BINDING_STATE = "binding state";
  private static final String DHCPD_LEASES_BINDING_STATE_ACTIVE = "active";
  private static final String DHCPD_LEASES_BINDING_STATE_FREE = "free";
  private static final String DHCPD_LEASES_BINDING_STATE_ABANDONED = "abandoned";
  private static final String DHCPD_LEASES_HOSTID = "set hostid";
  private static final String DHCPD_LEASES_PLATFORM_PORT = "set platform-port";
  private static final String DHCPD_LEASES_PLATFORMS_PORT = "set platforms-port";
  private static final String DHCPD_LEASES_USE_PLATFORMS = "set usePlatforms";
  private static final String DHCPD_LEASES_FOX_PORT = "set fox-port";
  private static final String DHCPD_LEASES_FOXS_PORT = "set foxs-port";
  private static final String DHCPD_LEASES_USE_FOXS = "set useFoxs";
  private static final String DHCPD_LEASES_STATION_NAME = "set station-name";

  // dnsmasq lease format: <expires> <mac address> <ip address> <hostname> <client-id>
  private static final Pattern DNSMASQ_LEASES_LEASE_REGEX = Pattern.compile("^[0-9]+ .*$");
}
