/*
 * Runs a station service that tracks which components use each certificate and builds the JSON
 * data for the Station and System Security Dashboards. Components report their security info
 * through register and unregister, which record or remove each source's hyperlink under the
 * matching certificate in the certificates folder. At station start, a type subscriber and a full
 * scan of the component space fill dashboardObjects, which maps each component to its dashboard
 * providers and their item providers; getStationDashboardData walks that map into sections and
 * subsections. System data combines the device extensions of NiagaraNetwork stations and, when
 * enabled, reachable stations, with the local station appended last. Starting and stopping the
 * service toggles the dashboard mixins and the fox channel, and changes to saveDashboardDataToBog
 * rewrite the transient flag on the dashboard data slot of the device extensions.
 */
package com.tridium.nss;

import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.NiagaraNetwork;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nd.sysdef.BReachableStationInfo;
import com.tridium.nd.sysdef.BReachableStations;
import com.tridium.nss.dashboard.BAbstractSecurityDashboardDeviceExt;
import com.tridium.nss.dashboard.BFoxSecurityDashboardChannel;
import com.tridium.nss.dashboard.BIStationSecurityDashboard;
import com.tridium.nss.dashboard.BISystemSecurityDashboard;
import com.tridium.nss.dashboard.BReachableStationSecurityDashboardDeviceExt;
import com.tridium.nss.dashboard.BSecurityDashboardDeviceExt;
import com.tridium.security.BISecurityInfoSource;
import com.tridium.security.BISecurityService;
import com.tridium.security.BSecurityInfo;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.security.PermissionException;
import javax.baja.security.dashboard.BISecurityDashboardItemProvider;
import javax.baja.security.dashboard.BISecurityDashboardProvider;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.sys.TypeSubscriber;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.PatternFilter;

/**
 * The properties and the action are declared by these annotations, with the generated accessors
 * below. The class is final and restricted, so checkParentForRestrictedComponent decides who may
 * add it and where.
 */
@NiagaraType
@NiagaraProperties({ @NiagaraProperty(
  name = "certificates",
  type = "BCertificateFolder",
  defaultValue = "new BCertificateFolder()"
), @NiagaraProperty(
  name = "saveDashboardDataToBog",
  type = "boolean",
  defaultValue = "false"
), @NiagaraProperty(
  name = "stationLinkConfig",
  type = "BSystemDashboardStationLinkMode",
  defaultValue = "BSystemDashboardStationLinkMode.DEFAULT"
), @NiagaraProperty(
  name = "includeReachableStationsOnSystemDashboard",
  type = "boolean",
  defaultValue = "BBoolean.FALSE"
) })
@NiagaraAction(
  name = "refreshSystemDashboardData",
  parameterType = "BString",
  defaultValue = "BString.make(\"*\")"
)
public final class BSecurityService extends BAbstractService implements BISecurityService, BIRestrictedComponent, BIStationSecurityDashboard, BISystemSecurityDashboard
{
  ///////////////////////////////////////////////////////////////////////////
  // Property "certificates"
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code certificates} property.
   * @see #getCertificates
   * @see #setCertificates
   */
  public static final Property certificates = newProperty(0, new BCertificateFolder(), null);
  
  /**
   * Get the {@code certificates} property.
   * @see #certificates
   */
  public BCertificateFolder getCertificates() {
    return (BCertificateFolder) get(certificates); 
  }
  
  /**
   * Set the {@code certificates} property.
   * @see #certificates
   */
  public void setCertificates(BCertificateFolder v) { set(certificates, v, null); }

  ///////////////////////////////////////////////////////////////////////////
  // Property "saveDashboardDataToBog"
  ///////////////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code saveDashboardDataToBog} property.
   * Save dashboard data in the bog file.
   * @see #getSaveDashboardDataToBog
   * @see #setSaveDashboardDataToBog
   */
  public static final Property saveDashboardDataToBog = newProperty(0, false, null);

  /**
   * Get the {@code saveDashboardDataToBog} property.
   * Save dashboard data in the bog file.
   * @see #saveDashboardDataToBog
   */
  public boolean getSaveDashboardDataToBog() { return getBoolean(saveDashboardDataToBog); }

  /**
   * Set the {@code saveDashboardDataToBog} property.
   * Save dashboard data in the bog file.
   * @see #saveDashboardDataToBog
   */
  public void setSaveDashboardDataToBog(boolean v) { setBoolean(saveDashboardDataToBog, v, null); }

  ///////////////////////////////////////////////////////////////////////////
  // Property "stationLinkConfig"
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code stationLinkConfig} property.
   * Configures what gets linked on System Security Dashboard rollup with regard to rollup table and the hyperlinks in the table
   * @see #getStationLinkConfig
   * @see #setStationLinkConfig
   */
  public static final Property stationLinkConfig = newProperty(0, BSystemDashboardStationLinkMode.DEFAULT, null);

  /**
   * Get the {@code stationLinkConfig} property.
   * Configures what gets linked on System Security Dashboard rollup with regard to rollup table and the hyperlinks in the table
   * @see #stationLinkConfig
   */
  public BSystemDashboardStationLinkMode getStationLinkConfig() { return (BSystemDashboardStationLinkMode) get(stationLinkConfig); }

  /**
   * Set the {@code stationLinkConfig} property.
   * Configures what gets linked on System Security Dashboard rollup with regard to rollup table and the hyperlinks in the table
   * @see #stationLinkConfig
   */
  public void setStationLinkConfig(BSystemDashboardStationLinkMode v) { set(stationLinkConfig, v, null); }

  ///////////////////////////////////////////////////////////////////////////
  // Property "includeReachableStationsOnSystemDashboard"
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code includeReachableStationsOnSystemDashboard} property.
   * Include reachable stations on the System Dashboard roll up
   * @see #getIncludeReachableStationsOnSystemDashboard
   * @see #setIncludeReachableStationsOnSystemDashboard
   */
  public static final Property includeReachableStationsOnSystemDashboard = newProperty(0, BBoolean.FALSE, null);

  /**
   * Get the {@code includeReachableStationsOnSystemDashboard} property.
   * Include reachable stations on the System Dashboard roll up
   * @see #includeReachableStationsOnSystemDashboard
   */
  public boolean getIncludeReachableStationsOnSystemDashboard() { return getBoolean(includeReachableStationsOnSystemDashboard); }

  /**
   * Set the {@code includeReachableStationsOnSystemDashboard} property.
   * Include reachable stations on the System Dashboard roll up
   * @see #includeReachableStationsOnSystemDashboard
   */
  public void setIncludeReachableStationsOnSystemDashboard(boolean v) { setBoolean(includeReachableStationsOnSystemDashboard, v, null); }

  ///////////////////////////////////////////////////////////////////////////
  // Action "refreshSystemDashboardData"
  ///////////////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code refreshSystemDashboardData} action.
   * Refreshes the system dashboard data of the stations matching the given patterns.
   * @see #refreshSystemDashboardData(BString parameter)
   */
  public static final Action refreshSystemDashboardData = newAction(0, BString.make("*"), null);

  /**
   * Invoke the {@code refreshSystemDashboardData} action.
   * Refreshes the system dashboard data of the stations matching the given patterns.
   * @see #refreshSystemDashboardData
   */
  public void refreshSystemDashboardData(BString stations) { invoke(refreshSystemDashboardData, stations, null); }

  ///////////////////////////////////////////////////////////////////////////
  // Type
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Loaded once for the class; getAllTypesToSubscribe compares types against it by identity to
  // keep this service out of its own subscription.
  public static final Type TYPE = Sys.loadType(BSecurityService.class);

  @Override
  public Type[] getServiceTypes()
  {
    // Listing both the concrete type and BISecurityService lets a service lookup by either type
    // find this instance.
    return new Type[] { TYPE, BISecurityService.TYPE };
  }

  public void register(BISecurityInfoSource component)
  {
    // The security info is read once and used both for the log and for the certificate update;
    // addDataToCertificates ignores infos that have no alias property.
    BSecurityInfo securityInfo = component.getSecurityInfo();

    // The message is built only when FINE is loggable, so normal registration does no string
    // concatenation.
    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.fine("Registering " + securityInfo.getSourceName() + " at " + securityInfo.getHyperlink());
    }

    addDataToCertificates(securityInfo);
  }

  public void unregister(BISecurityInfoSource component)
  {
    BSecurityInfo securityInfo = component.getSecurityInfo();

    // Matching is by hyperlink ord rather than by alias, so every certificate that lists this
    // source loses the entry; the certificate entries themselves stay in the folder.
    removeDataFromCertificates(securityInfo);

    if (LOGGER.isLoggable(Level.FINE))
    {
      LOGGER.fine("Unregistering " + securityInfo.getSourceName() + " at " + securityInfo.getHyperlink());
    }
  }

  @Override
  public void serviceStarted() 
  {
    // A service that is disabled or otherwise not operational turns nothing on, so the mixins and
    // the channel stay off until enabled() calls this again.
    if (!isOperational())
    {
      return;
    }

    // The station-device mixin is enabled whenever the service runs; the reachable-station mixin
    // only when includeReachableStationsOnSystemDashboard is true, and changed() keeps that one in
    // step afterwards.
    getComponentSpace().enableMixIn(BSecurityDashboardDeviceExt.TYPE);
    if (getIncludeReachableStationsOnSystemDashboard())
    {
      getComponentSpace().enableMixIn(BReachableStationSecurityDashboardDeviceExt.TYPE);
    }
    try
    {
      // The channel is added to the registry prototype under "securityDashboard" only if absent,
      // so repeated starts through enabled() do not add it twice; any failure is logged and
      // start-up carries on.
      BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();
      if (registry.get("securityDashboard") == null)
      {
        registry.add("securityDashboard", new BFoxSecurityDashboardChannel());
      }
    }
    catch (Exception e)
    {
      LOGGER.severe("Unable to add BFoxSecurityDashboardChannel");
    }

    // Applies the current saveDashboardDataToBog setting to the dashboard data slots of device
    // extensions that already exist, with no user context.
    setDashboardDataTransient(null);
  }

  @Override
  public void serviceStopped() {
    // Both mixins are disabled whatever the property values are, so stopping undoes any
    // combination serviceStarted may have enabled.
    getComponentSpace().disableMixIn(BSecurityDashboardDeviceExt.TYPE);
    getComponentSpace().disableMixIn(BReachableStationSecurityDashboardDeviceExt.TYPE);
    try
    {
      BFoxChannelRegistry registry = BFoxChannelRegistry.getPrototype();
      // The channel is removed only if present, so a stop without a prior successful start is
      // harmless; failures are logged, not thrown.
      if (registry.get("securityDashboard") != null)
      {
        registry.remove("securityDashboard");
      }
    }
    catch (Exception e)
    {
      LOGGER.severe("Unable to remove BFoxSecurityDashboardChannel");
    }
  }

  @Override
  protected void enabled()
  {
    // Enabling reuses the start path, so the operational check in serviceStarted decides what is
    // turned back on.
    serviceStarted();
  }

  @Override
  protected void disabled()
  {
    // Disabling reuses the stop path, removing both mixins and the fox channel.
    serviceStopped();
  }

  @Override
  public void stationStarted()
  {
    // Covers the normal boot order, where the station finishes starting after this service is
    // already running.
    initSecurityDashboard();
  }

  ////////////////////////////////////////////////////////////////
  // Started
  ////////////////////////////////////////////////////////////////

  @Override
  public void started()
  {
    // Covers a service that is started after the station is already up, where stationStarted would
    // not be called again.
    if (Sys.isStationStarted())
    {
      initSecurityDashboard();
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);

    // Changes applied while decoding the saved file are ignored, so loading the station neither
    // rewrites slot flags nor toggles mixins before start-up.
    if (context == Context.decoding)
    {
      return;
    }

    if (property.equals(saveDashboardDataToBog))
    {
      // The caller's context is passed on, so setDashboardDataTransient updates the slots only
      // when that user has admin write.
      setDashboardDataTransient(context);
    }
    // Only while running, and only for the reachable flag, enabled or status: the reachable mixin
    // is enabled when the service is operational and the flag is true, otherwise disabled.
    // Example: flag true but service disabled gives a disabled mixin.
    if (isRunning() && (property.equals(includeReachableStationsOnSystemDashboard) || property.equals(enabled) || property.equals(status)))
    {
      if (isOperational() && getIncludeReachableStationsOnSystemDashboard())
      {
        getComponentSpace().enableMixIn(BReachableStationSecurityDashboardDeviceExt.TYPE);
      }
      else
      {
        getComponentSpace().disableMixIn(BReachableStationSecurityDashboardDeviceExt.TYPE);
      }
    }
  }

  public static boolean isSystemSecurityDashboardLicensed()
  {
    // Outside a station this always reports licensed; inside a station the result comes from the
    // license manager.
    if (!Sys.isStation())
    {
      return true;
    }
    // The result is computed on the first call and cached in a static field; nothing in this class
    // resets it, so later license changes are not picked up by this method.
    if (isSystemViewLicensed == null)
    {
      checkLicense();
    }
    return isSystemViewLicensed;
  }

  private static void checkLicense()
  {
    try
    {
      // Reads the "system" attribute of the securityDashboard feature, defaulting to false when
      // the attribute is absent; an unlicensed feature also gives false.
      Feature f = Sys.getLicenseManager().checkFeature("tridium", "securityDashboard");
      isSystemViewLicensed = f.getb("system", false);
    }
    catch (FeatureNotLicensedException ex)
    {
      isSystemViewLicensed = false;
    }
  }

  /////////////////////////////////////////////////////////////////
  // Implementation
  /////////////////////////////////////////////////////////////////

  private void addDataToCertificates(BSecurityInfo securityInfo)
  {
    // Only sources whose security info has an alias property are tied to a certificate.
    // getOrAddCertificate creates the certificate entry on first use, then the hyperlink is added
    // to usedIn unless an equal ord is already there, so registering the same source twice leaves
    // one entry.
    Property certAlias = securityInfo.getProperty("alias");
    if (certAlias != null)
    {
      String alias = securityInfo.getString(certAlias);
      BCertificateInfo info = getCertificates().getOrAddCertificate(alias);
      boolean found = false;
      for (BOrd ord : info.getUsedIn().getChildren(BOrd.class))
      {
        if (ord.equals(securityInfo.getHyperlink()))
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        info.getUsedIn().add(securityInfo.getSourceName() + '?', securityInfo.getHyperlink(), 3);
      }
    }
  }

  private void removeDataFromCertificates(BSecurityInfo securityInfo)
  {
    BOrd unregisteredComponent = securityInfo.getHyperlink();
    for (BCertificateInfo info : getCertificates().getCertificates())
    {
      // Every BOrd property of each certificate's usedIn folder is compared, and every match is
      // removed, not just the first.
      SlotCursor<Property> properties = info.getUsedIn().getProperties();
      while (properties.next(BOrd.class))
      {
        BOrd ord = (BOrd) properties.get().as(BOrd.class);
        if (ord.equals(unregisteredComponent))
        {
          info.getUsedIn().remove(properties.property());
        }
      }
    }
  }

  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx) {
    // Two checks, each of which throws to reject: the context must belong to a super user, and the
    // parent must be allowed for a restricted component.
    BIRestrictedComponent.checkContextForSuperUser(this, cx);
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
  }

  public void doRefreshSystemDashboardData(BString stations, Context cx)
  {
    // One pattern without wildcards takes the single-station path; a wildcard or several patterns
    // take the scan. Example: the default "*" has a wildcard and refreshes every matching station,
    // while "StationA" refreshes only that station.
    PatternFilter[] filters = PatternFilter.parseList(stations.toString());
    if (filters.length == 1 && !filters[0].hasWildChars())
    {
      refreshSingleStation(filters[0].getPattern(), cx);
    }
    else
    {
      refreshMultipleStations(filters, cx);
    }
  }

  private void refreshSingleStation(String stationName, Context cx)
  {
    // The local station has no device extension to refresh, so a request for it only logs and
    // returns.
    if (stationName.equals(Sys.getStation().getStationName()))
    {
      if (DASHBOARD_LOGGER.isLoggable(Level.INFO))
      {
        DASHBOARD_LOGGER.info("System Security Dashboard refresh requested on self ["+stationName+"].");
      }
      return;

    }
    try
    {
      // Resolves through findDeviceExt, first the NiagaraNetwork and then reachable stations; any
      // failure, including an unknown name, is logged at WARNING and not thrown to the invoker.
      findDeviceExt(stationName).refreshSystemDashboardData(cx);
      if (DASHBOARD_LOGGER.isLoggable(Level.INFO))
      {
        DASHBOARD_LOGGER.info("System Security Dashboard refresh requested on single station ["+stationName+"].");
      }
    }
    catch (Exception e)
    {
      DASHBOARD_LOGGER.log(Level.WARNING, "Unable to request refresh of System Security Dashboard on single station ["+stationName+"].", e);
    }
  }

  private void refreshMultipleStations(PatternFilter[] filters, Context cx)
  {
    Optional<NiagaraNetwork> network = findNiagaraNetwork();
    // A missing NiagaraNetwork fails the whole action with a localized exception naming this
    // station; the optional serves only this check.
    network.orElseThrow(() -> new LocalizableRuntimeException("nss", NTWK_MISSING_LEX_KEY, new Object[] { Sys.getStation().getStationName() }));

    List<String> matchedStations = null;
    // The list of matched names is only collected when FINE is loggable, so the bookkeeping costs
    // nothing otherwise.
    if (DASHBOARD_LOGGER.isLoggable(Level.FINE))
    {
      matchedStations = new LinkedList<>();
    }
    // Passing true keeps only the best route per reachable station, so each station is refreshed
    // once even when it has several routes.
    Set<BAbstractSecurityDashboardDeviceExt> exts = findAllDeviceExts(true);
    for (BAbstractSecurityDashboardDeviceExt ext : exts)
    {
      String stationName = ext.getStationName();
      if (matchesFilter(stationName, filters))
      {
        try
        {
          ext.refreshSystemDashboardData(cx);
          if (matchedStations != null)
          {
            matchedStations.add(stationName);
          }
        }
        catch (Exception e)
        {
          // A failed refresh is logged at FINE and the loop carries on with the remaining
          // stations.
          DASHBOARD_LOGGER.log(Level.FINE, "Unable to refresh system dashboard data for " + stationName, e);
        }
      }
    }
    DASHBOARD_LOGGER.info("Refresh attempted on multiple stations.");
    if (DASHBOARD_LOGGER.isLoggable(Level.FINE) && matchedStations != null)
    {
      // Example: two matches out of five extensions gives "Matched 2 of 5 stations." followed by
      // the matched names and the given patterns.
      String message = "Matched " + matchedStations.size() + " of " + exts.size() + " stations." + System.lineSeparator() +
        "Stations matched: " + String.join(", ", matchedStations) + System.lineSeparator() +
        "Given patterns: " + Arrays.toString(filters);
      DASHBOARD_LOGGER.fine(message);
    }
  }

  private static boolean matchesFilter(String stationName, PatternFilter[] filters)
  {
    // Returns true as soon as any pattern accepts the name; an empty filter array accepts nothing.
    for (PatternFilter filter : filters)
    {
      if (filter.accept(stationName))
      {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isStationDashboardEnabled()
  {
    // The station dashboard follows only the enabled property, with no license check, unlike
    // isSystemDashboardEnabled.
    return getEnabled();
  }

  @Override
  public JSONObject getStationDashboardData(Context cx)
  {
    // Returns null when the service is not running, and throws PermissionException unless the
    // context has admin read.
    if (!isRunning())
    {
      return null;
    }

    if (!getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException(cx.getUser().toString() + " does not have admin read permissions.");
    }

    // Top level carries version 1, the station name and a UTC timestamp; the sections follow in
    // the insertion order of dashboardObjects.
    JSONObject stationData = new JSONObject()
      .put("version", 1)
      .put("stationName", Sys.getStation().getStationName())
      .put("timestamp", getCurrentTime());

    JSONArray sectionArray = new JSONArray();
    // One section is produced per ObjectProvider; a provider that throws is logged and left out,
    // so one failure does not empty the dashboard.
    for (List<ObjectProvider> objectProviders : dashboardObjects.values())
    {
      for (ObjectProvider objectProvider : objectProviders)
      {
        try
        {
          sectionArray.put(getStationSectionData(objectProvider, cx));
        }
        catch (Exception e)
        {
          LOGGER.log(Level.WARNING, "Could not get Security Dashboard data for provider " + objectProvider.provider, e);
        }
      }
    }
    stationData.put("sections", sectionArray);
    return stationData;
  }

  private static JSONObject getStationSectionData(ObjectProvider objectProvider, Context cx)
  {
    JSONObject sectionData = new JSONObject();
    BISecurityDashboardProvider provider = objectProvider.provider;
    // With no header from the provider, the lexicon key is built from its type name, so a type
    // named Foo gives "Foo.displayName".
    LexiconFormatInfo sectionHeader = provider.getSecurityDashboardSectionHeader(cx);
    if (sectionHeader == null)
    {
      Type type = provider.getType();
      sectionHeader = LexiconFormatInfo.make(type, type.getTypeName() + ".displayName");
    }
    sectionData.put("sectionHeader", sectionHeader.toJSON());

    BOrd hyperlink = provider.getSecurityDashboardSectionHyperlinkOrd();
    // A missing hyperlink is written as the string of BOrd.DEFAULT, so every section carries an
    // "ord" field.
    if (hyperlink == null)
    {
      hyperlink = BOrd.DEFAULT;
    }
    sectionData.put("ord", hyperlink.toString(null));
    JSONArray subsectionArray = new JSONArray();
    // itemProviders starts with the provider itself (see ObjectProvider), then its item-provider
    // agents; each becomes a subsection, and a failing one is logged and skipped.
    for (BISecurityDashboardItemProvider itemProvider : objectProvider.itemProviders)
    {
      try
      {
        subsectionArray.put(getStationSubsectionData(itemProvider, cx));
      }
      catch (Exception e)
      {
        LOGGER.log(Level.WARNING, "Could not get Security Dashboard data for item provider " + itemProvider.getType(), e);
      }
    }
    sectionData.put("subsections", subsectionArray);
    return sectionData;
  }

  private static JSONObject getStationSubsectionData(BISecurityDashboardItemProvider itemProvider, Context cx)
  {
    JSONObject subsectionData = new JSONObject()
      .put("subsectionVersion", itemProvider.getSecurityDashboardItemsVersion())
      .put("subsectionProviderType", itemProvider.getType().toString());

    List<SecurityDashboardItem> items;
    // A disabled item provider contributes exactly one item, its disabled item, instead of its
    // normal list.
    if (itemProvider.isItemProviderEnabled())
    {
      items = itemProvider.getSecurityDashboardItems(cx);
    }
    else
    {
      items = Collections.singletonList(itemProvider.getDisabledSecurityDashboardItem(cx));
    }
    // A null list from the provider becomes an empty dashboardItems array rather than an error.
    if (items == null)
    {
      items = Collections.emptyList();
    }

    JSONArray itemArray = new JSONArray();
    for (SecurityDashboardItem item : items)
    {
      itemArray.put(item.toJSON());
    }
    subsectionData.put("dashboardItems", itemArray);
    return subsectionData;
  }

  private static String getCurrentTime()
  {
    // OffsetDateTime.toString in UTC gives an ISO-8601 string with a Z offset.
    OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
    return now.toString();
  }

  private void initSecurityDashboard()
  {
    // The subscription is made before the scan, so components added later also reach addProvider
    // through the subscriber, while the scan picks up those already present.
    SecurityDashboardSubscriber subscriber = new SecurityDashboardSubscriber(getComponentSpace());
    subscriber.subscribe(getAllTypesToSubscribe(), null);

    fetchSecurityDashboardSections();
  }

  private static Type[] getAllTypesToSubscribe()
  {
    List<Type> typeList = new ArrayList<>();
    // Collects every concrete type implementing BISecurityDashboardProvider that is a component,
    // other than this service's type, then adds the component types that provider agents are
    // registered on.
    for (TypeInfo typeInfo : Sys.getRegistry().getConcreteTypes(BISecurityDashboardProvider.TYPE.getTypeInfo()))
    {
      Type type = typeInfo.getTypeSpec().getResolvedType();
      if (type != TYPE && type.is(BComponent.TYPE)) // service protection..you don't want to subscribe to yourself
      {
        typeList.add(type);
      }
    }

    typeList.addAll(getSecurityDashboardProvidersFromAgents());
    return typeList.toArray(EMPTY_TYPE_ARRAY);
  }

  private static List<Type> getSecurityDashboardProvidersFromAgents()
  {
    Set<Type> typeSet = new HashSet<>();
    // The set drops duplicates when several provider agents are registered on the same type.
    for (TypeInfo typeInfo : Sys.getRegistry().getConcreteTypes(BISecurityDashboardProviderAgent.TYPE.getTypeInfo()))
    {
      for (TypeInfo info : typeInfo.getAgentInfo().getAgentOn())
      {
        Type type = info.getTypeSpec().getResolvedType();
        if (type != TYPE && type.is(BComponent.TYPE)) // service protection..you don't want to subscribe to yourself
        {
          typeSet.add(type);
        }
      }
    }
    return new ArrayList<>(typeSet);
  }

  private void fetchSecurityDashboardSections()
  {
    // Each component of the station space is visited once: providers go through addProvider, which
    // also handles their agents; any other component is only checked for provider agents.
    Iterator<BComponent> components = Sys.getStation().getComponentSpace().iterateAllComponents();
    while (components.hasNext())
    {
      BComponent component = components.next();
      if (component instanceof BISecurityDashboardProvider)
      {
        addProvider((BISecurityDashboardProvider)component);
      }
      else
      {
        addProviderAgents(component);
      }
    }
  }

  private class SecurityDashboardSubscriber extends TypeSubscriber
  {
    SecurityDashboardSubscriber(BComponentSpace space)
    {
      super(space);
    }

    @Override
    public void event(BComponentEvent event)
    {
      // The event id picks the branch: the first mirrors the scan by adding providers or agents
      // for the new component; the second drops the component's key, removing all of its sections,
      // including those from agents, since they share that key.
      int id = event.getId();
      BComponent sourceComponent = event.getSourceComponent();
      if (id == 19)
      {
        // component added
        if (sourceComponent instanceof BISecurityDashboardProvider)
        {
          addProvider((BISecurityDashboardProvider)sourceComponent);
        }
        else
        {
          addProviderAgents(sourceComponent);
        }
      }
      else if (id == 20)
      {
        // remove entry in map
        dashboardObjects.remove(sourceComponent);
      }
    }
  }

  private void addProvider(BISecurityDashboardProvider provider)
  {
    // The provider's own section gets the item-provider agents found on it, then any provider
    // agents on its type add further sections under the same key.
    ObjectProvider objectProvider = addObjectProvider(provider, (BObject)provider);
    objectProvider.itemProviders.addAll(getItemProviderAgents(provider, (BObject)provider));
    addProviderAgents((BObject)provider);
  }

  private void addProviderAgents(BObject object)
  {
    // For each provider agent on the object's type, the object becomes the agent's items source
    // and the agent gets its own section keyed by that object.
    AgentInfo[] providerAgentInfo = getProviderAgents(object);
    for (AgentInfo info : providerAgentInfo)
    {
      BISecurityDashboardProviderAgent agent = (BISecurityDashboardProviderAgent)info.getInstance();
      agent.setSecurityDashboardItemsSource(object);
      ObjectProvider objectProvider = addObjectProvider(agent, object);
      objectProvider.itemProviders.addAll(getItemProviderAgents(agent, object));
    }
  }

  private ObjectProvider addObjectProvider(BISecurityDashboardProvider provider, BObject target)
  {
    // One list per target, created on first use; each call appends a new ObjectProvider, so a
    // target with its own provider and two provider agents ends with three sections.
    List<ObjectProvider> objectProviders = dashboardObjects.computeIfAbsent(target, k -> new ArrayList<>());
    ObjectProvider objectProvider = new ObjectProvider(provider);
    objectProviders.add(objectProvider);
    return objectProvider;
  }

  private static List<BISecurityDashboardItemProvider> getItemProviderAgents(BISecurityDashboardProvider provider, BObject itemsSource)
  {
    List<BISecurityDashboardItemProvider> itemProviderAgents = null;
    // Agents are looked up on the provider object (the agent instance when called from
    // addProviderAgents), and each is pointed at itemsSource.
    AgentInfo[] itemProviderAgentInfo = getItemProviderAgents((BObject)provider);
    for (AgentInfo info : itemProviderAgentInfo)
    {
      BISecurityDashboardItemProvider itemProvider = (BISecurityDashboardItemProvider)info.getInstance();
      itemProvider.setSecurityDashboardItemsSource(itemsSource);
      if (itemProviderAgents == null)
      {
        itemProviderAgents = new ArrayList<>();
      }
      itemProviderAgents.add(itemProvider);
    }
    // When nothing is found an immutable empty list is returned; callers only addAll from it.
    return itemProviderAgents != null ? itemProviderAgents : Collections.emptyList();
  }

  private static AgentInfo[] getProviderAgents(BObject provider)
  {
    try
    {
      Type type = provider.getType();
      AgentList agentList = Sys.getRegistry().getAgents(type.getTypeInfo());
      // Registry agents for the object's type, narrowed to provider agents.
      AgentInfo[] agents = agentList.filter(AgentFilter.is(BISecurityDashboardProviderAgent.TYPE.getTypeInfo())).list();
      return agents;
    }
    catch (TypeNotFoundException e)
    {
      // On a lookup failure this logs at SEVERE and returns null instead of throwing.
      LOGGER.log(Level.SEVERE, "Type not found when getting provider agents ", e);
    }
    catch (Exception e)
    {
      LOGGER.log(Level.SEVERE, "Unable to get provider agents ", e);
    }
    return null;
  }

  private static AgentInfo[] getItemProviderAgents(BObject provider)
  {
    // Keeps agents that provide items but are not full providers themselves; full provider agents
    // become their own sections through addProviderAgents, not subsections here.
    return provider.getAgents(null).filter(AgentFilter.and(AgentFilter.is(BISecurityDashboardItemProvider.TYPE.getTypeInfo()), AgentFilter.not(AgentFilter.is(BISecurityDashboardProvider.TYPE.getTypeInfo())))).list();
  }

  private void setDashboardDataTransient(Context context)
  {
    // Returns quietly without a NiagaraNetwork or without admin write in the context, leaving the
    // flags as they were.
    Optional<NiagaraNetwork> niagaraNetwork = findNiagaraNetwork();
    if (!niagaraNetwork.isPresent())
    {
      return;
    }

    if (!getPermissions(context).hasAdminWrite())
    {
      return;
    }

    // Passing false takes every route of every reachable station, so all their slots are updated
    // and not only the best route's.
    for (BAbstractSecurityDashboardDeviceExt ext : findAllDeviceExts(false))
    {
      Slot dashboardDataSlot = ext.getSlot(ext.getDashboardData().getName());
      // Only the transient bit of the slot changes; the other flags are carried over through the
      // mask.
      int dashboardDataSlotFlags = ext.getFlags(dashboardDataSlot);
      if (getSaveDashboardDataToBog())
      {
        // you want to persist the dashboard data so remove transient flag to persist it
        ext.setFlags(dashboardDataSlot, (dashboardDataSlotFlags & (~2)), null);
      }
      else
      {
        // you don't want to persist the dashboard data so set transient flag to not persist it
        ext.setFlags(dashboardDataSlot, (dashboardDataSlotFlags | 2), null);
      }
    }
  }


  @Override
  public boolean isSystemDashboardEnabled()
  {
    // The system view needs both the license and the enabled property.
    return isSystemSecurityDashboardLicensed() && getEnabled();
  }

  /**
   * Get a JSON representation of the data for the System Security Dashboard.
   *
   * @param cx a Context for filtering records that have permissions for the user in context.
   * @return JSON representation of the security dashboard data
   */
  @Override
  public JSONObject getSystemDashboardData(Context cx)
  {
    // Returns null when not running and throws without admin read, the same gate as the station
    // dashboard.
    if (!isRunning())
    {
      return null;
    }

    if (!getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException(cx.getUser() + " does not have admin read permissions.");
    }

    JSONObject systemData = new JSONObject();
    systemData.put("version", 1);

    JSONArray stationArray = new JSONArray();

    // Stations appear in a fixed order: NiagaraNetwork stations, then reachable stations when
    // enabled, and the local station last. missingStationCount adds the stations from both sources
    // that had no extension, no route or no data.
    int missingStationCount = getRemoteStationData(stationArray, cx);

    if (getIncludeReachableStationsOnSystemDashboard())
    {
      missingStationCount += getReachableStationData(stationArray, cx);
    }

    // The local entry links to this service's dashboard view in station mode, with the host part
    // removed from the ord, and nests the full station dashboard data.
    JSONObject localStationSystemData = new JSONObject()
      .put("stationName", Sys.getStation().getStationName())
      .put("ord", BOrd.make(getNavOrd().relativizeToHost(), "view:nss:SecurityDashboardView?selectedMode=stationView"))
      .put("stationDashboardData", getStationDashboardData(cx));
    stationArray.put(localStationSystemData);

    systemData.put("stations", stationArray);
    systemData.put("missingStationCount", missingStationCount);

    return systemData;
  }

  private int getRemoteStationData(JSONArray stationArray, Context cx)
  {
    Optional<NiagaraNetwork> niagaraNetwork = findNiagaraNetwork();
    // Without a usable device network only the local station is reported and nothing is counted as
    // missing.
    if (!niagaraNetwork.isPresent())
    {
      DASHBOARD_LOGGER.fine("No Niagara Network found. Only the local station will be displayed on dashboard.");
      return 0;
    }

    if (!(niagaraNetwork.get() instanceof BDeviceNetwork))
    {
      DASHBOARD_LOGGER.fine("Found Niagara Network is not a BDeviceNetwork. Only the local station will be displayed on dashboard.");
      return 0;
    }

    int missingStationCount = 0;
    BDevice[] devices = ((BDeviceNetwork) niagaraNetwork.get()).getDevices();
    for (BDevice device : devices)
    {
      BSecurityDashboardDeviceExt ext = findNiagaraStationDeviceExt(device);
      // A station without a dashboard extension counts as missing.
      if (ext == null)
      {
        if (DASHBOARD_LOGGER.isLoggable(Level.WARNING))
        {
          DASHBOARD_LOGGER.warning("NiagaraStation " + device.getName() + " does not have a BSecurityDashboardDeviceExt");
        }
        missingStationCount++;
      }
      else
      {
        try
        {
          // A null result counts as missing, while a PermissionException drops the station without
          // counting it.
          JSONObject stationData = ext.getSystemDashboardData(null, cx);
          if (stationData == null)
          {
            missingStationCount++;
          }
          else
          {
            stationArray.put(stationData);
          }
        }
        catch (PermissionException ex)
        {
          // Don't add data to dashboard if insufficient permissions
        }
      }
    }
    return missingStationCount;
  }

  private int getReachableStationData(JSONArray stationArray, Context cx)
  {
    // Returns 0 when reachable stations are off, so the caller's total is unchanged.
    if (!getIncludeReachableStationsOnSystemDashboard())
    {
      DASHBOARD_LOGGER.fine("Include Reachable Stations is set to false. Reachable stations will not be displayed on dashboard.");
      return 0;
    }

    Optional<NiagaraNetwork> niagaraNetwork = findNiagaraNetwork();
    if (!niagaraNetwork.isPresent())
    {
      DASHBOARD_LOGGER.fine("No Niagara Network found. Reachable stations will not be displayed on dashboard.");
      return 0;
    }

    if (!(niagaraNetwork.get() instanceof BDeviceNetwork))
    {
      DASHBOARD_LOGGER.fine("Found Niagara Network is not a BDeviceNetwork. Reachable stations will not  be displayed on dashboard.");
      return 0;
    }

    int missingStationCount = 0;
    if (getIncludeReachableStationsOnSystemDashboard())
    {
      // Arguments match those in findAllDeviceExts except the first boolean, which is true here.
      Map<String, List<BReachableStationInfo>> reachableStations = BReachableStations.findAllReachableStations(this,
        true,
        true,
        true,
        BFoxSecurityDashboardChannel.VERSION_4_8,
        BFoxSecurityDashboardChannel.VERSION_4_14,
        null,
        new String[]{});
      for (Map.Entry<String, List<BReachableStationInfo>> reachableStationEntry : reachableStations.entrySet())
      {
        String stationName = reachableStationEntry.getKey();
        List<BReachableStationInfo> infos = reachableStations.get(stationName);
        // Station names with an empty route list are skipped and not counted as missing.
        if (infos.isEmpty())
        {
          continue;
        }

        BReachableStationSecurityDashboardDeviceExt deviceExt = BReachableStationSecurityDashboardDeviceExt.getBestReachableStation(infos);
        // A station with routes but no best route counts as missing.
        if (deviceExt == null)
        {
          if (DASHBOARD_LOGGER.isLoggable(Level.WARNING))
          {
            DASHBOARD_LOGGER.warning("Could not find route to reachable station " + stationName);
          }
          missingStationCount++;
          continue;
        }

        try
        {
          // As with NiagaraNetwork stations, a null result counts as missing and a
          // PermissionException drops the station silently.
          JSONObject stationData = deviceExt.getSystemDashboardData(null, cx);
          if (stationData == null)
          {
            missingStationCount++;
          }
          else
          {
            stationArray.put(stationData);
          }
        }
        catch (PermissionException ex)
        {
          // Don't add data to dashboard if insufficient permissions
        }
      }
    }
    return missingStationCount;
  }

  /**
   * Get a JSON representation of the data for the System Security Dashboard for the provided Station name.
   *
   * @param stationName The station name for which to gather the new data.
   * @param lastDataTimestamp The timestamp of the last security data that was sent.
   * @param cx a Context for filtering records that have permissions for the user in context.
   * @return JSON representation of the security dashboard data
   */
  @Override
  public JSONObject getSystemDashboardDataForStation(String stationName, String lastDataTimestamp, Context cx)
  {
    // Same gate and JSON shape as getSystemDashboardData, except that "stations" holds at most one
    // entry.
    if (!isRunning())
    {
      return null;
    }

    if (!getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException(cx.getUser() + " does not have admin read permissions.");
    }

    JSONObject systemData = new JSONObject();
    systemData.put("version", 1);

    JSONArray stationArray = new JSONArray();
    int missingStationCount = 0;

    // The local station gets the same entry the full system view appends.
    if (Sys.getStation().getStationName().equals(stationName))
    {
      JSONObject localStationSystemData = new JSONObject()
        .put("stationName", Sys.getStation().getStationName())
        .put("ord", BOrd.make(getNavOrd().relativizeToHost(), "view:nss:SecurityDashboardView?selectedMode=stationView"))
        .put("stationDashboardData", getStationDashboardData(cx));
      stationArray.put(localStationSystemData);
    }
    else
    {
      // findDeviceExt throws BajaRuntimeException for an unknown station, and that exception
      // reaches the caller uncaught; lastDataTimestamp is passed straight through to the
      // extension.
      BAbstractSecurityDashboardDeviceExt ext = findDeviceExt(stationName);
      JSONObject stationData = ext.getSystemDashboardData(lastDataTimestamp, cx);
      if (stationData == null)
      {
        missingStationCount++;
      }
      else
      {
        stationArray.put(stationData);
      }
    }

    systemData.put("stations", stationArray);
    systemData.put("missingStationCount", missingStationCount);
    return systemData;
  }

  @Override
  public JSONObject refreshSystemDashboardDataForStation(String stationName, Context cx)
  {
    if (!isRunning())
    {
      return null;
    }

    if (!getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException(cx.getUser() + " does not have admin read permissions.");
    }

    // The local station needs no remote refresh, so a fixed success reply carrying the default
    // status's empty tag is returned.
    if (Sys.getStation().getStationName().equals(stationName))
    {
      return new JSONObject()
        .put("stationStatus", BStatus.DEFAULT.getEmptyTag())
        .put("refreshStatus", "success");
    }
    // Any other name goes through findDeviceExt, which throws when the station cannot be found,
    // and the extension's refresh reply is returned.
    BAbstractSecurityDashboardDeviceExt ext = findDeviceExt(stationName);
    return ext.refreshSystemDashboardData(cx);
  }

  /**
   * @param stationName name of the station
   * @return the security dashboard device ext for the station, from the NiagaraNetwork or else from the
   *         reachable stations; throws a runtime error if none can be found
   */
  private BAbstractSecurityDashboardDeviceExt findDeviceExt(String stationName)
  {
    // Fails early when there is no NiagaraNetwork; the message text differs from the one tested
    // below, so this case is never redirected to reachable stations.
    findNiagaraNetwork().orElseThrow(() -> new BajaRuntimeException("Cannot find NiagaraStation " + stationName +
      ". No NiagaraNetwork found."));
    BAbstractSecurityDashboardDeviceExt ext;
    try
    {
      BDevice niagaraStation = findNiagaraStation(stationName);
      ext = findNiagaraStationDeviceExt(niagaraStation);
      if (ext == null)
      {
        throw new BajaRuntimeException("NiagaraStation " + niagaraStation.getName() + " does not contain a BSecurityDashboardDeviceExt");
      }
    }
    catch (BajaRuntimeException e)
    {
      // The fallback runs only when reachable stations are enabled and the message is exactly
      // "Cannot find NiagaraStation " plus the name, which findNiagaraStation throws for a name
      // not in the network. Example: name "B" absent with the flag on goes to reachable lookup;
      // with the flag off the original error is rethrown.
      if (getIncludeReachableStationsOnSystemDashboard() &&
        e.getMessage().equals("Cannot find NiagaraStation " + stationName))
      {
        ext = findReachableStationDeviceExt(stationName);
        // findReachableStationDeviceExt can return null when no best route exists, and that case
        // becomes an explicit error here.
        if (ext == null)
        {
          throw new BajaRuntimeException("Cannot find a BSecurityDashboardDeviceExt for reachable station " + stationName);
        }
      }
      else
      {
        throw e;
      }
    }
    return ext;
  }

  private Set<BAbstractSecurityDashboardDeviceExt> findAllDeviceExts(boolean useBestReachableOnly)
  {
    // The set drops duplicates; with no NiagaraNetwork it is returned empty.
    Set<BAbstractSecurityDashboardDeviceExt> exts = new HashSet<>();
    Optional<NiagaraNetwork> niagaraNetwork = findNiagaraNetwork();
    if (!niagaraNetwork.isPresent())
    {
      return exts;
    }
    BDevice[] devices = ((BDeviceNetwork) findNiagaraNetwork().get()).getDevices();
    for (BDevice device : devices)
    {
      // Only NiagaraNetwork devices that have a dashboard extension are included.
      BSecurityDashboardDeviceExt ext = findNiagaraStationDeviceExt(device);
      if (ext != null)
      {
        exts.add(ext);
      }
    }

    if (getIncludeReachableStationsOnSystemDashboard())
    {
      Map<String, List<BReachableStationInfo>> reachableStations = BReachableStations.findAllReachableStations(this,
        false,
        true,
        true,
        BFoxSecurityDashboardChannel.VERSION_4_8,
        BFoxSecurityDashboardChannel.VERSION_4_14,
        null,
        new String[]{});

      for (Map.Entry<String, List<BReachableStationInfo>> reachableStationEntry : reachableStations.entrySet())
      {
        List<BReachableStationInfo> infos = reachableStations.get(reachableStationEntry.getKey());

        // True keeps one best-route extension per station name (used by the refresh scan); false
        // keeps the first extension of every route (used when setting slot flags).
        if (useBestReachableOnly)
        {
          BReachableStationSecurityDashboardDeviceExt ext = BReachableStationSecurityDashboardDeviceExt.getBestReachableStation(infos);
          if (ext != null)
          {
            exts.add(BReachableStationSecurityDashboardDeviceExt.getBestReachableStation(infos));
          }
        }
        else
        {
          for (BReachableStationInfo info : infos)
          {
            BReachableStationSecurityDashboardDeviceExt ext = findDeviceExt(info);
            if (ext != null)
            {
              exts.add(findDeviceExt(info));
            }
          }
        }
      }
    }
    return exts;
  }

  private static BSecurityDashboardDeviceExt findNiagaraStationDeviceExt(BDevice device)
  {
    // Returns the first child extension, or null when there is none; any further extensions are
    // ignored.
    BSecurityDashboardDeviceExt[] exts = device.getChildren(BSecurityDashboardDeviceExt.class);
    return exts.length > 0 ? exts[0] : null;
  }

  // Same rule for a route: first extension child or null.
  private static BReachableStationSecurityDashboardDeviceExt findDeviceExt(BReachableStationInfo info)
  {
    BReachableStationSecurityDashboardDeviceExt[] exts = info.getChildren(BReachableStationSecurityDashboardDeviceExt.class);
    return exts.length > 0 ? exts[0] : null;
  }

  private BDevice findNiagaraStation(String name)
  {
    // Both errors here start with "Cannot find NiagaraStation", but only the not-in-network one
    // matches the exact text findDeviceExt checks.
    NiagaraNetwork niagaraNetwork = findNiagaraNetwork()
      .orElseThrow(() -> new BajaRuntimeException("Cannot find NiagaraStation " + name +
        ". No NiagaraNetwork found."));

    NiagaraStation niagaraStation = niagaraNetwork.getStation(name);
    if (niagaraStation == null)
    {
      throw new BajaRuntimeException("Cannot find NiagaraStation " + name);
    }
    return (BDevice) niagaraStation;
  }

  private BReachableStationSecurityDashboardDeviceExt findReachableStationDeviceExt(String name)
  {
    // Throws when reachable stations are off or the name has no routes; otherwise returns the best
    // route's extension, which may be null.
    if (!getIncludeReachableStationsOnSystemDashboard())
    {
      throw new BajaRuntimeException("Cannot find NiagaraStation " + name + ". Reachable stations are disabled.");
    }

    Map<String, List<BReachableStationInfo>> reachableStations = BReachableStations.findAllReachableStations(this,
      false,
      true,
      true,
      BFoxSecurityDashboardChannel.VERSION_4_8,
      BFoxSecurityDashboardChannel.VERSION_4_14,
      null,
      new String[]{});

    List<BReachableStationInfo> infos = reachableStations.get(name);
    if (infos == null || infos.isEmpty())
    {
      throw new BajaRuntimeException("Cannot find NiagaraStation " + name);
    }
    return BReachableStationSecurityDashboardDeviceExt.getBestReachableStation(infos);
  }

  private Optional<NiagaraNetwork> findNiagaraNetwork()
  {
    try
    {
      // Resolved through the service ord relative to this component; only UnresolvedException
      // becomes an empty result, and other errors propagate.
      return Optional.of((NiagaraNetwork) BOrd.make("service:niagaraDriver:NiagaraNetwork").get(this));
    }
    catch (UnresolvedException e)
    {
      return Optional.empty();
    }
  }

  // One dashboard section: provider supplies the header and link, and itemProviders supplies the
  // subsections.
  public static class ObjectProvider
  {
    public final BISecurityDashboardProvider provider;
    public List<BISecurityDashboardItemProvider> itemProviders = new ArrayList<>();

    ObjectProvider(BISecurityDashboardProvider provider)
    {
      this.provider = provider;
      // The provider itself is the first item provider, so its own items come before those of any
      // item-provider agents.
      this.itemProviders.add(provider);
    }
  }

  public BIcon getIcon()
  {
    return icon;
  }

  // Shared icon returned by getIcon.
  private static final BIcon icon = BIcon.std("shield.png");
  private static final String NTWK_MISSING_LEX_KEY = "securityDashboard.noNiagaraNetwork";
  // Service-level messages, such as channel and provider errors, go to this logger, while refresh
  // and rollup messages go to DASHBOARD_LOGGER.
  private static final Logger LOGGER = Logger.getLogger("niagara.securityService");
  private static final Logger DASHBOARD_LOGGER = Logger.getLogger("securityDashboard");
  private static final Type[] EMPTY_TYPE_ARRAY = new Type[0];

  // Each key is the component the sections were found for: the provider itself, or the object a
  // provider agent is attached to. The LinkedHashMap keeps insertion order, which sets the section
  // order.
  private final Map<BIObject, List<ObjectProvider>> dashboardObjects = Collections.synchronizedMap(new LinkedHashMap<>());
  // Null until the first license check inside a station, then cached for
  // isSystemSecurityDashboardLicensed.
  private static Boolean isSystemViewLicensed;
}
