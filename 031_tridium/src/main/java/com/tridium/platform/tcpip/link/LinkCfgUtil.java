/*
 * Reads and writes a host's link configuration through a daemon session. loadFromSession asks the
 * link config servlet for XML and fills in the readonly flag, the config file path and the
 * supported link modes. loadLinkCfgFile then reads the file at that stored path and parses its
 * plain-text lines into daisy chain or isolated settings, with an optional [stp] block.
 * saveToSession renders the settings back into the same text format and transfers it to that path.
 * Load and save both do nothing when supportsLinkConfiguration is false, and the copy helpers move
 * the two link slots between BLinkCfgHostSettings and BTcpIpHostSettings.
 */
package com.tridium.platform.tcpip.link;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.message.GetFileMessage;
import com.tridium.platform.daemon.message.GetLinkCfgMessage;
import com.tridium.platform.tcpip.BTcpIpHostSettings;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.FilePath;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BVector;
import javax.baja.sys.Clock;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.util.LexiconModule;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public final class LinkCfgUtil
{

  /**
   * Private so the class is never instantiated; every member is static.
   */
  private LinkCfgUtil()
  {
  }


  /////////////////////////////////////////////////////////////////
  //  Link Config Servlet -- Serialization
  /////////////////////////////////////////////////////////////////

  /**
   * Load the provided link configuration settings from the provided daemon session. <p>
   * <b>IMPORTANT: </b> If the remote daemon session does not support the link servlet, this method will return
   * without modifying the current settings.  This is for backwards compatibility with Niagara 4
   * installations that do not support the link config servlet.
   * @param settings The settings to modify
   * @param session The session to load from
   * @throws Exception If anything goes wrong
   */
  public static void loadFromSession(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    // Backwards compatibility with old Niagara 4 platforms
    if( !supportsLinkConfiguration(session) )
    {
      if( LOG.isLoggable(Level.FINEST) )
      {
        LOG.finest("Remote session '" + session.getHost() + "' does not support the link servlet, skipping load");
      }

      // Returning here leaves the readonly flag, file path, supported modes and link mode settings
      // exactly as they were.
      return;
    }

    // start stays 0 unless FINEST is enabled, and the elapsed time is only computed under the same
    // check, so the timing is never reported from a zero start.
    long start = 0;
    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Loading link settings from daemon session...");
      start = Clock.ticks();
    }

    // The servlet reply is an XML document whose root carries the readonly flag, the file path and
    // a linkmodes child.
    InputStream xmlStream = session.getInputStream(new GetLinkCfgMessage());

    XElem rootElem = XParser.make(xmlStream).parse();

    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Using Link servlet XML:");
      rootElem.dump();
    }

    // Parsing is kept separate from fetching so the XML-to-settings mapping does not depend on the
    // session.
    linkCfgXmlToSettings(settings, rootElem);

    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Load of link settings from daemon session complete (" + (Clock.ticks() - start) + "ms)");
    }
  }

  /**
   * Convert the given XML structure to Link Configuration settings.
   * @param settings The settings objects to modify
   * @param rootElem The root XML element to load
   */
  private static void linkCfgXmlToSettings(BLinkCfgHostSettings settings, XElem rootElem)
  {
    // A missing readonly attribute is read as false, so the host is treated as editable.
    boolean hostReadonly = rootElem.getb("readonly", false);
    settings.setLinkSettingsReadonly(hostReadonly);

    String filePath = rootElem.get("link_file_path");
    // The path stored here is what loadLinkCfgFile and saveToSession later read and write, so this
    // load must run before either of them.
    settings.setLinkConfPath(filePath);

    // The vector is cleared first, so supported modes from an earlier load never linger next to
    // the new ones.
    settings.getLinkModesSupported().removeAll();

    XElem linkmodesElem = rootElem.elem("linkmodes");
    if( linkmodesElem != null )
    {
      XElem[] linkmodeElems = linkmodesElem.elems("linkmode");

      for( XElem eachLinkmodeElem : linkmodeElems )
      {
        // A missing name attribute yields null, which matches neither mode and falls through to
        // the warning.
        String name = eachLinkmodeElem.get("name", null);
        if( "daisychain".equals(name) )
        {
          settings.getLinkModesSupported().add(BLinkMode.daisyChain.getTag(), BLinkMode.daisyChain, 3);
        }
        else if( "standard".equals(name) )
        {
          // The servlet calls the isolated mode "standard", the same word the link.cfg file uses
          // for it.
          settings.getLinkModesSupported().add(BLinkMode.isolated.getTag(), BLinkMode.isolated, 3);
        }
        else
        {
          LOG.warning("Unrecognized supported link mode '" + name + "' in remote servlet, ignoring");
        }
      }

      // If the remote host supports only a single link mode, make sure the current settings match it
      if( linkmodeElems.length == 1 )
      {
        String name = linkmodeElems[0].get("name", null);
        if( "daisychain".equals(name) )
        {
          // The settings object is replaced only when its type differs, so an existing daisy chain
          // object keeps its current values.
          if( !(settings.getLinkModeSettings() instanceof BDaisyChainSettings) )
          {
            settings.setLinkModeSettings(new BDaisyChainSettings());
          }
        }
        else if( "standard".equals(name) )
        {
          if( !(settings.getLinkModeSettings() instanceof BIsolatedLinkSettings) )
          {
            settings.setLinkModeSettings(new BIsolatedLinkSettings());
          }
        }
        else
        {
          LOG.warning("Unrecognized single link mode '" + name + "' in remote servlet, ignoring");
        }
      }
    }
    else
    {
      // With no linkmodes element, the supported modes stay empty and the current link mode
      // settings are left as they were.
      LOG.severe("No supported link modes found in remote servlet response");
    }

    // This runs after any replacement above, so a newly created settings object also receives the
    // host's readonly flag.
    settings.getLinkModeSettings().setIsReadOnly(hostReadonly);
  }

  /////////////////////////////////////////////////////////////////
  //  Link Configuration File -- Serialization
  /////////////////////////////////////////////////////////////////

  public static void loadLinkCfgFile(BLinkCfgHostSettings linkHostSettings, BDaemonSession session) throws Exception
  {
    // get the contents of the platform file
    String filePath = linkHostSettings.getLinkConfPath();

    FilePath confFilePath = new FilePath(filePath);
    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Loading link settings from file path '" + confFilePath + "'");
    }

    // The file is requested from the session's file space; the stream goes straight to
    // linkCfgToSettings, which treats a null stream as a missing file.
    InputStream confFileStream = session.getInputStream(new GetFileMessage(confFilePath, session.getFileSpace()));
    linkCfgToSettings(linkHostSettings, confFileStream);

    if( LOG.isLoggable(Level.FINEST) )
    {
      // The summary is built only for FINEST logging and has no effect on the loaded settings.
      StringBuilder linkSettingsSummary = new StringBuilder();
      linkSettingsSummary.append("readonly: " + linkHostSettings.getLinkSettingsReadonly()).append(LINKCFG_MARKER_NEWLINE);
      linkSettingsSummary.append("file path: " + linkHostSettings.getLinkConfPath()).append(LINKCFG_MARKER_NEWLINE);
      linkSettingsSummary.append("supported link modes: ");
      SlotCursor<Property> c = linkHostSettings.getLinkModesSupported().getProperties();
      // next(BLinkMode.class) visits only BLinkMode properties, so other slots in the vector are
      // skipped.
      while( c.next(BLinkMode.class) )
      {
        BLinkMode supportedMode = (BLinkMode)c.get();
        linkSettingsSummary.append("'" + supportedMode + "' ");
      }
      linkSettingsSummary.append("\ncurrent link mode: ");
      linkSettingsSummary.append(linkHostSettings.getLinkModeSettings());

      LOG.finest("Link settings after loadLinkCfgFile:\n" + linkSettingsSummary);
    }
  }

  /*
    Example link.cfg file content:
      mode daisychain
      [stp]
      enabled false
      bridge_priority 0
      port_priority_1 128
      port_priority_2 128
      hello_time 2
      forward_delay_time 15
      maximum_aging_time 20
   */
  public static void linkCfgToSettings(BLinkCfgHostSettings settings, InputStream in) throws Exception
  {
    // With no stream, the settings are left unchanged rather than reset to defaults.
    if( in == null )
    {
      LOG.finest("linkCfgToSettings provided null input stream, assuming file does not exist");
      return;
    }

    // The whole file is read into memory as UTF-8 lines before parsing starts.
    String[] allLines = FileUtil.readLines(new InputStreamReader(in, StandardCharsets.UTF_8));

    if( LOG.isLoggable(Level.FINEST) )
    {
      StringBuilder fileContent = new StringBuilder();

      for( String line : allLines )
      {
        fileContent.append(line).append(LINKCFG_MARKER_NEWLINE);
      }

      LOG.finest("linkCfgToSettings creating link settings from string:\n" + fileContent.toString());
    }

    // Daisy chain is the default when the file has no mode line; in that case its
    // daisy-chain-enabled flag is not set, because only an explicit mode line sets it.
    BTcpIpLinkSettings currentLinkSettings = new BDaisyChainSettings();
    int i = 0;
    while( i < allLines.length )
    {
      String line = allLines[i].trim();
      i++;

      // Each line is trimmed first, so leading spaces before keys or headers do not matter.
      if( line.startsWith(LINKCFG_LINK_MODE_KEY) )
      {
        // Splitting on a single space gives "mode daisychain" as ["mode", "daisychain"], so
        // words[1] is the mode value; an unknown value keeps the previous settings object.
        String[] words = line.split(LINKCFG_MARKER_SPACE);

        if( words[1].equals(LINKCFG_LINK_MODE_DAISYCHAIN) )
        {
          currentLinkSettings = new BDaisyChainSettings();
          ((BDaisyChainSettings)currentLinkSettings).setIsDaisyChainEnabled(true);
        }
        else if( words[1].equals(LINKCFG_LINK_MODE_STANDARD) )
        {
          currentLinkSettings = new BIsolatedLinkSettings();
          ((BIsolatedLinkSettings)currentLinkSettings).setIsIsolatedEnabled(true);
        }
      }
      else if( line.startsWith(LINKCFG_STP_HEADER) && currentLinkSettings instanceof BDaisyChainSettings )
      {
        // i already points past the [stp] header; the helper returns the index after the block,
        // which includes the header that ends it.
        i = linkCfgStpToSettings((BDaisyChainSettings)currentLinkSettings, allLines, i);
      }
    }

    // The readonly flag from the host settings is copied onto the new object before it replaces
    // the old one.
    currentLinkSettings.setIsReadOnly(settings.getLinkSettingsReadonly());
    settings.setLinkModeSettings(currentLinkSettings);
  }

  /*
    Example STP Entry:
    [stp]
    enabled false
    bridge_priority 0
    port_priority_1 128
    port_priority_2 128
    hello_time 2
    forward_delay_time 15
    maximum_aging_time 20
   */
  private static int linkCfgStpToSettings(BDaisyChainSettings settings, String[] allLines, int i)
  {
    // A null target consumes no lines, and the caller resumes at the same index.
    if( settings == null )
    {
      return i;
    }

    boolean endOfProtocolBlock = false;
    // The loop stops at the end of the file or at the next bracketed header.
    while( i < allLines.length && !endOfProtocolBlock )
    {
      String line = allLines[i].trim();
      String[] words = line.split(LINKCFG_MARKER_SPACE);

      // the next section header ends the block and is consumed with it
      if( line.startsWith(LINKCFG_HEADER_START) && line.endsWith(LINKCFG_HEADER_END) )
      {
        endOfProtocolBlock = true;
      }
      else
      {
        // Blank lines split into a single empty word, so they reach the default case and are
        // logged as unrecognized.
        switch( words[0].trim() )
        {
          case LINKCFG_ENABLED_KEY:
            // Boolean.valueOf returns true only for "true", ignoring case; any other text turns
            // STP off.
            settings.setIsStpEnabled(Boolean.valueOf(words[1].toLowerCase()));
            break;
          case LINKCFG_BRIDGE_PRIORITY_KEY:
            // Integer.parseInt throws NumberFormatException on non-numeric text, and a key with no
            // value makes words[1] throw. Either exception propagates out through
            // linkCfgToSettings.
            settings.setBridgePriority(BBridgePriority.make(Integer.parseInt(words[1])));
            break;
          case LINKCFG_PORT_PRIORITY_1_KEY:
          // Both the current and the legacy key spellings set the same field, so older files still
          // load.
          case LINKCFG_PORT_PRIORITY_1_KEY_LEGACY:
            settings.setPortPriority1(BPortPriority.make(Integer.parseInt(words[1])));
            break;
          case LINKCFG_PORT_PRIORITY_2_KEY:
          case LINKCFG_PORT_PRIORITY_2_KEY_LEGACY:
            settings.setPortPriority2(BPortPriority.make(Integer.parseInt(words[1])));
            break;
          case LINKCFG_HELLO_TIME_KEY:
            // Times are whole seconds; "hello_time 2" becomes a two-second BRelTime.
            settings.setHelloTime(BRelTime.makeSeconds(Integer.parseInt(words[1])));
            break;
          case LINKCFG_FORWARD_DELAY_TIME_KEY:
            settings.setForwardDelayTime(BRelTime.makeSeconds(Integer.parseInt(words[1])));
            break;
          case LINKCFG_MAXIMUM_AGING_TIME_KEY:
            settings.setMaxAgingTime(BRelTime.makeSeconds(Integer.parseInt(words[1])));
            break;
          default:
            LOG.warning("Unrecognized key value pair '" + line + "' present in platform link configuration file, ignoring");
            break;
        }
      }
      // The index advances even on the ending header, so the returned value points past that
      // header.
      i++;
    }

    return i;
  }

  public static void saveToSession(BLinkCfgHostSettings settings, BDaemonSession session) throws Exception
  {
    // A null session or null settings returns silently without any transfer.
    if( session == null )
    {
      return;
    }

    if( settings == null )
    {
      return;
    }

    // Backwards compatibility with old Niagara 4 platforms
    if( !supportsLinkConfiguration(session) )
    {
      if( LOG.isLoggable(Level.FINEST) )
      {
        LOG.finest("Remote session '" + session.getHost() + "' does not support the link servlet, skipping save");
      }

      return;
    }

    // Nothing is written for a readonly host, and the file on the host keeps its current contents.
    if( settings.getLinkSettingsReadonly() )
    {
      LOG.finest("Skipping readonly host during 802.1X save");
      return;
    }

    long start = 0;
    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Saving link settings to daemon session...");
      start = Clock.ticks();
    }

    // create the content for the link configuration file
    String fileContent = settingsToLinkCfgFile(settings, session);

    // The target is the path that loadFromSession stored, so a save without a prior load uses
    // whatever path the settings already hold.
    FilePath linkConfigPath = new FilePath(settings.getLinkConfPath());
    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Writing link settings to file path '" + linkConfigPath + "'");
    }

    // A single-element transfer carries the whole file content as bytes to that path in the
    // session's file space.
    FileTransferMessage msg = new FileTransferMessage(session.getFileSpace());
    msg.addElement(new ByteArrayFileTransferElement(linkConfigPath, fileContent.getBytes(), session.getFileSpace()));

    DaemonFileUtil.transfer(session, msg, null);

    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("Save of link settings to daemon session complete (" + (Clock.ticks() - start) + "ms)");
    }
  }

  private static String settingsToLinkCfgFile(BLinkCfgHostSettings linkCfgSettings, BDaemonSession session)
  {
    StringBuilder newFileContent = new StringBuilder();

    BTcpIpLinkSettings settings = linkCfgSettings.getLinkModeSettings();
    // Daisy chain is the fallback for any settings type other than the two known ones.
    String activeMode = LINKCFG_LINK_MODE_DAISYCHAIN;
    if( settings instanceof BDaisyChainSettings )
    {
      activeMode = LINKCFG_LINK_MODE_DAISYCHAIN;
    }
    else if( settings instanceof BIsolatedLinkSettings )
    {
      activeMode = LINKCFG_LINK_MODE_STANDARD;
    }

    // append link mode
    newFileContent.append(LINKCFG_LINK_MODE_KEY).append(LINKCFG_MARKER_SPACE).append(activeMode).append(LINKCFG_MARKER_NEWLINE);

    // append daisy chain settings
    if( settings instanceof BDaisyChainSettings )
    {
      BDaisyChainSettings daisyChainSettings = (BDaisyChainSettings)settings;

      // Only write the STP section if STP is supported
      if( daisyChainSettings.getIsStpSupported() )
      {
        // A blank line separates the mode line from the [stp] header, matching the example layout
        // that the reader parses.
        newFileContent.append(LINKCFG_MARKER_NEWLINE).append(LINKCFG_STP_HEADER).append(LINKCFG_MARKER_NEWLINE);

        newFileContent.append(LINKCFG_ENABLED_KEY).append(LINKCFG_MARKER_SPACE).append(daisyChainSettings.getIsStpEnabled() ? LINKCFG_ENABLED_TRUE : LINKCFG_ENABLED_FALSE).append(LINKCFG_MARKER_NEWLINE);

        // The bridge priority is written as its ordinal, which is then parsed back as an integer
        // by BBridgePriority.make on load.
        int bridgePriority = daisyChainSettings.getBridgePriority().getOrdinal();
        try
        {
          // If the target daemon is older than 4.8, use the legacy ordinal numbers
          // Assumes the host properties have been loaded.
          if( new Version(session.getHostProperties().getDaemonVersion()).compareTo(new Version("4.8.0.0")) < 0 )
          {
            bridgePriority = BBridgePriority.getLegacyOrdinal(bridgePriority);
          }
        }
        catch( Exception ignored ){}

        newFileContent.append(LINKCFG_BRIDGE_PRIORITY_KEY).append(LINKCFG_MARKER_SPACE).append(bridgePriority).append(LINKCFG_MARKER_NEWLINE);

        // The port priorities are written in their string form; the reader parses them with
        // Integer.parseInt, so a round trip depends on that text being a plain integer.
        newFileContent.append(LINKCFG_PORT_PRIORITY_1_KEY).append(LINKCFG_MARKER_SPACE).append(daisyChainSettings.getPortPriority1()).append(LINKCFG_MARKER_NEWLINE);

        newFileContent.append(LINKCFG_PORT_PRIORITY_2_KEY).append(LINKCFG_MARKER_SPACE).append(daisyChainSettings.getPortPriority2()).append(LINKCFG_MARKER_NEWLINE);

        // Times are written as seconds, matching BRelTime.makeSeconds on load.
        newFileContent.append(LINKCFG_HELLO_TIME_KEY).append(LINKCFG_MARKER_SPACE).append(daisyChainSettings.getHelloTime().getSeconds()).append(LINKCFG_MARKER_NEWLINE);

        newFileContent.append(LINKCFG_FORWARD_DELAY_TIME_KEY).append(LINKCFG_MARKER_SPACE).append(daisyChainSettings.getForwardDelayTime().getSeconds()).append(LINKCFG_MARKER_NEWLINE);

        newFileContent.append(LINKCFG_MAXIMUM_AGING_TIME_KEY).append(LINKCFG_MARKER_SPACE).append(daisyChainSettings.getMaxAgingTime().getSeconds()).append(LINKCFG_MARKER_NEWLINE);
      }
    }

    if( LOG.isLoggable(Level.FINEST) )
    {
      LOG.finest("settingsToLinkCfgFile created link configuration string:\n" + newFileContent.toString());
    }

    return newFileContent.toString();
  }

  /////////////////////////////////////////////////////////////////
  //  Host Settings Copy Helpers
  /////////////////////////////////////////////////////////////////

  /**
   * Utility method for copying the contents of the link slots from the provided
   * linkCfg settings into the given host settings.
   * @param linkCfgHostSettings The object that specifies the new link settings
   * @param hostSettings The host settings to update
   */
  public static void copyLinkCfgSlotToHost(BLinkCfgHostSettings linkCfgHostSettings, BTcpIpHostSettings hostSettings)
  {
    BTcpIpLinkSettings providedLinkSettings = linkCfgHostSettings.getLinkModeSettings();

    // There are three cases. A slot of the same type is updated in place with copyFrom, a slot of
    // a different type is replaced, and a missing slot is added.
    if( hostSettings.get(LINKCFG_SLOT_NAME_LINK_SETTINGS) != null )
    {
      BTcpIpLinkSettings currentSettings = (BTcpIpLinkSettings)hostSettings.get(LINKCFG_SLOT_NAME_LINK_SETTINGS);

      if( currentSettings instanceof BDaisyChainSettings && providedLinkSettings instanceof BDaisyChainSettings )
      {
        BDaisyChainSettings currentDaisyChainSettings = (BDaisyChainSettings)currentSettings;
        BDaisyChainSettings providedDaisyChainSettings = (BDaisyChainSettings)providedLinkSettings;

        currentDaisyChainSettings.copyFrom(providedDaisyChainSettings);
      }
      else if( currentSettings instanceof BIsolatedLinkSettings && providedLinkSettings instanceof BIsolatedLinkSettings )
      {
        BIsolatedLinkSettings currentIsolatedSettings = (BIsolatedLinkSettings)currentSettings;
        BIsolatedLinkSettings providedIsolatedSettings = (BIsolatedLinkSettings)providedLinkSettings;

        currentIsolatedSettings.copyFrom(providedIsolatedSettings);
      }
      else // Link mode has changed
      {
        // newCopy keeps the host from sharing the settings object with linkCfgHostSettings.
        hostSettings.set(LINKCFG_SLOT_NAME_LINK_SETTINGS, providedLinkSettings.newCopy());
      }
    }
    else
    {
      hostSettings.add(LINKCFG_SLOT_NAME_LINK_SETTINGS, providedLinkSettings.newCopy(), 3);
    }

    BVector providedLinkModesSupported = linkCfgHostSettings.getLinkModesSupported();
    if( hostSettings.get(LINKCFG_SLOT_NAME_MODES_SUPPORTED) != null )
    {
      BVector currentSupportedModes = (BVector)hostSettings.get(LINKCFG_SLOT_NAME_MODES_SUPPORTED);
      // The existing vector is emptied and refilled using each mode's tag as its slot name, the
      // same naming that linkCfgXmlToSettings uses.
      currentSupportedModes.removeAll();
      SlotCursor<Property> c = providedLinkModesSupported.getProperties();
      while( c.next(BLinkMode.class) )
      {
        BLinkMode supportedMode = (BLinkMode)c.get();
        currentSupportedModes.add(supportedMode.getTag(), supportedMode, 3);
      }
    }
    else
    {
      hostSettings.add(LINKCFG_SLOT_NAME_MODES_SUPPORTED, providedLinkModesSupported.newCopy(), 3);
    }
  }

  /**
   * Utility method for copying the contents of the link slots from the provided host
   * settings into the given link settings.
   * @param linkCfgHostSettings The link settings to update
   * @param hostSettings The host settings to copy from
   */
  public static void copyLinkCfgSlotFromHost(BLinkCfgHostSettings linkCfgHostSettings, BTcpIpHostSettings hostSettings)
  {
    BTcpIpLinkSettings hostLinkSettings = (BTcpIpLinkSettings)hostSettings.get(LINKCFG_SLOT_NAME_LINK_SETTINGS);

    // When the host has no link settings slot, the link settings are left unchanged.
    if( hostLinkSettings != null )
    {
      linkCfgHostSettings.setLinkModeSettings((BTcpIpLinkSettings)hostLinkSettings.newCopy());
    }
  }

  /////////////////////////////////////////////////////////////////
  //  Miscellaneous Helpers
  /////////////////////////////////////////////////////////////////

  public static void setReadOnly(BLinkCfgHostSettings settings, boolean readonly)
  {
    settings.setLinkSettingsReadonly(readonly);
    // Both flags are set together, in the same way the load paths keep the host flag and the mode
    // settings flag in step.
    settings.getLinkModeSettings().setIsReadOnly(readonly);
  }

  /**
   * To preserve backwards compatibility with Niagara 4 platform versions that do not
   * understand the link servlet, many methods will need to do
   * nothing if the host does not support the link servlet requests.
   * @param session The session to test.
   * @return Whether the session supports the link servlet
   */
  public static boolean supportsLinkConfiguration(BDaemonSession session)
  {
    // The host must report Niagara 4 and also list the linkcfg servlet; if either check fails,
    // load and save become no-ops.
    return session.getHostProperties().isNiagara4() && session.getHostProperties().supportsServlet("linkcfg");
  }

  private static final LexiconModule LEXICON = LexiconModule.make("platform");

  public final static Logger LOG = Logger.getLogger("platform.link.util");
  /**
   * These are the slot names that the copy helpers read and add on BTcpIpHostSettings.
   */
  public final static String LINKCFG_SLOT_NAME_MODES_SUPPORTED = "linkModesSupported";
  public final static String LINKCFG_SLOT_NAME_LINK_SETTINGS = "linkModeSettings";

  private static final String LINKCFG_NAME = "link.cfg";
  /**
   * The writer uses a bare newline on every platform, and the reader's line split accepts it.
   */
  private static final String LINKCFG_MARKER_NEWLINE = "\n";
  private static final String LINKCFG_MARKER_SPACE = " ";
  private static final String LINKCFG_HEADER_START = "[";
  private static final String LINKCFG_HEADER_END = "]";
  private static final String LINKCFG_LINK_MODE_KEY = "mode";
  private static final String LINKCFG_LINK_MODE_STANDARD = "standard";
  private static final String LINKCFG_LINK_MODE_DAISYCHAIN = "daisychain";
  /**
   * It is matched with startsWith on trimmed lines, so text after the closing bracket is
   * tolerated.
   */
  private static final String LINKCFG_STP_HEADER = "[stp]";
  private static final String LINKCFG_ENABLED_KEY = "enabled";
  private static final String LINKCFG_ENABLED_TRUE = "true";
  private static final String LINKCFG_ENABLED_FALSE = "false";
  private static final String LINKCFG_BRIDGE_PRIORITY_KEY = "bridge_priority";
  private static final String LINKCFG_PORT_PRIORITY_1_KEY = "port_priority_1";
  private static final String LINKCFG_PORT_PRIORITY_2_KEY = "port_priority_2";
  private static final String LINKCFG_HELLO_TIME_KEY = "hello_time";
  private static final String LINKCFG_FORWARD_DELAY_TIME_KEY = "forward_delay_time";
  private static final String LINKCFG_MAXIMUM_AGING_TIME_KEY = "maximum_aging_time";

  // legacy key names, still accepted when reading
  private static final String LINKCFG_PORT_PRIORITY_1_KEY_LEGACY = "port_priority1";
  private static final String LINKCFG_PORT_PRIORITY_2_KEY_LEGACY = "port_priority2";

}
