package com.tridium.platwifi;

import com.tridium.platform.BPlatformService;

import java.util.logging.Logger;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The WifiPlatformService is the platform service for discovering
 * and configuring 802.11 wireless networks.
 */
@NiagaraType
@NiagaraProperty(
  name = "settings",
  type = "BWifiSettings",
  defaultValue = "new BWifiSettings()",
  flags = 3
)
@NiagaraAction(
  name = "discoverNetworks",
  parameterType = "BString",
  defaultValue = "BString.make(\"Enter wireless adapter\")",
  returnType = "BWifiNetworkVector",
  flags = 4
)

public class BWifiPlatformService
  extends BPlatformService
{

  /** Slot for the <code>settings</code> property. */
  public static final Property settings = newProperty(3, new BWifiSettings(), null);

  public BWifiSettings getSettings()
  {
    return (BWifiSettings)get(settings);
  }

  public void setSettings(BWifiSettings v)
  {
    set(settings, v, null);
  }

  /** Slot for the <code>discoverNetworks</code> action. */
  public static final Action discoverNetworks = newAction(4, BString.make("Enter wireless adapter"), null);

  public BWifiNetworkVector discoverNetworks(BString parameter)
  {
    // This invokes the action slot, so the call goes through doDiscoverNetworks. The result is
    // null when the native library cannot be loaded.
    return (BWifiNetworkVector)invoke(discoverNetworks, parameter, null);
  }

  public BWifiPlatformService() {
    // The description text comes from the lexicon key WifiPlatformService.description.
    setPlatformServiceDescription(getLexicon().getText("WifiPlatformService.description"));
  }

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
    
  public BRelTime getPollFrequency()
  {
    // The poll period is fixed at 5 seconds and cannot be configured.
    return BRelTime.makeSeconds(5);
  }


  /**
   * Performed when service is started.
   */
  public void serviceStarted()
    throws Exception
  {
    super.serviceStarted();

    log.fine("wifi service started");
  }

  /**
   * Performed when service is stopped.
   */
  public void serviceStopped()
    throws Exception
  {
    super.serviceStopped();

    // make sure library was actually loaded
    if (!WifiPlatformLibrary.load())
    {
      return;
    }

    // The stop message is logged only when the native settings were unloaded.
    unloadWifiSettings0();
    log.fine("wifi service stopped");
  }

  /**
   * Subscribing starts the poll timer, so doPoll runs only while the service has subscribers.
   */
  protected boolean startPollTimerOnSubscribe() { return true; }

  /**
   * This returns false on every platform.
   */
  public boolean isValidPlatform() { return false; }
  public int getSlotFlags()        { return 0; }


////////////////////////////////////////////////////////////////
//  Settings
////////////////////////////////////////////////////////////////

  /**
   * Saves the station network block settings to the host.
   */
  public void doSavePlatformServiceProperties()
    throws Exception
  {
    // sanity check
    if (!isRunning())
    {
      return;
    }

    // make sure library was actually loaded
    if (!WifiPlatformLibrary.load())
    {
      return;
    }

    // The base properties are saved before the network blocks are pushed, and only while the
    // service is running and the native library is loaded.
    super.doSavePlatformServiceProperties();

    // Push the network block values from the settings to the host

    String staAdapter = getSettings().getStaAdapterName();

    BSupplicantNetBlockVector networkDatabase = getSettings().getSupplicantNetworkBlocks();

    // The loop visits only child properties whose values are BSupplicantNetBlock instances, so a
    // child of any other type is skipped without being pushed to the host.
    SlotCursor<Property> c = networkDatabase.loadSlots().getProperties();
    while (c.next(BSupplicantNetBlock.class))
    {
      BSupplicantNetBlock netBlock = (BSupplicantNetBlock)c.get();
      // A scan_ssid value of 0 is pushed as broadcasted, and any other value, including negatives,
      // as hidden.
      setSsidBroadcasted0(staAdapter, netBlock.getSsid(), netBlock.getScan_ssid()==0);
      setPriority0(staAdapter, netBlock.getSsid(), netBlock.getPriority());
      setPreSharedKey0(staAdapter, netBlock.getSsid(), netBlock.getPsk());
    }
    // The host settings are saved once, after every network block has been pushed, so the host
    // writes all blocks in a single save.
    saveHostSettings0();
    log.fine("wifi network settings saved");
  }


  /**
   * Loads the platform service properties and then refreshes
   * the wifi properties.
   */
  public void loadPlatformServiceProperties()
  {
    // The base properties are loaded even when the native library is missing; only the wifi
    // refresh is skipped then.
    super.loadPlatformServiceProperties();

    // make sure library was actually loaded
    if (!WifiPlatformLibrary.load())
    {
      return;
    }

    refreshProperties();
  }


  ////////////////////////////////////////////////////////////////
  // Poll/Poke
  ////////////////////////////////////////////////////////////////

  protected synchronized void refreshProperties()
  {
  }

  public void doPoll(Context cx)
  {
    // sanity check
    if (!isRunning())
    {
      return;
    }

    super.doPoll(cx);

    refreshProperties();
  }
  ////////////////////////////////////////////////////////////////
  // Investigative Actions
  ////////////////////////////////////////////////////////////////

  /**
   * Perform network scanning for available 802.11 wireless networks.
   */
  public BWifiNetworkVector doDiscoverNetworks(BString adapter)
  {
    String newNetworks[];
    BWifiNetwork temp;
    BWifiNetworkVector resultVector;

    // make sure library was actually loaded
    if (!WifiPlatformLibrary.load())
    {
      return null;
    }

    // The adapter name is passed exactly as given, so the default action argument "Enter wireless
    // adapter" reaches the native scan unchanged if the user does not replace it.
    newNetworks = discoverNetworks0(adapter.toString());
    resultVector = new BWifiNetworkVector();
    // A null scan result gives an empty vector, not null; null is returned only when the native
    // library cannot be loaded.
    if (newNetworks != null)
    {
      for (String newNetwork : newNetworks)
      {
          // Entries with a null or empty SSID are skipped, so such networks never become slots.
          temp = BWifiNetwork.makeNetwork(newNetwork);
          if (temp.getSsid() == null || temp.getSsid().length() == 0)
          {
            // skip networks without an ssid
            continue;
          }
          try
          {
            // Each network is stored under its slot-escaped SSID with the
            // platWifi:WifiNetworkEditor field editor. If two scan entries escape to the same
            // name, the add fails, the exception is swallowed, and the entry that came first is
            // kept.
            resultVector.add(SlotPath.escape(temp.getSsid()), temp, 3,
                BFacets.make("fieldEditor", BString.make("platWifi:WifiNetworkEditor")));
          }
          catch (Exception e)
          {
            // skip networks whose escaped name could not be added
          }
      }
    }

    // This count covers only the networks that were added, not the raw number of scan entries.
    log.fine("discovered " + resultVector.getSlotCount() + " 802.11 networks");
    return resultVector;
  }

////////////////////////////////////////////////////////////////
//  Utility Methods
////////////////////////////////////////////////////////////////


  /**
   * This is the wireless platform service.
   */
  public Type[] getServiceTypes()
  {
    // The only service type registered is this class's own type.
    return new Type[] { TYPE };
  }

  public boolean hasNavChildren()
  {
    return false;
  }


////////////////////////////////////////////////////////////////
// Native State
////////////////////////////////////////////////////////////////

  /**
   * Native method performs network scans.
   *
   * @return An array of discovered networks in string representation.
   */
  private native static String[] discoverNetworks0(String wifiAdapter);

  /**
   * Native method to connect to a network.
   */
  private native static boolean connectToNetwork0(String wifiAdapter, String hostSsid);

  /**
   * Native method to disconnect from a network.
   */
  private native static boolean disconnectFromNetwork0(String wifiAdapter, String hostSsid);

  /**
   *  Native method to save the host settings of the wifi network adapter.
   */
  private native static boolean saveHostSettings0();

  /**
   * Native method to unload all wifi settings.
   * This is called when the service is stopped.
   */
  private native static boolean unloadWifiSettings0();

////////////////////////////////////////////////////////////////
// Native State - software components
////////////////////////////////////////////////////////////////

  /**
   * Query for a list of available wifi adapters.
   */
  private native static String[] getWifiAdapters0();

////////////////////////////////////////////////////////////////
// Native State - wifi host related
////////////////////////////////////////////////////////////////

  /**
   * Get the wifi network radio enable/disable state.
   */
  private native static boolean isWifiEnabled0(String adapter);

  /**
   * Native method to get DaemonStatus.
   */
  private native static int getDaemonStatus0(String adapter);

  /**
   * Native method to get Network Status.
   */
  private native static int getNetworkStatus0(String adapter, String ssid);

  /**
   * Native method to get get WifiCurrentNetwork.
   * Return SSID of current connected wifi network.
   */
  private native static String getCurrentNetwork0(String adapter);

////////////////////////////////////////////////////////////////
// Native State - general status
////////////////////////////////////////////////////////////////

  /**
   * Native method to get the SSIDs of the network database.
   */
  private native static String[] getNetworkDatabaseSsids0(String adapter);

  /**
   * Native method to get Network Bssid Address.
   */
  private native static String getBssid0(String adapter, String ssid);

  /**
   * Native method to get SsidBroadcasted.
   */
  private native static boolean getSsidBroadcasted0(String adapter, String ssid);

  /**
   * Native method to get WifiSignalStrength.
   */
  private native static int getStrength0(String adapter, String ssid);

  /**
   * Native method to get Priority.
   */
  private native static int getPriority0(String adapter, String ssid);

  /**
   * Native method to get Channel.
   */
  private native static int getChannel0(String adapter, String ssid);

////////////////////////////////////////////////////////////////
// Native State - network related
////////////////////////////////////////////////////////////////

  /**
   * Native method to get Network Mode.
   */
  private native static int getNetworkMode0(String adapter, String ssid);

  /**
   * Native method to get Protocol.
   */
  private native static int getProtocol0(String adapter, String ssid);

  /**
   * Native method to get Key Management.
   */
  private native static int getKeyManagement0(String adapter, String ssid);

  /**
   * Native method to get Authentication.
   */
  private native static int getAuthentication0(String adapter, String ssid);

  /**
   * Native method to get supported encryption methods.
   */
  private native static int getSupportedEncryptionMethods0(String adapter, String ssid);

  /**
   * Native method to get PreSharedKey.
   */
  private native static String getPreSharedKey0(String adapter, String ssid);

////////////////////////////////////////////////////////////////
// Native Methods
////////////////////////////////////////////////////////////////

  /**
   * Native method to set Encryption.
   */
  private native static boolean setEncryption0(String adapter, String ssid, int encryption);

  /**
   * Native method to set Authentication.
   */
  private native static boolean setAuthentication0(String adapter, String ssid, int authentication);

  /**
   * Native method to set KeyManagement.
   */
  private native static boolean setKeyManagement0(String adapter, String ssid, int keyManagement);

  /**
   * Native method to set Protocol.
   */
  private native static boolean setProtocol0(String adapter, String ssid, int protocol);

  /**
   * Native method to set Preferred Bssid.
   */
  private native static boolean setPreferredBssid0(String adapter, String ssid, String bssid);

  /**
   * Native method to set SsidBroadcasted.
   */
  private native static boolean setSsidBroadcasted0(String adapter, String ssid, boolean broadcasted);

  /**
   * Native method to set signal strength.
   */
  private native static boolean setSignalStrength0(String adapter, String ssid, int strength);

  /**
   * Native method to set network priority.
   */
  private native static boolean setPriority0(String adapter, String ssid, int priority);

  /**
   * Native method to enable/disable network.
   */
  private native static boolean setNetworkStatus0(String adapter, String ssid, int status);

  /**
   * Native method to set network mode.
   */
  private native static boolean setNetworkMode0(String adapter, String ssid, int networkMode);

  /**
   * Native method to set preshare key.
   */
  private native static boolean setPreSharedKey0(String adapter, String ssid, String preShareKey);

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /** Module-specific icon */
  private static final BIcon icon = BIcon.std("wireless.png");

  /**
   * This flag is final and always true.
   */
  private final boolean refreshRequired = true;

  /**
   * The log is shared with WifiPlatformLibrary, which uses it to report a failure to load the
   * native library.
   */
  protected static final Logger log = Logger.getLogger("wifi.service");

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public final static Type TYPE = Sys.loadType(BWifiPlatformService.class);

  public BIcon getIcon()
  {
    return icon;
  }

}
