package com.tridium.httpClient;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.BHttpTuningPolicy;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.datatypes.exception.HttpClientException;
import com.tridium.httpClient.util.BHttpClientRequestHistory;
import com.tridium.httpClient.util.BRequestThrottle;
import com.tridium.httpClient.util.BSMAExpirationMonitor;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.LicenseUtil;
import com.tridium.util.ModuleThreadPool;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuditEvent;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.IFuture;

/**
 * The HttpClientService controls the number of requests that may be
 * made of resources by enforcing the Global Request Throttle.
 */
@NiagaraType

/*
enableNonDriverClients:
Enable non-driver based HTTP clients. Defaulted to disabled.
 */
@NiagaraProperty(
  name = "enableNonDriverClients",
  type = "boolean",
  defaultValue = "false",
  facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
)

/*
enableInsecureHttp:
Enable Insecure HTTP clients. Defaulted to disabled.
 */
@NiagaraProperty(
  name = "enableInsecureHttp",
  type = "boolean",
  defaultValue = "false",
  facets = @Facet(name = "BFacets.SECURITY", value = "BBoolean.TRUE")
)
/*
SMAExpirationMonitor:
Monitor expiration of StreamedMediaAnalytic
 */
@NiagaraProperty(
  name = "SMAExpirationMonitor",
  type = "BSMAExpirationMonitor",
  defaultValue = "new BSMAExpirationMonitor()"
)

/*
globalRequestThrottle:
The Global Request Throttle limits the number of
requests that may be executed within a time window,
across the entire system.
See documentation for more information.
 */
@NiagaraProperty(
  name = "globalRequestThrottle",
  type = "BRequestThrottle",
  defaultValue = "new BRequestThrottle()"
)

@NiagaraProperty(
  name = "clientRequestHistory",
  type = "BHttpClientRequestHistory",
  defaultValue = "new BHttpClientRequestHistory()"
)

/*
threadPoolSize:
Max thread pool size
 */
@NiagaraProperty(
  name = "threadPoolSize",
  type = "int",
  defaultValue = "10",
  flags = 4,
  facets = @Facet(name = "BFacets.MIN", value = "1")
)

/*
enableAll:
Enable all enable fields
 */
@NiagaraAction(
  name = "enableAll",
  flags = 400
)

/*
disableAll:
Disable all enable fields
 */
@NiagaraAction(
  name = "disableAll",
  flags = 400
)
@SuppressWarnings("IncorrectParentClass")
public final class BHttpClientService extends BAbstractService
  implements BIRestrictedComponent
{

  ////////////////////////////////////////////////////////////////
  // Property "enableNonDriverClients"
  ////////////////////////////////////////////////////////////////

  /**
   * Enable non-driver based HTTP clients. Defaulted to disabled.
   * @see #getEnableNonDriverClients
   * @see #setEnableNonDriverClients
   */
  public static final Property enableNonDriverClients = newProperty(0, false, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Enable non-driver based HTTP clients. Defaulted to disabled.
   * @see #getEnableNonDriverClients
   * @see #setEnableNonDriverClients
   */
  public boolean getEnableNonDriverClients() { return getBoolean(enableNonDriverClients); }

  /**
   * Enable non-driver based HTTP clients. Defaulted to disabled.
   * @see #getEnableNonDriverClients
   * @see #setEnableNonDriverClients
   */
  public void setEnableNonDriverClients(boolean v) { setBoolean(enableNonDriverClients, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "enableInsecureHttp"
  ////////////////////////////////////////////////////////////////

  /**
   * Enable Insecure HTTP clients. Defaulted to disabled.
   * @see #getEnableInsecureHttp
   * @see #setEnableInsecureHttp
   */
  public static final Property enableInsecureHttp = newProperty(0, false, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  /**
   * Enable Insecure HTTP clients. Defaulted to disabled.
   * @see #getEnableInsecureHttp
   * @see #setEnableInsecureHttp
   */
  public boolean getEnableInsecureHttp() { return getBoolean(enableInsecureHttp); }

  /**
   * Enable Insecure HTTP clients. Defaulted to disabled.
   * @see #getEnableInsecureHttp
   * @see #setEnableInsecureHttp
   */
  public void setEnableInsecureHttp(boolean v) { setBoolean(enableInsecureHttp, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "SMAExpirationMonitor"
  ////////////////////////////////////////////////////////////////

  /**
   * Monitor expiration of StreamedMediaAnalytics
   * @see #getSMAExpirationMonitor
   * @see #setSMAExpirationMonitor
   */
  public static final Property SMAExpirationMonitor = newProperty(0, new BSMAExpirationMonitor(), null);

  /**
   * Monitor expiration of StreamedMediaAnalytics
   * @see #getSMAExpirationMonitor
   * @see #setSMAExpirationMonitor
   */
  public BSMAExpirationMonitor getSMAExpirationMonitor() { return (BSMAExpirationMonitor) get(SMAExpirationMonitor); }

  /**
   * Monitor expiration of StreamedMediaAnalytics
   * @see #getSMAExpirationMonitor
   * @see #setSMAExpirationMonitor
   */
  public void setSMAExpirationMonitor(BSMAExpirationMonitor v) { set(SMAExpirationMonitor, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "globalRequestThrottle"
  ////////////////////////////////////////////////////////////////

  /**
   * The Global Request Throttle limits the number of
   * requests that may be executed within a time window,
   * across the entire system.
   * See documentation for more information.
   * @see #getGlobalRequestThrottle
   * @see #setGlobalRequestThrottle
   */
  public static final Property globalRequestThrottle = newProperty(0, new BRequestThrottle(), null);

  /**
   * The Global Request Throttle limits the number of
   * requests that may be executed within a time window,
   * across the entire system.
   * See documentation for more information.
   * @see #getGlobalRequestThrottle
   * @see #setGlobalRequestThrottle
   */
  public BRequestThrottle getGlobalRequestThrottle() { return (BRequestThrottle)get(globalRequestThrottle); }

  /**
   * The Global Request Throttle limits the number of
   * requests that may be executed within a time window,
   * across the entire system.
   * See documentation for more information.
   * @see #getGlobalRequestThrottle
   * @see #setGlobalRequestThrottle
   */
  public void setGlobalRequestThrottle(BRequestThrottle v) { set(globalRequestThrottle, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "clientRequestHistory"
  ////////////////////////////////////////////////////////////////

  /**
   * @see #getClientRequestHistory
   * @see #setClientRequestHistory
   */
  public static final Property clientRequestHistory = newProperty(0, new BHttpClientRequestHistory(), null);

  /**
   * @see #getClientRequestHistory
   * @see #setClientRequestHistory
   */
  public BHttpClientRequestHistory getClientRequestHistory() { return (BHttpClientRequestHistory)get(clientRequestHistory); }

  /**
   * @see #getClientRequestHistory
   * @see #setClientRequestHistory
   */
  public void setClientRequestHistory(BHttpClientRequestHistory v) { set(clientRequestHistory, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "threadPoolSize"
  ////////////////////////////////////////////////////////////////

  /**
   * Max thread pool size
   * @see #getThreadPoolSize
   * @see #setThreadPoolSize
   */
  public static final Property threadPoolSize = newProperty(4, 10, BFacets.make(BFacets.MIN, 1));

  /**
   * Max thread pool size
   * @see #getThreadPoolSize
   * @see #setThreadPoolSize
   */
  public int getThreadPoolSize() { return getInt(threadPoolSize); }

  /**
   * Max thread pool size
   * @see #getThreadPoolSize
   * @see #setThreadPoolSize
   */
  public void setThreadPoolSize(int v) { setInt(threadPoolSize, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "enableAll"
  ////////////////////////////////////////////////////////////////

  /**
   * Enable all enable fields
   * @see #enableAll
   */
  public static final Action enableAll = newAction(400, null);

  /**
   * Enable all enable fields
   * @see #enableAll
   */
  public void enableAll() { invoke(enableAll, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "disableAll"
  ////////////////////////////////////////////////////////////////

  /**
   * Disable all enable fields
   * @see #disableAll
   */
  public static final Action disableAll = newAction(400, null);

  /**
   * Disable all enable fields
   * @see #disableAll
   */
  public void disableAll() { invoke(disableAll, null, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  /**
   * Also used as the key for the module thread pool shared by the service and all clients.
   */
  public static final Type TYPE = Sys.loadType(BHttpClientService.class);

  //endregion Type

  //region Lifecycle

  @Override
  public void started() throws Exception
  {
    // A missing license only faults the service status. The thread pool is still configured.
    initLicenseProperty();
    // The pool size is applied at start and again whenever threadPoolSize changes while running.
    ModuleThreadPool.getInstance(TYPE).setMaxThreadPoolSize(getThreadPoolSize());
  }

  /**
   * The pool is shut down only in a station. Elsewhere the pool is left alone.
   */
  @Override
  public void serviceStopped() throws Exception
  {
    if (Sys.isStation())
    {
      ModuleThreadPool.shutdown(TYPE);
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    if (isRunning())
    {
      if (property.equals(threadPoolSize))
      {
        // Edits to the pool size during startup or stopping are not applied here. started applies
        // the current value.
        ModuleThreadPool.getInstance(TYPE).setMaxThreadPoolSize(getThreadPoolSize());
      }
    }
  }

  //endregion Lifecycle

  // Verify correct parent for BIRestrictedComponent
  @Override
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    // The parent and the super-user context are both enforced whenever the component is placed.
    BIRestrictedComponent.checkParentForRestrictedComponent(parent, this);
    BIRestrictedComponent.checkContextForSuperUser(this, cx);
  }

  //region Actions

  /**
   * Enable all enable fields in the station. See {@link BIHttpCommClient}.
   *
   * @param cx Built-in parameter.
   */
  public void doEnableAll(Context cx)
  {
    // Has no effect unless the service itself is running and enabled.
    setEnabledStateForAll(BBoolean.TRUE, cx);
  }

  /**
   * Disable all enable fields in the station. See {@link BIHttpCommClient}.
   *
   * @param cx Built-in parameter.
   */
  public void doDisableAll(Context cx)
  {
    setEnabledStateForAll(BBoolean.FALSE, cx);
  }

  /**
   * If the service is running and enabled, get all clients from the {@link HttpClientRegister}. Call {@link #setEnabledState(BIHttpCommClient, BBoolean, Context)}
   * on each client.
   *
   * @param state The {@link BBoolean} value to set for each component's enabled slot.
   * @param cx    Context from the action call.
   */
  private void setEnabledStateForAll(BBoolean state, Context cx) {
    // If the service is running and enabled, set the enabled state of all clients in the station.
    if (this.isRunning() && this.getEnabled()) {
      // Acts only on clients registered at started, which means running station clients.
      HttpClientRegister.getClients().forEach(client -> setEnabledState(client, state, cx));
    }
  }

  /**
   * Set the enabled slot of a client to the provided state.
   *
   * @param client BIHttpCommClient to set the enabled slot of.
   * @param state  The {@link BBoolean} value to set.
   * @param cx     Context from the action call.
   */
  private static void setEnabledState(BIHttpCommClient client, BBoolean state, Context cx) {
    // As client is of type BIHttpCommClient, we'll need to cast it to a
    // BComplex to get the enabled property.
    if (client instanceof BComplex) {
      // A client with no enabled property is skipped without error.
      BComplex clientComplex = (BComplex) client.asObject().asComplex();
      Property enabledProperty = clientComplex.getProperty(ENABLED_PROP_NAME);
      if (enabledProperty != null) {
        // The caller's context is passed on, so each client's changed handler can react, and
        // writeOnEnabled can trigger a send.
        clientComplex.set(enabledProperty, state, cx);
      }
    }
  }

  //endregion Actions

  //region License

  /**
   * Checks the license and sets the service status and fault cause accordingly.
   */
  public void initLicenseProperty()
  {
    try
    {
      // On success, status and fault cause are reset, so a re-run after licensing clears an
      // earlier fault.
      LicenseUtil.licenseCheck();
      // Check and set for valid license
      setStatus(BStatus.ok);
      setFaultCause("");
    }
    catch (FeatureNotLicensedException e)
    {
      // Could not obtain license
      setStatus(BStatus.fault);
      setFaultCause(LicenseUtil.NO_LIC_MSG);
      // The stack trace is logged only when FINE logging is enabled.
      LOG.log(Level.WARNING, LicenseUtil.NO_LIC_MSG, LOG.isLoggable(Level.FINE) ? e : null);
    }
  }

  //endregion License

  ////////////////////////////////////////////////////////////////
  // Methods
  ////////////////////////////////////////////////////////////////

  @Override public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // The service's own actions share the client thread pool.
    return post(this, action, argument, cx);
  }

  public static IFuture post(BComponent instance, Action action, BValue argument,
    Context cx)
  {
    // All posts for the module share one pool, sized by threadPoolSize.
    return ModuleThreadPool.getInstance(TYPE).post(instance, action, argument, cx);
  }

  /**
   * Called just before scheduled execution of client action.
   * Checks if non-driver based clients are permitted in the
   * HttpClientService and verifies ThrottlingLimit.
   *
   * This method adds an entry to the  Audit Log
   * exceptions are handled in this method.
   * @param client HttpClient requesting permission
   * @param cx
   * @return true if allowed by service
   */
  public static boolean permittedByService(BIHttpCommClient client, Context cx)
  {
    try
    {
      // Null means this is not a station, and requests are refused silently, with no health
      // update.
      BHttpClientService service  = service();
      if (service == null)
      {
        return false;
      }
      // Order matters here. Policy checks run before throttling, so refused requests do not use up
      // throttle capacity, and only requests that pass both checks are audited.
      permittedByService(client, service);
      checkThrottlingLimit(client, service);
      auditLogRequest(client, cx, service);
      return true;
    }
    catch (HttpClientException e)
    {
      // Every refusal reason is recorded as a fault in the client's health, and the action does
      // not throw.
      client.getHealth().updateHealth(BStatus.fault, "Service Error", e);
      return false;
    }
  }

  /**
   * Checks if non-driver based clients and insecure HTTP are permitted in the
   * HttpClientService.
   * @param client HttpClient requesting permission
   * @param service HttpClientService requesting permission
   * @throws HttpClientException thrown when non-driver clients or insecure HTTP are disabled.
   */
  private static void permittedByService(BIHttpCommClient client, BHttpClientService service)
    throws HttpClientException
  {
    // feature Global Non-driver based http client block.
    if (!service.getEnableNonDriverClients() && !client.isDriverBasedClient())
    {
      // Driver-based clients bypass this block.
      throw new HttpClientException("Non driver clients are disabled in the HttpClientService");
    }

    // Feature Insecure HTTP Block
    if (!service.getEnableInsecureHttp() && client.getAddress().getMode() == BHttpMode.insecure)
    {
      // The insecure mode is refused regardless of the other flag.
      throw new HttpClientException("Insecure HTTP is disabled in the HttpClientService");
    }
  }

  /**
   * Checks throttle thresholds before request transmission.
   *
   * @param client HttpClient initiating request
   * @param service  HttpClientService handling request
   * @throws HttpClientException thrown when a client throttle threshold exceeded.
   */
  private static void checkThrottlingLimit(BIHttpCommClient client, BHttpClientService service)
    throws HttpClientException
  {
    // Enforce Global Request Threshold
    service.getGlobalRequestThrottle().checkRequestThrottleThreshold(true);


    // Enforce Client Request Threshold
    BHttpTuningPolicy clientTuning = client.getHttpTuningPolicy();
    if (clientTuning != null)
    {
      // The global throttle is checked before the per-client one, so a global refusal leaves the
      // client throttle untouched. The boolean marks which of the two throttles is checking.
      clientTuning.getRequestThrottle().checkRequestThrottleThreshold(false);
    }
  }

  /**
   * Adds client entry to audit log. Recorded before request transmission.
   *
   * @param client HttpClient requesting permission
   * @param cx
   * @param service HttpClientService handling request
   */
  private static void auditLogRequest(BIHttpCommClient client, Context cx, BHttpClientService service)
  {

    // The URL base is audited, without the query parameters.
    String url = client.getAddress().buildUrlBase();
    // Without a user context, as in sendSync, the entry is attributed to the localized system
    // name.
    String user = cx != null && cx.getUser() != null ? cx.getUser().getUsername() :
      HttpClientUtils.LEX.get("httpClient.audit.username", SYSTEM_USERNAME_DEFAULT);

    // The audit entry is built from the method tag, slot path, display name and URL.
    service.getClientRequestHistory().audit(new AuditEvent(client.getMethod().getDisplayTag(null), client.asObject().asComponent().getSlotPath().getBody(), client.asObject().asComponent().getDisplayName(null), "", url, user));
  }

  /**
   * Returns the httpClientService or null if not a station.
   * @return BHttpClientService
   */
  public static BHttpClientService service() throws HttpClientException
  {
    if (Sys.isStation())
    {
      try
      {
        // A missing service fails the request instead of returning null.
        return (BHttpClientService)Sys.getService(BHttpClientService.TYPE)
          .as(BHttpClientService.class);
      }
      catch (ServiceNotFoundException e)
      {
        throw new HttpClientException("HttpClientService not found", e);
      }
    }
    // Callers treat null as "deny".
    return null;

  }

  @Override public BIcon getIcon() { return HttpClientUtils.HTTP_EXPORT_ICON; }

  //region Fields

  private static final Logger LOG = HttpClientUtils.MAIN_LOGGER;
  /**
   * Looked up by name, so enableAll reaches any client type that has a slot called enabled.
   */
  private static final String ENABLED_PROP_NAME = "enabled";
  /**
   * The fallback when the lexicon has no username entry.
   */
  public static final String SYSTEM_USERNAME_DEFAULT = "system";

  //endregion Fields
}
