package com.tridium.nss.dashboard;

import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;
import com.tridium.nd.BINiagaraDeviceExt;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nss.BSecurityService;
import com.tridium.nss.BSystemDashboardStationLinkMode;
import com.tridium.util.PxUtil;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.agent.AgentList;
import javax.baja.driver.util.BDescriptorDeviceExt;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.PermissionException;
import javax.baja.security.dashboard.BISecurityDashboardItemProvider;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIMixIn;
import javax.baja.sys.BIService;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * This parent device ext contains the shared security dashboard logic for a station's device
 * extensions: importing the station's dashboard data and building the responses for the dashboard.
 */
@NiagaraType
@NiagaraProperty(
    name = "dashboardData",
    type = "BDashboardData",
    defaultValue = "BDashboardData.DEFAULT",
    flags = Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN
)
@NiagaraProperty(
    name = "dataImporter",
    type = "BSecurityDashboardDataImport",
    defaultValue = "new BSecurityDashboardDataImport()"
)
public abstract class BAbstractSecurityDashboardDeviceExt extends BDescriptorDeviceExt implements BIMixIn,
    BINiagaraDeviceExt, BIRestrictedComponent, BFoxClientConnection.Interest, BIStationSecurityDashboard
{
//region Properties
  public static final Property dashboardData = newProperty(Flags.TRANSIENT | Flags.READONLY | Flags.HIDDEN, BDashboardData.DEFAULT, null);

  /**
   * The dashboard data retrieved by the {@link #getDataImporter() Data Importer} encrypted within a BPassword.
   * <p/>
   * If the security service's preference to store dashboard data to BOG is false, the data is transient,
   * kept in memory only and must be imported again after station startup.
   */
  public BDashboardData getDashboardData() { return (BDashboardData) get(dashboardData); }

  /**
   * @see #getDashboardData
   */
  public void setDashboardData(BDashboardData v) { set(dashboardData, v, null); }

  public static final Property dataImporter = newProperty(0, new BSecurityDashboardDataImport(), null);

  /**
   * The importer used to pull dashboard data from the station.
   */
  public BSecurityDashboardDataImport getDataImporter() { return (BSecurityDashboardDataImport) get(dataImporter); }

  /**
   * @see #getDataImporter
   */
  public void setDataImporter(BSecurityDashboardDataImport v) { set(dataImporter, v, null); }

  @Override
  public Type getType() { return TYPE; }

  abstract IRemoteDashboardDataRetriever getDataRetriever();

  public abstract String getStationName();

  protected abstract BStatus getStatus();

  // If true, no attempt will be made to retrieve dashboard data from the device.
  protected abstract boolean isStationUnavailable();

  protected abstract Optional<String> getRemoteHostSecurityDashboardViewFoxOrd();

  protected abstract Optional<String> getRemoteHostSecurityDashboardViewHttpUri();

  protected abstract void refreshHttpsPort();

  protected abstract boolean shouldDisplayRemoteLink(BSystemDashboardStationLinkMode linkMode);
//endregion

//region Fields
  public static final Type TYPE = Sys.loadType(BAbstractSecurityDashboardDeviceExt.class);

  private static final BIcon icon = BIcon.std("shield.png");
  protected final static BOrd SECURITY_SERVICE_DASHBOARD_VIEW_ORD = BOrd.make("station:|service:nss:SecurityService|view:nss:SecurityDashboardView?selectedMode=stationView");
  protected static final BOrd DASHBOARD_VIEW_ORD = BOrd.make("view:nss:SecurityDashboardView?selectedMode=stationView");
  protected final static Logger LOGGER = Logger.getLogger("securityDashboard");

  protected Integer remoteHttpsPort;
//endregion

//region Interface
  @Override
  protected void executeOk()
  {
    //Nothing
  }

  @Override
  protected void executeFail(Throwable reason)
  {
    //Nothing
  }

//endregion

//region AgentList
  @Override
  public final AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    list.toTop("nss:SecurityDashboardView");
    return PxUtil.movePxViewsToTop(list);
  }
//endregion

//region Station Dashboard
  public JSONObject getSystemDashboardData(String lastDataTimestamp, Context cx)
  {
    // Returns null rather than throwing when the component is not running or the dashboard is
    // unlicensed or not operational, so callers must handle a null response.
    if (!isRunning() || isSystemSecurityDashboardUnoperational())
    {
      return null;
    }

    // The permission check runs only after the running and operational checks, so an unoperational
    // dashboard yields null even for a user without admin read.
    if (!getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException(cx.getUser() + " does not have admin read permissions on the extension.");
    }

    // No data is available when the Data Importer is disabled, in a fatal fault or not supported by the station.
    if (getDataImporter().isDisabled() ||
      getDataImporter().isFatalFault() ||
      !getDataImporter().remoteStationSupported.get())
    {
      return null;
    }

    BDashboardData currentDashboardData = getDashboardData();
    BStatus deviceStatus = getStatus();
    // Computed before the branches below; a branch that starts an import still reports
    // "inProgress" explicitly, because this value was read earlier.
    String refreshStatus = getRefreshStatus();

    // If the station is unavailable, respond from the cached data without starting an import.
    if (isStationUnavailable())
    {
      // If we don't have any data and the station is unavailable just return a status only response.
      if (currentDashboardData.isNull())
      {
        // The importer's status is sent, not the device status, because with no data the importer
        // state is what explains the empty dashboard.
        return makeStationStatusOnlyResponse(getDataImporter().getStatus(), cx);
      }
      // If we have data but have not changed since the last response, return a status only response.
      else if (currentDashboardData.getTimestamp().equals(lastDataTimestamp))
      {
        return makeStatusOnlyResponse(deviceStatus, refreshStatus, cx);
      }

      // If we have data that has changed since the last response, we still return it.
      return makeDataResponse(deviceStatus, refreshStatus, currentDashboardData, cx);
    }

    // If this is the first poll and we already have data respond with data.
    if (lastDataTimestamp == null && !currentDashboardData.isNull())
    {
      return makeDataResponse(deviceStatus, refreshStatus, currentDashboardData, cx);
    }
    // If we are already executing an import return a status only response.
    else if (getDataImporter().getState() != BDescriptorState.idle)
    {
      return makeStatusOnlyResponse(deviceStatus, "inProgress", cx);
    }
    // If the current dashboard data is null, kick off an import and respond with inprogress status.
    else if (currentDashboardData.isNull())
    {
      // Data is only fetched on demand here; later polls pick it up once its timestamp differs
      // from lastDataTimestamp.
      refreshSystemDashboardData(cx);
      return makeStatusOnlyResponse(deviceStatus, "inProgress", cx);
    }
    // If the station is not offline and not currently executing an import, and the data has changed return data.
    else if (!currentDashboardData.getTimestamp().equals(lastDataTimestamp))
    {
      return makeDataResponse(deviceStatus, refreshStatus, currentDashboardData, cx);
    }

    return makeStatusOnlyResponse(deviceStatus, refreshStatus, cx);
  }

  public JSONObject refreshSystemDashboardData(Context cx)
  {
    if (!isRunning() || isSystemSecurityDashboardUnoperational())
    {
      return null;
    }

    if (!getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException(cx.getUser() + " does not have admin read permissions on the extension.");
    }

    // The same status-only shape as an unavailable station in getSystemDashboardData, so the
    // client needs no separate handling for a refresh.
    if (isStationUnavailable())
    {
      return makeStationStatusOnlyResponse(getDataImporter().getStatus(), cx);
    }

    // The data is cached and getSystemDashboardData responds with the cached data, so explicitly
    // start an import to fetch fresh data.
    getDataImporter().execute();
    return makeRefreshInProgress(cx);
  }

  private JSONObject makeRefreshInProgress(Context cx)
  {
    JSONObject json = new JSONObject();

    json.put("refreshStatus", "inProgress");
    json.put("stationName", getStationName());

    getStationDashboardViewOrd(cx).ifPresent(ord -> json.put("ord", ord));

    return json;
  }

  private JSONObject makeStationStatusOnlyResponse(BStatus stationStatus, Context cx)
  {
    JSONObject json = new JSONObject();

    json.put("stationName", getStationName());
    getStationDashboardViewOrd(cx).ifPresent(ord -> json.put("ord", ord));
    json.put("stationStatus", statusToString(stationStatus));

    return json;
  }

  private JSONObject makeStatusOnlyResponse(BStatus stationStatus, String refreshStatus, Context cx)
  {
    JSONObject json = new JSONObject();

    json.put("stationName", getStationName());
    getStationDashboardViewOrd(cx).ifPresent(ord -> json.put("ord", ord));
    json.put("stationStatus", statusToString(stationStatus));
    json.put("refreshStatus", refreshStatus);

    return json;
  }

  private JSONObject makeDataResponse(BStatus stationStatus, String refreshStatus, BDashboardData dashboardData,
    Context cx)
  {
    JSONObject json = new JSONObject();

    json.put("stationName", getStationName());
    getStationDashboardViewOrd(cx).ifPresent(ord -> json.put("ord", ord));
    json.put("stationStatus", statusToString(stationStatus));
    json.put("refreshStatus", refreshStatus);

    JSONObject dashboardJSON = dashboardData.toJSON();
    json.put("stationDashboardData", dashboardJSON);

    getVersionStatuses(dashboardJSON).ifPresent(vs -> json.put("versionStatuses", vs));

    return json;
  }

  /**
   * Get the ORD to navigate to the associated station dashboard's view from the perspective of the caller.
   * <ul>
   *   <li>If the security service's station link mode calls for a remote link, the remote host's view is used:
   *   an ORD over Fox from the workbench, otherwise an HTTP URI.</li>
   *   <li>Otherwise, the view on this device extension is used.</li>
   * </ul>
   */
  private Optional<String> getStationDashboardViewOrd(Context cx)
  {
    // With no context, or no workbenchBrowser facet, the caller is treated as a browser and gets
    // the HTTP URI form of a remote link.
    boolean workbenchBrowser = cx != null && cx.getFacets().getb("workbenchBrowser", false);
    boolean remoteLink = false;

    // With no security service present, the link always falls back to this extension's own view.
    Optional<BIService> service = Sys.findService(BSecurityService.TYPE);
    if (service.isPresent() && shouldDisplayRemoteLink(((BSecurityService) service.get()).getStationLinkConfig()))
    {
      remoteLink = true;
    }

    // If we should link out to the remote station
    if (remoteLink)
    {
      // Either remote form may be empty, and the response then carries no "ord" key; there is no
      // fallback to the local view.
      return workbenchBrowser ? getRemoteHostSecurityDashboardViewFoxOrd() : getRemoteHostSecurityDashboardViewHttpUri();
    }

    return getDeviceExtSecurityDashboardViewOrd();
  }

  /**
   * Returns the ORD of the SecurityDashboardView on this device extension.
   */
  private Optional<String> getDeviceExtSecurityDashboardViewOrd()
  {
    // Resolves the view relative to this extension's ORD in its host, so the link opens the
    // dashboard on this supervisor.
    return Optional.of(BOrd.make(getOrdInHost(), DASHBOARD_VIEW_ORD).toString());
  }

  protected Optional<Integer> getHttpsPort()
  {
    // The port is looked up lazily and then cached; if refreshHttpsPort leaves it null, every call
    // tries again.
    if (remoteHttpsPort == null)
    {
      refreshHttpsPort();
    }

    return Optional.ofNullable(remoteHttpsPort);
  }

  /**
   * Sorts each subsection provider type by comparing its version on this supervisor with the
   * remote station's. If the supervisor reports 3 and the remote 2, the type goes in
   * remoteOutOfDate; 2 against 3 puts it in supervisorOutOfDate.
   */
  private static Optional<JSONObject> getVersionStatuses(JSONObject dashboardJSON) {
    if (!dashboardJSON.has("sections"))
    {
      return Optional.empty();
    }

    JSONArray remoteOutOfDate = new JSONArray();
    JSONArray supervisorOutOfDate = new JSONArray();
    JSONArray supervisorMissingType = new JSONArray();

    Set<String> typesChecked = new HashSet<>();

    JSONArray sections = dashboardJSON.getJSONArray("sections");
    for (int i = 0; i < sections.length(); ++i)
    {
      JSONObject section = sections.getJSONObject(i);
      JSONArray subsections = section.getJSONArray("subsections");
      for (int j = 0; j < subsections.length(); ++j)
      {
        JSONObject subsection = subsections.getJSONObject(j);
        // Types repeat across sections, so only the first subsection of a type has its version
        // compared.
        String type = JSONUtil.getString(subsection, "subsectionProviderType");

        // Only check each subsection provider type once.
        if (typesChecked.contains(type))
        {
          continue;
        }

        typesChecked.add(type);

        try {
          // A type that cannot be resolved or instantiated on this supervisor throws, and is
          // reported as supervisorMissingType.
          BObject typeInstance = BTypeSpec.make(type).getInstance();
          if (typeInstance instanceof BISecurityDashboardItemProvider)
          {
            int supervisorVersion = ((BISecurityDashboardItemProvider) typeInstance).getSecurityDashboardItemsVersion();
            int remoteVersion = subsection.getInt("subsectionVersion");
            if (supervisorVersion < remoteVersion)
            {
              supervisorOutOfDate.put(type);
            }
            else if (supervisorVersion > remoteVersion) {
              remoteOutOfDate.put(type);
            }
          } else {
            if (LOGGER.isLoggable(Level.FINE))
            {
              String sectionHeaderLexiconKey = getHeaderLexiconKey(section);
              LOGGER.fine("Security dashboard subsection within section " + sectionHeaderLexiconKey + " is of type " + type + " and is not an instance of BISecurityDashboardItemProvider on the supervisor.");
            }
            // A type that exists but is not a dashboard item provider is reported as
            // supervisorOutOfDate, as if the supervisor lacked a newer version.
            supervisorOutOfDate.put(type);
          }
        } catch (Exception e) {
          supervisorMissingType.put(type);
        }
      }
    }

    JSONObject versionStatuses = new JSONObject();
    if (remoteOutOfDate.length() > 0)
    {
      versionStatuses.put("remoteOutOfDate", remoteOutOfDate);
    }
    if (supervisorOutOfDate.length() > 0)
    {
      versionStatuses.put("supervisorOutOfDate", supervisorOutOfDate);
    }
    if (supervisorMissingType.length() > 0)
    {
      versionStatuses.put("supervisorMissingType", supervisorMissingType);
    }
    // Empty when every type's version matches, so the response has no "versionStatuses" key at
    // all.
    if (versionStatuses.length() > 0)
    {
      return Optional.of(versionStatuses);
    }

    return Optional.empty();
  }

  private static String getHeaderLexiconKey(JSONObject section)
  {
    String lexiconKey = "";
    try
    {
      lexiconKey = JSONUtil.getString(section.getJSONObject("sectionHeader"), "lexiconKey");
    }
    catch (Exception e)
    {
      // Don't worry about the exception, logging the lexicon key is to help with troubleshooting.
      // If the key is not available, it will just be logged as an empty String.
    }
    return lexiconKey;
  }

  /**
   * A status that is both disabled and faulted reports only the disabled tag; with none of these
   * flags, the empty tag is returned.
   */
  private static String statusToString(BStatus status)
  {
    // Checked in priority order.
    if (status.isDisabled())
    {
      return status.getTag(BStatus.DISABLED);
    }
    if (status.isFault())
    {
      return status.getTag(BStatus.FAULT);
    }
    if (status.isDown())
    {
      return status.getTag(BStatus.DOWN);
    }
    if (status.isStale())
    {
      return status.getTag(BStatus.STALE);
    }

    return status.getEmptyTag();
  }

  private String getRefreshStatus()
  {
    // Reports "failed" only when idle and the last failure is later than the last success; a
    // failure followed by a success reports "success".
    if (getDataImporter().getState().equals(BDescriptorState.idle))
    {
      if (!getDataImporter().getLastFailure().isNull() &&
          getDataImporter().getLastFailure().isAfter(getDataImporter().getLastSuccess()))
      {
        return "failed";
      }

      return "success";
    }

    return "inProgress";
  }

  /**
   * The license is checked before the service is looked up; any exception counts as unoperational,
   * so callers get null responses instead of errors.
   */
  static boolean isSystemSecurityDashboardUnoperational()
  {
    try
    {
      if (!BSecurityService.isSystemSecurityDashboardLicensed())
      {
        return true;
      }

      BSecurityService securityService = (BSecurityService) Sys.getService(Sys.getType("nss:SecurityService"));
      return !securityService.isOperational();
    }
    catch (Exception e)
    {
      // If we couldn't get the service or couldn't get the operational status,
      // treat as unoperational.
      return true;
    }
  }

  protected BNiagaraStation getNiagaraStation() { return (BNiagaraStation) getDevice(); }

  protected BFoxClientConnection getClientConnection() { return getNiagaraStation().getClientConnection(); }
//endregion

//region Nav Child
  @Override
  public String getDisplayNameInParent(Context cx)
  {
    return Lexicon.make(TYPE.getModule(), cx).getText("securityDashboardDeviceExt");
  }

  public BIcon getIcon()
  {
    return icon;
  }
//endregion

//region FoxClient Interest
  @Override
  public void clientOpened()
  {
  }

  @Override
  public void clientClosed()
  {
  }

  @Override
  public void serverOpened()
  {
  }

  @Override
  public void serverClosed()
  {
  }
//endregion

//region BIRestrictedComponent
  @Override
  public final void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    SlotCursor<Property> slots = parent.getProperties();
    // Iterates only properties of this class's type, so any other dashboard extension under the
    // same parent is rejected, whichever subclass it is.
    while (slots.next(BAbstractSecurityDashboardDeviceExt.class))
    {
      if (slots.get() != this)
      {
        throw new IllegalChildException("nss", "securityDashboardDeviceExt.duplicateDashboardExt", new Object[] { getType() });
      }
    }

    doCheckParentForRestrictedComponent(parent, cx);
  }

  protected void doCheckParentForRestrictedComponent(BComponent parent, Context cx)
  {
  }
//endregion

//region Component Life Cycle
  @Override
  public void started() throws Exception
  {
    super.started();

    BSecurityService securityService;
    try {
      securityService = (BSecurityService) Sys.getService(Sys.getType("nss:SecurityService"));
    } catch (ServiceNotFoundException snfe) {
      // Rethrown with a localized message so a start failure names the missing security service.
      throw new ServiceNotFoundException(Lexicon.make("nss").get("securityDashboardDeviceExt.noSecurityService"), snfe);
    }

    // The TRANSIENT flag is set each time the component starts, so a change to the service's save
    // preference takes effect only on the next start.
    Slot dashboardDataSlot = getSlot(getDashboardData().getName());
    int dashboardDataSlotFlags = getFlags(dashboardDataSlot);
    // Store dashboard data to BOG as instructed.
    if (securityService.getSaveDashboardDataToBog())
    {
      setFlags(dashboardDataSlot, dashboardDataSlotFlags & ~Flags.TRANSIENT, null);
    }
    // Do not store dashboard data to BOG as instructed.
    else
    {
      setFlags(dashboardDataSlot, dashboardDataSlotFlags | Flags.TRANSIENT, null);
    }
  }
//endregion

//region BIStationSecurityDashboard
  // Enabled only when the dashboard is operational and the data importer can run.
  @Override
  public boolean isStationDashboardEnabled()
  {
    return !isSystemSecurityDashboardUnoperational() && !getDataImporter().isFatalFault() && !getDataImporter().isDisabled() && getDataImporter().remoteStationSupported.get();
  }

  @Override
  public JSONObject getStationDashboardData(Context cx)
  {
    // A null timestamp makes this a first poll, which returns cached data if there is any and
    // otherwise may start an import.
    JSONObject systemDashboardData = getSystemDashboardData(null, cx);
    if (systemDashboardData == null)
    {
      return null;
    }

    JSONObject stationDashboardData = systemDashboardData.optJSONObject("stationDashboardData");
    if (stationDashboardData == null)
    {
      return null;
    }

    // Reset the ord of each section to the default ord so the sections don't link to the imported data's views.
    JSONArray sections = (JSONArray) stationDashboardData.get("sections");
    for (int i = 0; i < sections.length(); ++i)
    {
      sections.getJSONObject(i).put("ord", BOrd.DEFAULT.toString(null));
    }

    return stationDashboardData;
  }
//endregion
}
