/*
 * Builds the httpClient section of the security dashboard: each call to getSecurityDashboardItems
 * runs a fixed series of checks over the clients and servlets held by HttpClientRegister and adds
 * one OK or warning item per check. Two client checks first read a boolean property on the
 * HttpClientService and report OK without looking at any client when that property is not TRUE. An
 * SMA expiry item follows unless LicenseUtil reports the licence as exempt.
 * setSecurityDashboardItemsSource must run before the other methods, because it supplies the item
 * builder and the service used for the section hyperlink.
 */
package com.tridium.httpClient.util.sec;

import com.tridium.httpClient.BHttpClientService;
import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.comm.client.BIHttpCommClientTransport;
import com.tridium.httpClient.comm.transport.okHttp.BOkHttpTransport;
import com.tridium.httpClient.datatypes.auth.BBasicHttpAuth;
import com.tridium.httpClient.datatypes.auth.BHttpAuthenticator;
import com.tridium.httpClient.datatypes.enums.BHttpMode;
import com.tridium.httpClient.datatypes.exception.HttpClientException;
import com.tridium.httpClient.driver.ping.BHttpClientPingAddress;
import com.tridium.httpClient.driver.point.BHttpClientProxyExt;
import com.tridium.httpClient.servlet.BStringServlet;
import com.tridium.httpClient.util.HttpClientRegister;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.LicenseUtil;
import com.tridium.util.PrefixLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.stream.Collectors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.security.dashboard.SecurityDashboardItemBuilder;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Report <em>Security Dashboard Items</em> specific to the httpClient module.
 * This object is attached to the httpClient service as an agent.
 * The agent reports for all items of interest in the httpClient service
 *
 */
@NiagaraType(
  agent = @AgentOn(
    types = "httpClient:HttpClientService"
  )
)
public final class BHttpClientSecurityDashboardAgent extends BObject implements BISecurityDashboardProviderAgent
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHttpClientSecurityDashboardAgent.class);

///////////////////////////////////////////////////////////////////////////////
// Implementation of BISecurityDashboardProviderAgent interface
///////////////////////////////////////////////////////////////////////////////

  @Override
  public void setSecurityDashboardItemsSource(BIObject biObject)
  {
    // Stores the host service, which is used only to build the section hyperlink; the property
    // checks look the service up again through BHttpClientService.service().
    this.httpClientService = (BHttpClientService)biObject.as(BHttpClientService.class);
    // The builder is tied to this agent, and every item below is created through it, so item
    // creation needs this call to have run first.
    this.builder           = new SecurityDashboardItemBuilder(this);
  }

  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context cx)
  {
    return LexiconFormatInfo.make(TYPE, SECTION_HEADER);
  }

  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    // Turns the service's nav ORD into one relative to the session, so the section header links to
    // the service itself.
    return httpClientService.getNavOrd().relativizeToSession();
  }

  @Override
  public int getSecurityDashboardItemsVersion()
  {
    // The dashboard compares this number with the count and meaning of the items that
    // getSecurityDashboardItems returns.
    return SECURITY_DASHBOARD_ITEMS_VERSION;
  }

  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context cx)
  {
    // Items are added in a fixed order: insecure mode, basic auth, compatible TLS, non-driver
    // clients, servlets, then the optional SMA item. This gives four or five client and servlet
    // items and at most one SMA item.
    final List<SecurityDashboardItem> items = new ArrayList<>();

    // property status
    checkClientsForWarning(
      items,
      INSECURE_SUMMARY,
      INSECURE_DESCRIPTION,
      BHttpClientService.enableInsecureHttp,
      BHttpClientSecurityDashboardAgent::isInsecure,
      cx
    );

    // http client
    checkClientsForWarning(
      items,
      BASIC_SUMMARY,
      BASIC_DESCRIPTION,
      BHttpClientSecurityDashboardAgent::isUsingBasicAuth,
      cx
    );

    checkClientsForWarning(
      items,
      COMPAT_TLS_SUMMARY,
      COMPAT_TLS_DESCRIPTION,
      BHttpClientSecurityDashboardAgent::isUsingCompatibleTls,
      cx
    );

    checkClientsForWarning(
      items,
      NON_DRIVER_CLIENTS_SUMMARY,
      NON_DRIVER_CLIENTS_DESCRIPTION,
      BHttpClientService.enableNonDriverClients,
      BHttpClientSecurityDashboardAgent::isNonDriverClient,
      cx
    );

    // servlets
    checkServletsForWarning(
      items,
      SERVLET_ACCEPTS_INSECURE_SUMMARY,
      SERVLET_ACCEPTS_INSECURE_DESCRIPTION,
      servlet -> !servlet.getRequireSecure(),
      cx
    );

    // SMA expiry check
    if (!LicenseUtil.isSmaExempt())
    {
      // Adds an alert, warning or OK item, or nothing when no expiration date is known.
      checkSmaExpiry(items);
    }

    // Callers receive a read-only view, so they cannot add to or remove from the assembled items.
    return Collections.unmodifiableList(items);
  }

  /**
   * Runs the per-client check only when the given service property is TRUE; a missing service or a
   * FALSE value gives an OK item for this check.
   */
  private void checkClientsForWarning(List<SecurityDashboardItem> items,
                                      String summaryKey,
                                      String descriptionKey,
                                      Property svcProperty,
                                      Predicate<BIHttpCommClient> secCheck,
                                      Context cx)
  {
    try
    {
      final BHttpClientService service = BHttpClientService.service();
      // Compares the value with equals against BBoolean.TRUE, so any value other than TRUE counts
      // as disabled.
      if (service != null && service.get(svcProperty).equals(BBoolean.TRUE))
      {
        checkClientsForWarning(items, summaryKey, descriptionKey, secCheck, cx);
      }
      else
      {
        items.add(builder.makeOk()
                   .withSummary(summaryKey + OK_SUFFIX)
                   .withDescription(descriptionKey));
      }
    }
    catch (HttpClientException e)
    {
      // On HttpClientException, no item is added for this check, so the list is one item shorter;
      // the skip is logged only at FINE.
      PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, () ->
        "Skipped http client service check: " + svcProperty.getName(), this);
    }
  }

  /**
   * Collects the display names of the registered clients that fail the check and hands them to
   * createWarning, which adds one item per check, not one per client.
   */
  private void checkClientsForWarning(List<SecurityDashboardItem> items,
                                      String summaryKey,
                                      String descriptionKey,
                                      Predicate<BIHttpCommClient> secCheck,
                                      Context cx)
  {
    // Sorting fixes the order of names in the summary no matter how the register orders its
    // clients.
    final List<String> warningClients = HttpClientRegister.getClients().stream()
      .filter(secCheck)
      .map(commClient -> getObjectName(commClient, cx))
      .sorted()
      .collect(Collectors.toList());

    createWarning(items, summaryKey, descriptionKey, warningClients);
  }

  /**
   * Works the same way as the per-client check, but over the registered string servlets; it has no
   * gating service property.
   */
  private void checkServletsForWarning(List<SecurityDashboardItem> items,
                                       String summaryKey,
                                       String descriptionKey,
                                       Predicate<BStringServlet> secCheck,
                                       Context cx)
  {
    final List<String> warningServlets = HttpClientRegister.getServlets().stream()
      .filter(secCheck)
      .map(servlet -> getObjectName(servlet, cx))
      .sorted()
      .collect(Collectors.toList());

    createWarning(items, summaryKey, descriptionKey, warningServlets);
  }

  /**
   * An empty list gives an OK item with the suffixed summary key. Otherwise the names are joined
   * into one summary argument, for example ["boiler", "pump"] becomes "boiler, pump".
   */
  private void createWarning(List<SecurityDashboardItem> items,
                             String summaryKey,
                             String descriptionKey,
                             List<String> warningClients)
  {
    if (!warningClients.isEmpty())
    {
      items.add(builder.makeWarning()
                 .withSummary(summaryKey, String.join(", ", warningClients))
                 .withDescription(descriptionKey));
    }
    else
    {
      items.add(builder.makeOk()
                 .withSummary(summaryKey + OK_SUFFIX)
                 .withDescription(descriptionKey));
    }
  }

  /**
   * Flags a client only when its address is configured and its mode is insecure; an unconfigured
   * address is never flagged, whatever its mode.
   */
  private static boolean isInsecure(BIHttpCommClient client)
  {
    return client.getAddress().isConfigured()
           && client.getAddress().getMode() == BHttpMode.insecure;
  }

  private static boolean isUsingBasicAuth(BIHttpCommClient client)
  {
    // Proxy extensions are never counted as basic-auth users; every other client is judged by the
    // authenticator on its transport.
    if (!(client instanceof BHttpClientProxyExt))
    {
      final BIHttpCommClientTransport transport = getTransport(client);
      final BHttpAuthenticator authenticator = transport.getAuthenticator();
      // Compares the authenticator's auth type with the type spec of BBasicHttpAuth.
      return authenticator.getAuthType().equals(BBasicHttpAuth.TYPE.getTypeSpec());
    }
    else
    {
      return false;
    }
  }

  private static boolean isUsingCompatibleTls(BIHttpCommClient client)
  {
    if (!(client instanceof BHttpClientProxyExt))
    {
      final BIHttpCommClientTransport transport = getTransport(client);

      // True only when the transport's comm is an OkHttp transport and that transport reports
      // compatible TLS; any other comm type counts as not using it.
      return transport.getTransport().getComm() instanceof BOkHttpTransport &&
             ((BOkHttpTransport)transport.getTransport().getComm()).isCompatibleTls();
    }
    else
    {
      return false;
    }
  }

  /**
   * Uses the client itself when it is a transport; otherwise it takes the nearest
   * BIHttpCommClientTransport parent through HttpClientUtils.getParent.
   */
  private static BIHttpCommClientTransport getTransport(BIHttpCommClient client)
  {
    if (client instanceof BIHttpCommClientTransport)
    {
      return (BIHttpCommClientTransport)client.as(BIHttpCommClientTransport.class);
    }
    return HttpClientUtils.getParent((BComplex)client, BIHttpCommClientTransport.class);
  }

  /**
   * Derives a severity from the time left until the SMA expiration date that LicenseUtil returns.
   */
  private void checkSmaExpiry(List<SecurityDashboardItem> items)
  {
    Optional<Long> smaExpirationMillis = LicenseUtil.getSmaExpiration();
    if (smaExpirationMillis.isPresent())
    {
      BAbsTime expiration = BAbsTime.make(smaExpirationMillis.get());
      // A date already passed gives an expired alert and no day count.
      if (BAbsTime.now().isAfter(expiration))
      {
        items.add(builder.makeAlert()
                   .withSummary(SMA_EXPIRED_SUMMARY)
                   .withDescription(SMA_EXPIRED_DESCRIPTION));
      }
      else
      {
        // Math.abs makes the count positive whatever sign delta returns. Expiry 10 days ahead
        // gives 10 and an alert, 20 gives a warning, and 45 gives an OK item that carries the
        // count.
        int daysRemaining = Math.abs(expiration.delta(BAbsTime.now()).getDays());

        // 15 or fewer days triggers an alert
        if (daysRemaining <= 15)
        {
          items.add(builder.makeAlert()
                     .withSummary(SMA_EXPIRING_SUMMARY)
                     .withDescription(SMA_EXPIRING_DESCRIPTION, daysRemaining));
        }
        // 16 to 30 days triggers a warning
        else if (daysRemaining <= 30)
        {
          items.add(builder.makeWarning()
                     .withSummary(SMA_EXPIRING_SUMMARY)
                     .withDescription(SMA_EXPIRING_DESCRIPTION, daysRemaining));
        }
        else
        {
          items.add(builder.makeOk()
                     .withSummary(SMA_OK_SUMMARY)
                     .withDescription(SMA_OK_DESCRIPTION, daysRemaining));
        }
      }
    }
  }

  // method to detect whether it is a non-driver client
  private static boolean isNonDriverClient(BIHttpCommClient client)
  {
    return !client.isDriverBasedClient();
  }

  // method to fetch the client name (for the dashboard warning message)
  private static String getObjectName(Object client, Context cx)
  {
    // A proxy extension is named after its parent point, and a ping address after its parent,
    // rather than by their own names.
    if (client instanceof BHttpClientProxyExt)
    {
      return ((BHttpClientProxyExt)client).getParentPoint().getName();
    }

    if (client instanceof BHttpClientPingAddress)
    {
      return ((BHttpClientPingAddress)client).getParent().getName();
    }

    if (client instanceof BComplex)
    {
      return ((BComplex)client).getDisplayName(cx);
    }

    // Used for any non-BComplex object, so every entry still has a name in the joined list.
    return "Unknown";
  }

  /**
   * Null until setSecurityDashboardItemsSource runs; every item-producing method dereferences it.
   */
  private SecurityDashboardItemBuilder builder;
  private BHttpClientService httpClientService;

  private static final String SECTION_HEADER = "securityDashboard.httpClient.sectionHeader";

  // This number should be incremented whenever the number or
  // meaning of the items returned by our implementation
  // of getSecurityDashboardItems() changes
  private static final int SECURITY_DASHBOARD_ITEMS_VERSION = 1;

  /**
   * Appended to a summary key to form the key for its OK variant, for example BASIC_SUMMARY
   * becomes "securityDashboard.httpClient.basic.summary.ok". The OK item still uses the plain
   * description key.
   */
  public static final String OK_SUFFIX = ".ok";

  // lexicon keys for summaries & descriptions
  public static final String INSECURE_SUMMARY        = "securityDashboard.httpClient.tls.enabled.summary";
  public static final String INSECURE_DESCRIPTION    = "securityDashboard.httpClient.tls.enabled.desc";
  public static final String BASIC_SUMMARY           = "securityDashboard.httpClient.basic.summary";
  public static final String BASIC_DESCRIPTION       = "securityDashboard.httpClient.basic.desc";
  public static final String COMPAT_TLS_SUMMARY      = "securityDashboard.httpClient.compatible.tls.summary";
  public static final String COMPAT_TLS_DESCRIPTION  = "securityDashboard.httpClient.compatible.tls.desc";
  public static final String NON_DRIVER_CLIENTS_SUMMARY = "securityDashboard.httpClient.nondriver.summary";
  public static final String NON_DRIVER_CLIENTS_DESCRIPTION = "securityDashboard.httpClient.nondriver.desc";
  public static final String SERVLET_ACCEPTS_INSECURE_SUMMARY = "securityDashboard.httpClient.servlet.accept.insec.summary";
  public static final String SERVLET_ACCEPTS_INSECURE_DESCRIPTION = "securityDashboard.httpClient.servlet.accept.insec.desc";
  public static final String SMA_EXPIRED_SUMMARY     = "securityDashboard.httpClient.sma.expired.summary";
  public static final String SMA_EXPIRED_DESCRIPTION = "securityDashboard.httpClient.sma.expired.desc";
  public static final String SMA_EXPIRING_SUMMARY    = "securityDashboard.httpClient.sma.expiring.summary";
  public static final String SMA_EXPIRING_DESCRIPTION= "securityDashboard.httpClient.sma.expiring.desc";
  public static final String SMA_OK_SUMMARY          = "securityDashboard.httpClient.sma.ok.summary";
  public static final String SMA_OK_DESCRIPTION      = "securityDashboard.httpClient.sma.ok.desc";
}
