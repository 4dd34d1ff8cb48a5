package javax.baja.web;

import com.tridium.security.BServerCertificateHealth;
import com.tridium.web.BHostHeaderValidationSettings;
import com.tridium.web.BHostnameRedirectSettings;
import com.tridium.web.filters.OrdTargetFilter;
import com.tridium.web.servlets.OrdServlet;
import com.tridium.web.servlets.UnauthenticatedCache;
import com.tridium.web.servlets.ViewAllOrdServlet;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.ModuleInfo;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.crypto.BTlsCipherSuiteGroup;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.http.BHttpHeaderProviders;
import javax.baja.web.servlets.NiagaraRpcServlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * BWebService is the station's web service: it holds the HTTP and HTTPS settings and the web
 * server (a BWebServer child) that serves the registered servlets.
 */
@NiagaraType
@NiagaraProperty(name = "httpEnabled", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "httpPort", type = "BServerPort", defaultValue = "new BServerPort(80)")
@NiagaraProperty(name = "httpsEnabled", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "httpsPort", type = "BServerPort", defaultValue = "new BServerPort(443)")
@NiagaraProperty(name = "httpsOnly", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "httpsMinProtocol", type = "BSslTlsEnum", defaultValue = "BSslTlsEnum.tlsv1_2")
@NiagaraProperty(name = "cipherSuiteGroup", type = "BTlsCipherSuiteGroup", defaultValue = "BTlsCipherSuiteGroup.recommended")
@NiagaraProperty(name = "mainCertAliasAndPassword", type = "BCertificateAliasAndPassword", defaultValue = "new BCertificateAliasAndPassword()")
@NiagaraProperty(name = "serverCertificateHealth", type = "BServerCertificateHealth", defaultValue = "new BServerCertificateHealth()", flags = Flags.READONLY | Flags.TRANSIENT)
@NiagaraProperty(name = "requireHttpsForPasswords", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "rememberUserIdCookie", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "showStackTrace", type = "boolean", defaultValue = "false")
@NiagaraProperty(name = "gzipEnabled", type = "boolean", defaultValue = "true")
@NiagaraProperty(name = "sameSite", type = "BSameSiteEnum", defaultValue = "BSameSiteEnum.lax")
@NiagaraProperty(name = "xFrameOptions", type = "BXFrameOptionsEnum", defaultValue = "BXFrameOptionsEnum.sameorigin")
@NiagaraProperty(name = "loginTemplate", type = "String", defaultValue = "")
@NiagaraProperty(name = "clientEnvironments", type = "String", defaultValue = "")
@NiagaraProperty(name = "appletModuleCachingType", type = "BAppletModuleCachingType", defaultValue = "BAppletModuleCachingType.DEFAULT")
@NiagaraProperty(name = "webStartConfig", type = "BWebStartConfig", defaultValue = "new BWebStartConfig()")
@NiagaraProperty(name = "logFileDirectory", type = "BOrd", defaultValue = "BOrd.make(\"file:^^webLogs\")")
@NiagaraProperty(name = "hostnameRedirectSettings", type = "BHostnameRedirectSettings", defaultValue = "new BHostnameRedirectSettings()")
@NiagaraProperty(name = "hostHeaderValidationSettings", type = "BHostHeaderValidationSettings", defaultValue = "new BHostHeaderValidationSettings()")
@NiagaraProperty(name = "httpHeaderProviders", type = "BHttpHeaderProviders", defaultValue = "new BHttpHeaderProviders()")
@SuppressWarnings("deprecation")
public class BWebService
  extends BAbstractService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Property httpEnabled = newProperty(0, true, null);
  public boolean getHttpEnabled() { return getBoolean(httpEnabled); }
  public void setHttpEnabled(boolean v) { setBoolean(httpEnabled, v, null); }

  // Port 80 by default; httpsPort below defaults to 443.
  public static final Property httpPort = newProperty(0, new BServerPort(80), null);
  public BServerPort getHttpPort() { return (BServerPort)get(httpPort); }
  public void setHttpPort(BServerPort v) { set(httpPort, v, null); }

  public static final Property httpsEnabled = newProperty(0, false, null);
  public boolean getHttpsEnabled() { return getBoolean(httpsEnabled); }
  public void setHttpsEnabled(boolean v) { setBoolean(httpsEnabled, v, null); }

  public static final Property httpsPort = newProperty(0, new BServerPort(443), null);
  public BServerPort getHttpsPort() { return (BServerPort)get(httpsPort); }
  public void setHttpsPort(BServerPort v) { set(httpsPort, v, null); }

  public static final Property httpsOnly = newProperty(0, false, null);
  public boolean getHttpsOnly() { return getBoolean(httpsOnly); }
  public void setHttpsOnly(boolean v) { setBoolean(httpsOnly, v, null); }

  // By default TLS 1.2 is the lowest protocol accepted.
  public static final Property httpsMinProtocol = newProperty(0, BSslTlsEnum.tlsv1_2, null);
  public BSslTlsEnum getHttpsMinProtocol() { return (BSslTlsEnum)get(httpsMinProtocol); }
  public void setHttpsMinProtocol(BSslTlsEnum v) { set(httpsMinProtocol, v, null); }

  public static final Property cipherSuiteGroup = newProperty(0, BTlsCipherSuiteGroup.recommended, null);
  public BTlsCipherSuiteGroup getCipherSuiteGroup() { return (BTlsCipherSuiteGroup)get(cipherSuiteGroup); }
  public void setCipherSuiteGroup(BTlsCipherSuiteGroup v) { set(cipherSuiteGroup, v, null); }

  public static final Property mainCertAliasAndPassword = newProperty(0, new BCertificateAliasAndPassword(), null);
  public BCertificateAliasAndPassword getMainCertAliasAndPassword() { return (BCertificateAliasAndPassword)get(mainCertAliasAndPassword); }
  public void setMainCertAliasAndPassword(BCertificateAliasAndPassword v) { set(mainCertAliasAndPassword, v, null); }

  // Read-only and transient: it is not saved with the station. changed() passes no change of it on
  // to the server, so it never causes a restart.
  public static final Property serverCertificateHealth = newProperty(Flags.READONLY | Flags.TRANSIENT, new BServerCertificateHealth(), null);
  public BServerCertificateHealth getServerCertificateHealth() { return (BServerCertificateHealth)get(serverCertificateHealth); }
  public void setServerCertificateHealth(BServerCertificateHealth v) { set(serverCertificateHealth, v, null); }

  public static final Property requireHttpsForPasswords = newProperty(0, true, null);
  public boolean getRequireHttpsForPasswords() { return getBoolean(requireHttpsForPasswords); }
  public void setRequireHttpsForPasswords(boolean v) { setBoolean(requireHttpsForPasswords, v, null); }

  public static final Property rememberUserIdCookie = newProperty(0, true, null);
  public boolean getRememberUserIdCookie() { return getBoolean(rememberUserIdCookie); }
  public void setRememberUserIdCookie(boolean v) { setBoolean(rememberUserIdCookie, v, null); }

  public static final Property showStackTrace = newProperty(0, false, null);
  public boolean getShowStackTrace() { return getBoolean(showStackTrace); }
  public void setShowStackTrace(boolean v) { setBoolean(showStackTrace, v, null); }

  public static final Property gzipEnabled = newProperty(0, true, null);
  public boolean getGzipEnabled() { return getBoolean(gzipEnabled); }
  public void setGzipEnabled(boolean v) { setBoolean(gzipEnabled, v, null); }

  // Same default as BSameSiteEnum.DEFAULT.
  public static final Property sameSite = newProperty(0, BSameSiteEnum.lax, null);
  public BSameSiteEnum getSameSite() { return (BSameSiteEnum)get(sameSite); }
  public void setSameSite(BSameSiteEnum v) { set(sameSite, v, null); }

  public static final Property xFrameOptions = newProperty(0, BXFrameOptionsEnum.sameorigin, null);
  public BXFrameOptionsEnum getXFrameOptions() { return (BXFrameOptionsEnum)get(xFrameOptions); }
  public void setXFrameOptions(BXFrameOptionsEnum v) { set(xFrameOptions, v, null); }

  public static final Property loginTemplate = newProperty(0, "", null);
  public String getLoginTemplate() { return getString(loginTemplate); }
  public void setLoginTemplate(String v) { setString(loginTemplate, v, null); }

  public static final Property clientEnvironments = newProperty(0, "", null);
  public String getClientEnvironments() { return getString(clientEnvironments); }
  public void setClientEnvironments(String v) { setString(clientEnvironments, v, null); }

  public static final Property appletModuleCachingType = newProperty(0, BAppletModuleCachingType.DEFAULT, null);
  public BAppletModuleCachingType getAppletModuleCachingType() { return (BAppletModuleCachingType)get(appletModuleCachingType); }
  public void setAppletModuleCachingType(BAppletModuleCachingType v) { set(appletModuleCachingType, v, null); }

  // WebStartServlet reads its enabled flag on every request.
  public static final Property webStartConfig = newProperty(0, new BWebStartConfig(), null);
  public BWebStartConfig getWebStartConfig() { return (BWebStartConfig)get(webStartConfig); }
  public void setWebStartConfig(BWebStartConfig v) { set(webStartConfig, v, null); }

  public static final Property logFileDirectory = newProperty(0, BOrd.make("file:^^webLogs"), null);
  public BOrd getLogFileDirectory() { return (BOrd)get(logFileDirectory); }
  public void setLogFileDirectory(BOrd v) { set(logFileDirectory, v, null); }

  public static final Property hostnameRedirectSettings = newProperty(0, new BHostnameRedirectSettings(), null);
  public BHostnameRedirectSettings getHostnameRedirectSettings() { return (BHostnameRedirectSettings)get(hostnameRedirectSettings); }
  public void setHostnameRedirectSettings(BHostnameRedirectSettings v) { set(hostnameRedirectSettings, v, null); }

  public static final Property hostHeaderValidationSettings = newProperty(0, new BHostHeaderValidationSettings(), null);
  public BHostHeaderValidationSettings getHostHeaderValidationSettings() { return (BHostHeaderValidationSettings)get(hostHeaderValidationSettings); }
  public void setHostHeaderValidationSettings(BHostHeaderValidationSettings v) { set(hostHeaderValidationSettings, v, null); }

  public static final Property httpHeaderProviders = newProperty(0, new BHttpHeaderProviders(), null);
  public BHttpHeaderProviders getHttpHeaderProviders() { return (BHttpHeaderProviders)get(httpHeaderProviders); }
  public void setHttpHeaderProviders(BHttpHeaderProviders v) { set(httpHeaderProviders, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebService.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** The station's web service. */
  public static BWebService getMainService()
  {
    // Looked up by TYPE on every call; nothing is cached here.
    return (BWebService)Sys.getService(TYPE);
  }

  /** The web server that this service runs, or null when none has been added. */
  public BWebServer getWebServer()
  {
    // isChildLegal admits at most one BWebServer child, so the first is the only one.
    BWebServer[] servers = getChildren(BWebServer.class);
    return servers.length == 0 ? null : servers[0];
  }

  /** Hands the web module's own servlets to the web server. */
  @Override
  public void serviceStarted()
    throws Exception
  {
    // Without a web server nothing is registered, neither the built-in servlets nor the module
    // servlets; only a warning is logged.
    BWebServer server = getWebServer();
    if (server == null)
    {
      log.warning("Web service has no web server");
      return;
    }
    server.register(new ServletRegistration("rpc", new NiagaraRpcServlet()));
    // "views" and "ord" are wrapped so that OrdTargetFilter resolves the ord before the servlet
    // runs; "rpc" is not wrapped.
    server.register(new ServletRegistration("views", new OrdTargetServlet(new ViewAllOrdServlet())));
    server.register(new ServletRegistration("ord", new OrdTargetServlet(new OrdServlet())));
    // Module servlets are registered after the built-in ones.
    registerModuleServlets(server);
  }

  /** The plain servlets that modules declare, as "name=class" lines of their "module/servlets.properties". */
  private static void registerModuleServlets(BWebServer server)
  {
    // Each module has its own try, so a module whose file fails to load or names a bad class does
    // not stop the others.
    for (ModuleInfo module : Sys.getRegistry().getModules())
    {
      // For module "foo" the resource is "foo/servlets.properties", found through this class's
      // loader.
      try (InputStream in = BWebService.class.getClassLoader().getResourceAsStream(module.getModuleName() + "/servlets.properties"))
      {
        // Modules without that file are skipped without a log entry.
        if (in == null) continue;
        Properties servlets = new Properties();
        servlets.load(in);
        // A line "report=my.pkg.ReportServlet" registers that class under "report". The class must
        // be an HttpServlet with a public no-argument constructor; otherwise the exception ends
        // this module's loop. Names come from a set with no fixed order, so some of the module's
        // servlets may already be registered by then.
        for (String name : servlets.stringPropertyNames())
          server.register(new ServletRegistration(name, (HttpServlet)Class.forName(servlets.getProperty(name)).newInstance()));
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "Cannot register the servlets of " + module.getModuleName(), e);
      }
    }
  }

  @Override
  public void started()
    throws Exception
  {
    // The cache is initialised each time the service starts.
    UnauthenticatedCache.init();
  }

  @Override
  public void changed(Property property, Context cx)
  {
    if (!isRunning()) return;
    // Runs before the read-only check, so the cache sees every property name.
    UnauthenticatedCache.checkForInit(property.getName());
    // read-only slots hold state that the server itself reports, not configuration
    if (Flags.isReadonly(this, property)) return;
    BWebServer server = getWebServer();
    // Without a web server, a change reaches only the cache.
    if (server != null) server.webServiceConfigurationChanged(property, cx);
  }

  @Override
  public boolean isChildLegal(BComponent child)
  {
    // Refuses a second BWebServer while one exists; any other child is allowed.
    return !(child instanceof BWebServer) || getWebServer() == null;
  }

////////////////////////////////////////////////////////////////
// Built-in servlets
////////////////////////////////////////////////////////////////

  /** Registers a plain servlet of the web module under a name. */
  private static final class ServletRegistration
    implements BINiagaraWebServlet
  {
    ServletRegistration(String name, HttpServlet servlet)
    {
      this.name = name;
      this.servlet = servlet;
    }

    /**
     * Every registration reports the interface type, not a type of its own.
     */
    @Override public Type getType() { return BINiagaraWebServlet.TYPE; }
    @Override public String getServletName() { return name; }
    @Override public HttpServlet getHttpServlet() { return servlet; }
    /**
     * Whether the name is valid is not recorded for these registrations.
     */
    @Override public void setValidServletName(boolean valid) {}
    @Override public String toString() { return name; }

    private final String name;
    private final HttpServlet servlet;
  }

  /** Resolves the ord of the request's path before the servlet that works on its target. */
  private static final class OrdTargetServlet
    extends HttpServlet
  {
    OrdTargetServlet(HttpServlet servlet)
    {
      this.servlet = servlet;
    }

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp)
      throws ServletException, IOException
    {
      // A new filter is made for each request; its chain passes the request on to the wrapped
      // servlet.
      new OrdTargetFilter().doFilter(req, resp, (rq, rs) -> servlet.service(rq, rs));
    }

    private final HttpServlet servlet;
  }

  // Shared by BWebServer and BWebServlet.
  public static final Logger log = Logger.getLogger("web");
}
