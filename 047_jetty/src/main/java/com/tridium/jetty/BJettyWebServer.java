package com.tridium.jetty;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ServerCertificateHealth;
import com.tridium.crypto.core.io.TrustAnchorConsumer;
import com.tridium.fox.util.FoxRpcUtil;
import com.tridium.nre.diagnostics.DiagnosticUtil;
import com.tridium.nre.jetty.JettyThreadUtil;
import com.tridium.nre.jetty.JettyUtil;
import com.tridium.nre.platform.OperatingSystemEnum;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.nre.util.IPAddressUtil;
import com.tridium.nre.util.InterfaceNetworkSettings;
import com.tridium.security.BServerCertificateHealth;
import com.tridium.session.SessionManager;
import com.tridium.sys.module.ModuleManager;
import com.tridium.sys.module.NModule;
import com.tridium.sys.registry.NModuleInfo;
import com.tridium.web.BAdditionalHttpsCerts;
import com.tridium.web.BProfileFilterFactory;
import com.tridium.web.filters.AddSubjectFilter;
import com.tridium.web.filters.ContextFilter;
import com.tridium.web.filters.LocaleFilter;
import com.tridium.web.filters.TridiumSecurityFilter;
import com.tridium.web.filters.WebStartServletFilter;
import com.tridium.web.servlets.LoginFileServlet;
import com.tridium.web.servlets.LoginServlet;
import com.tridium.web.servlets.LogoutServlet;
import com.tridium.web.servlets.PreloginServlet;
import com.tridium.web.servlets.WebStartServlet;
import com.tridium.web.session.NiagaraWebSession;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.BindException;
import java.net.URL;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.nre.security.ServerTlsParameters;
import javax.baja.nre.security.TlsCipherSuiteGroup;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.session.INiagaraSuperSession;
import javax.baja.session.SessionUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.Validatable;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;
import javax.baja.web.BINiagaraWebServlet;
import javax.baja.web.BWebServer;
import javax.baja.web.BWebService;
import javax.baja.web.BWebServlet;
import javax.servlet.DispatcherType;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.SessionCookieConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.deploy.App;
import org.eclipse.jetty.deploy.DeploymentManager;
import org.eclipse.jetty.deploy.providers.WebAppProvider;
import org.eclipse.jetty.http.HttpCookie;
import org.eclipse.jetty.http.HttpVersion;
import org.eclipse.jetty.io.Connection;
import org.eclipse.jetty.io.ConnectionStatistics;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.io.ManagedSelector;
import org.eclipse.jetty.io.SelectorManager;
import org.eclipse.jetty.jmx.MBeanContainer;
import org.eclipse.jetty.security.Authenticator;
import org.eclipse.jetty.security.ConstraintMapping;
import org.eclipse.jetty.security.ConstraintSecurityHandler;
import org.eclipse.jetty.server.AcceptRateLimit;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.ConnectionLimit;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.ForwardedRequestCustomizer;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.NCSARequestLog;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.SecureRequestCustomizer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SessionIdManager;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.server.handler.InetAccessHandler;
import org.eclipse.jetty.server.handler.RequestLogHandler;
import org.eclipse.jetty.server.handler.SizeLimitHandler;
import org.eclipse.jetty.server.handler.StatisticsHandler;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.server.session.SessionCache;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlets.DoSFilter;
import org.eclipse.jetty.servlets.QoSFilter;
import org.eclipse.jetty.util.IO;
import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.annotation.Name;
import org.eclipse.jetty.util.component.ContainerLifeCycle;
import org.eclipse.jetty.util.log.Log;
import org.eclipse.jetty.util.security.Constraint;
import org.eclipse.jetty.util.ssl.SslContextFactory;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.util.thread.ScheduledExecutorScheduler;
import org.eclipse.jetty.util.thread.Scheduler;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The BJettyWebServer component is the web server implementation used by the BWebService
 */
@NiagaraType
@NiagaraProperties({
                       @NiagaraProperty(
                           name = "minThreads",
                           type = "int",
                           defaultValue = "Math.max(8, JettyThreadUtil.getBaseThreadCount(Runtime.getRuntime().availableProcessors()))",
                           facets = @Facet(name = "BFacets.MIN", value = "Math.max(8, JettyThreadUtil.getBaseThreadCount(Runtime.getRuntime().availableProcessors()))")
                       ),
                       @NiagaraProperty(
                           name = "maxThreads",
                           type = "int",
                           defaultValue = "30"
                       ),
                       @NiagaraProperty(
                           name = "threadIdleTimeout",
                           type = "BRelTime",
                           defaultValue = "BRelTime.makeMinutes(5)",
                           facets = @Facet(name = "BFacets.MIN", value = "BRelTime.makeSeconds(1)")
                       ),
                       @NiagaraProperty(
                           name = "httpConnectorSettings",
                           type = "BJettyServerConnector",
                           defaultValue = "new BJettyServerConnector()",
                           flags = 4
                       ),
                       @NiagaraProperty(
                           name = "httpsConnectorSettings",
                           type = "BJettyServerConnector",
                           defaultValue = "new BJettyServerConnector()",
                           flags = 4
                       ),
                       @NiagaraProperty(
                           name = "denialOfServiceSettings",
                           type = "BJettyDoSFilter",
                           defaultValue = "new BJettyDoSFilter()"
                       ),
                       @NiagaraProperty(
                           name = "qualityOfServiceSettings",
                           type = "BJettyQoSFilter",
                           defaultValue = "new BJettyQoSFilter()"
                       ),
                       @NiagaraProperty(
                          name = "connectionLimit",
                          type = "BJettyConnectionLimit",
                          defaultValue = "new BJettyConnectionLimit()"
                       ),
                       @NiagaraProperty(
                           name = "acceptRateLimit",
                           type = "BJettyAcceptRateLimit",
                           defaultValue = "new BJettyAcceptRateLimit()"
                       ),
                       @NiagaraProperty(
                           name = "inetAccessHandler",
                           type = "BJettyInetAccessHandler",
                           defaultValue = "new BJettyInetAccessHandler()"
                       ),
                       @NiagaraProperty(
                           name = "sizeLimitHandler",
                           type = "BJettySizeLimitHandler",
                           defaultValue = "new BJettySizeLimitHandler()"
                       ),
                       @NiagaraProperty(
                           name = "acceptorPriorityDelta",
                           type = "int",
                           defaultValue = "0",
                           flags = 4,
                           facets = {
                               @Facet( name = "BFacets.MIN",
                                       value = "Thread.MIN_PRIORITY - Thread.NORM_PRIORITY"),
                               @Facet( name = "BFacets.MAX",
                                       value = "Thread.MAX_PRIORITY - Thread.NORM_PRIORITY")
                           }
                       ),
                       @NiagaraProperty(
                           name = "NCSALog",
                           type = "BNCSARequestLog",
                           defaultValue = "new BNCSARequestLog()"
                       ),
                       @NiagaraProperty(
                           name = "diagnosticsEnabled",
                           type = "boolean",
                           defaultValue = "false"
                       )
                   })
@NiagaraAction(
    name = "cacheSessionsAndRestart",
    flags = 16
)
public final class BJettyWebServer
  extends BWebServer
  implements TrustAnchorConsumer
{
  /*+ ------------ BEGIN BAJ AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/
  /*@generated*/
  /** Slot for the {@code minThreads} property. */
  public static final Property minThreads = newProperty(0, Math.max(8, JettyThreadUtil.getBaseThreadCount(Runtime.getRuntime().availableProcessors())), BFacets.make("min", Math.max(8, JettyThreadUtil.getBaseThreadCount(Runtime.getRuntime().availableProcessors()))));
  
  /** Get the {@code minThreads} property. */
  public int getMinThreads() { return getInt(minThreads); }
  
  /** Set the {@code minThreads} property. */
  public void setMinThreads(int v) { setInt(minThreads, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code maxThreads} property. */
  public static final Property maxThreads = newProperty(0, 30, null);
  
  /** Get the {@code maxThreads} property. */
  public int getMaxThreads() { return getInt(maxThreads); }
  
  /** Set the {@code maxThreads} property. */
  public void setMaxThreads(int v) { setInt(maxThreads, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code threadIdleTimeout} property. */
  public static final Property threadIdleTimeout = newProperty(0, BRelTime.makeMinutes(5), BFacets.make("min", BRelTime.makeSeconds(1)));
  
  /** Get the {@code threadIdleTimeout} property. */
  public BRelTime getThreadIdleTimeout() { return (BRelTime)get(threadIdleTimeout); }
  
  /** Set the {@code threadIdleTimeout} property. */
  public void setThreadIdleTimeout(BRelTime v) { set(threadIdleTimeout, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code httpConnectorSettings} property. */
  public static final Property httpConnectorSettings = newProperty(4, new BJettyServerConnector(), null);
  
  /** Get the {@code httpConnectorSettings} property. */
  public BJettyServerConnector getHttpConnectorSettings() { return (BJettyServerConnector)get(httpConnectorSettings); }
  
  /** Set the {@code httpConnectorSettings} property. */
  public void setHttpConnectorSettings(BJettyServerConnector v) { set(httpConnectorSettings, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code httpsConnectorSettings} property. */
  public static final Property httpsConnectorSettings = newProperty(4, new BJettyServerConnector(), null);
  
  /** Get the {@code httpsConnectorSettings} property. */
  public BJettyServerConnector getHttpsConnectorSettings() { return (BJettyServerConnector)get(httpsConnectorSettings); }
  
  /** Set the {@code httpsConnectorSettings} property. */
  public void setHttpsConnectorSettings(BJettyServerConnector v) { set(httpsConnectorSettings, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code denialOfServiceSettings} property. */
  public static final Property denialOfServiceSettings = newProperty(0, new BJettyDoSFilter(), null);
  
  /** Get the {@code denialOfServiceSettings} property. */
  public BJettyDoSFilter getDenialOfServiceSettings() { return (BJettyDoSFilter)get(denialOfServiceSettings); }
  
  /** Set the {@code denialOfServiceSettings} property. */
  public void setDenialOfServiceSettings(BJettyDoSFilter v) { set(denialOfServiceSettings, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code qualityOfServiceSettings} property. */
  public static final Property qualityOfServiceSettings = newProperty(0, new BJettyQoSFilter(), null);
  
  /** Get the {@code qualityOfServiceSettings} property. */
  public BJettyQoSFilter getQualityOfServiceSettings() { return (BJettyQoSFilter)get(qualityOfServiceSettings); }
  
  /** Set the {@code qualityOfServiceSettings} property. */
  public void setQualityOfServiceSettings(BJettyQoSFilter v) { set(qualityOfServiceSettings, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code connectionLimit} property. */
  public static final Property connectionLimit = newProperty(0, new BJettyConnectionLimit(), null);
  
  /** Get the {@code connectionLimit} property. */
  public BJettyConnectionLimit getConnectionLimit() { return (BJettyConnectionLimit)get(connectionLimit); }
  
  /** Set the {@code connectionLimit} property. */
  public void setConnectionLimit(BJettyConnectionLimit v) { set(connectionLimit, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code acceptRateLimit} property. */
  public static final Property acceptRateLimit = newProperty(0, new BJettyAcceptRateLimit(), null);
  
  /** Get the {@code acceptRateLimit} property. */
  public BJettyAcceptRateLimit getAcceptRateLimit() { return (BJettyAcceptRateLimit)get(acceptRateLimit); }
  
  /** Set the {@code acceptRateLimit} property. */
  public void setAcceptRateLimit(BJettyAcceptRateLimit v) { set(acceptRateLimit, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code inetAccessHandler} property. */
  public static final Property inetAccessHandler = newProperty(0, new BJettyInetAccessHandler(), null);
  
  /** Get the {@code inetAccessHandler} property. */
  public BJettyInetAccessHandler getInetAccessHandler() { return (BJettyInetAccessHandler)get(inetAccessHandler); }
  
  /** Set the {@code inetAccessHandler} property. */
  public void setInetAccessHandler(BJettyInetAccessHandler v) { set(inetAccessHandler, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code sizeLimitHandler} property. */
  public static final Property sizeLimitHandler = newProperty(0, new BJettySizeLimitHandler(), null);
  
  /** Get the {@code sizeLimitHandler} property. */
  public BJettySizeLimitHandler getSizeLimitHandler() { return (BJettySizeLimitHandler)get(sizeLimitHandler); }
  
  /** Set the {@code sizeLimitHandler} property. */
  public void setSizeLimitHandler(BJettySizeLimitHandler v) { set(sizeLimitHandler, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code acceptorPriorityDelta} property. */
  public static final Property acceptorPriorityDelta = newProperty(4, 0, BFacets.make(BFacets.make("min", Thread.MIN_PRIORITY - Thread.NORM_PRIORITY), BFacets.make("max", Thread.MAX_PRIORITY - Thread.NORM_PRIORITY)));
  
  /** Get the {@code acceptorPriorityDelta} property. */
  public int getAcceptorPriorityDelta() { return getInt(acceptorPriorityDelta); }
  
  /** Set the {@code acceptorPriorityDelta} property. */
  public void setAcceptorPriorityDelta(int v) { setInt(acceptorPriorityDelta, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code NCSALog} property. */
  public static final Property NCSALog = newProperty(0, new BNCSARequestLog(), null);
  
  /** Get the {@code NCSALog} property. */
  public BNCSARequestLog getNCSALog() { return (BNCSARequestLog)get(NCSALog); }
  
  /** Set the {@code NCSALog} property. */
  public void setNCSALog(BNCSARequestLog v) { set(NCSALog, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code diagnosticsEnabled} property. */
  public static final Property diagnosticsEnabled = newProperty(0, false, null);
  
  /** Get the {@code diagnosticsEnabled} property. */
  public boolean getDiagnosticsEnabled() { return getBoolean(diagnosticsEnabled); }
  
  /** Set the {@code diagnosticsEnabled} property. */
  public void setDiagnosticsEnabled(boolean v) { setBoolean(diagnosticsEnabled, v, null); }
  
  //---------------------------------------------------------------------------
  
  /** Slot for the {@code cacheSessionsAndRestart} action. */
  public static final Action cacheSessionsAndRestart = newAction(16, null);
  
  /** Invoke the {@code cacheSessionsAndRestart} action. */
  public void cacheSessionsAndRestart() { invoke(cacheSessionsAndRestart, null, null); }
  
  //---------------------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  
  /** Type for this object. */
  public static final Type TYPE = Sys.loadType(BJettyWebServer.class);
  /*@formatter:on*/
  /*- ------------ END BAJ AUTO GENERATED CODE ------------ -*/

  public void serviceStarted()
    throws Exception
  {
    super.serviceStarted();
    addJettySpy();
    if (profileFilterFactories == null)
    {
      List<TypeInfo> list = Arrays.stream(Sys.getRegistry().getConcreteTypes(BProfileFilterFactory.TYPE.getTypeInfo()))
                                  .filter(BProfileFilterFactory::isProfileFilterFactoryAllowed)
                                  .collect(Collectors.toList());
      profileFilterFactories = Collections.unmodifiableList(list);
    }
  }

  public void serviceStopped()
    throws Exception
  {
    super.serviceStopped();
    removeJettySpy();
  }

  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE, BWebServer.TYPE };
  }

  @Override
  public void doStartWebServer()
    throws Exception
  {
    if ((jetty != null) && jetty.isRunning())
    {
      if (log.isLoggable(Level.FINE))
        log.fine("Jetty server already started");
      return;
    }
    getWebService().setServerCertificateHealth(new BServerCertificateHealth());

    try
    {
      Log.setLog(NiagaraLogger.defaultLogger);

      removeAllJettyStatisticsSpy();
      removeAllJettyStructsSpy();

      if (authenticator == null)
        authenticator = new NiagaraAuthenticator();

      ncsaRequestLog = new NCSARequestLog();

      // create filesystem session data buffer
      if (contextSessionData == null)
        contextSessionData = new ContextSessionData();

      AccessController.doPrivileged(
        (PrivilegedAction<Void>)() ->
        {
          // create a niagara thread pool
          threadPool = new PrivilegedQueuedThreadPool();
          threadPool.setAccessControlContext(AccessController.getContext());
          threadPool.setName("Jetty:ThreadPool");

          jetty = new Server(threadPool);

          // add bean that implements Scheduler interface
          jetty.addBean(new ScheduledExecutorScheduler());

          // add a factory for creating NiagaraSessionDataStore objects
          jetty.addBean(new NiagaraSessionDataStoreFactory(contextSessionData));

          // add beans for diagnostics
          if (getDiagnosticsEnabled())
          {
            MBeanContainer mBeanContainer = new MBeanContainer(ManagementFactory.getPlatformMBeanServer());
            jetty.addEventListener(mBeanContainer);
            jetty.addBean(mBeanContainer);
            jetty.addBean(Log.getLog());
          }

          jetty.setStopAtShutdown(true);

          // allow threads ample time to stop before killing them
          jetty.setStopTimeout(15_000);
          return null;
        }
      );

      // sessions go across connectors
      SessionIdManager sessionIdManager = new NiagaraSessionIdManager(jetty);
      AccessController.doPrivileged(
        (PrivilegedAction<Void>)() ->
        {
          jetty.setSessionIdManager(sessionIdManager);
          return null;
        }
      );

      // set up the connectors
      BWebService service = getWebService();
      HttpConfiguration baseHttpConfig = JettyUtil.makeBasicHttpConfiguration();

      if (service.getHttpEnabled())
      {
        HttpConfiguration config = new HttpConfiguration(baseHttpConfig);

        BJettyServerConnector serverConnectorConfig = getHttpConnectorSettings();
        applyServerConfig(serverConnectorConfig, config);

        // Add Support for X-Forwarded headers
        config.addCustomizer(new ForwardedRequestCustomizer());

        if (service.getHttpsEnabled())
        {
          config.setSecurePort(service.getHttpsPort().getPublicServerPort());
        }

        int acceptorThreads = JettyThreadUtil.calcAcceptorThreads(serverConnectorConfig.getAcceptorThreads(), Runtime.getRuntime().availableProcessors());
        if ((acceptorThreads > 0) && OperatingSystemEnum.isOS(OperatingSystemEnum.qnx))
        {
          if (QNX_ACCEPTOR_THREAD_GC_TIMER == null)
          {
            if (log.isLoggable(Level.FINE))
              log.fine("Starting GC task for acceptor thread usage");
            QNX_ACCEPTOR_THREAD_GC_TIMER = new Timer("Jetty:ThreadPool-acceptor-gc", true);
            // Set schedule to 12 hours
            QNX_ACCEPTOR_THREAD_GC_TIMER.scheduleAtFixedRate(new GCTimerTask(), 12 * 60 * 60 * 1000, 12 * 60 * 60 * 1000);
          }
        }
        int selectorThreads = JettyThreadUtil.calcSelectorThreads(serverConnectorConfig.getSelectorThreads(), Runtime.getRuntime().availableProcessors());
        httpConnector = AccessController.doPrivileged(
                (PrivilegedAction<ServerConnector>)() ->
                  new NiagaraCustomConnector(jetty, acceptorThreads, selectorThreads, service.getHttpPort().getPublicServerPort(), false, new HttpConnectionFactory(config)));
        httpConnector.setPort(service.getHttpPort().getBindingPort());
        httpConnector.setIdleTimeout(idleTimeout);
        if (service.getHttpPort().getBindToLoopback())
        {
          httpConnector.setHost("127.0.0.1");
        }
        httpConnector.setAcceptorPriorityDelta(getAcceptorPriorityDelta());
        httpConnector.setName(HTTP_CONNECTOR_NAME);
        if (log.isLoggable(Level.FINE))
        {
          log.fine("creating ServerConnector with accept threads = " + httpConnector.getAcceptors() +
                   " (delta = " + httpConnector.getAcceptorPriorityDelta() + ")" +
                   ", selector threads = " + httpConnector.getSelectorManager().getSelectorCount());
        }
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            jetty.addConnector(httpConnector);
            return null;
          }
        );
      }
      if (service.getHttpsEnabled())
      {
        SslContextFactory sslContextFactory;
        try
        {
          sslContextFactory = AccessController.doPrivileged(
            (PrivilegedExceptionAction<SslContextFactory>)() ->
            {
              String protocol = getWebService().getHttpsMinProtocol().encodeToString();
              TlsCipherSuiteGroup cipherSuiteGroup = getWebService().getCipherSuiteGroup().getCipherSuiteGroup();

              CoreCryptoManager ccm = CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider());

              BCertificateAliasAndPassword aliasAndPassword = getWebService().getMainCertAliasAndPassword();

              SecretChars certPasswordChars = null;
              String certAlias = null;
              if (!aliasAndPassword.getPassword().isDefault())
              {
                if (log.isLoggable(Level.FINE))
                  log.fine("using cert password to retrieve certificate " + aliasAndPassword.getAlias());

                try
                {
                  certPasswordChars = AccessController.doPrivileged((PrivilegedAction<SecretChars>) aliasAndPassword.getPassword()::getSecretChars);
                }
                catch (Exception e)
                {
                  log.log(Level.SEVERE, "error decoding password for cert", e);
                }
                ServerCertificateHealth certStatus = ccm.checkServerCertificateStatus(aliasAndPassword.getAlias(), certPasswordChars, log);
                getWebService().setServerCertificateHealth(new BServerCertificateHealth(certStatus));
                certAlias = certStatus.getReturnedCert();
                if ("default".equals(certAlias))
                {
                  certPasswordChars = null;
                }
              }
              else
              {
                ServerCertificateHealth certStatus = ccm.checkServerCertificateStatus(aliasAndPassword.getAlias(), null, log);
                getWebService().setServerCertificateHealth(new BServerCertificateHealth(certStatus));
                certAlias = certStatus.getReturnedCert();
              }

              if (log.isLoggable(Level.FINE))
                log.fine("service started with cert " + aliasAndPassword.getAlias());

              if ("tridium".equals(certAlias) || "default".equals(certAlias))
              {
                log.warning("Using default TLS server certificate '" + certAlias + "' is not recommended. Generate a certificate specifically for this installation and sign it with a proper CA.");
              }

              boolean wantClientAuth = !ccm.getTrustAnchors().isEmpty();
              ServerTlsParameters tlsParams = new ServerTlsParameters(protocol, certAlias, cipherSuiteGroup, wantClientAuth);

              if (certPasswordChars != null)
              {
                tlsParams.setKeyPassphrase(certPasswordChars.get());
              }

              if (cipherSuiteGroup != TlsCipherSuiteGroup.recommended)
              {
                log.warning("not using recommended tls cipher suite group, using " + tlsParams);
              }
              else if (log.isLoggable(Level.FINE))
              {
                log.fine("using " + tlsParams);
              }

              Map<String, SecretChars> sniAliases = Collections.emptyMap();
              try
              {
                sniAliases = getSniAliases();
              }
              catch (Exception e)
              {
                if (log.isLoggable(Level.FINE))
                {
                  log.log(Level.WARNING, "unable to retrieve sni aliases", e);
                }
                else
                {
                  log.warning("unable to retrieve sni aliases");
                }
              }
              try
              {
                SslContextFactory factory = ccm.getSslContextFactory(tlsParams, sniAliases);
                if (factory == null)
                {
                  throw new IOException("Could not initialize SslContextFactory");
                }
                updateAdditionalCertStatuses(factory.getKeyStore());
                // validate certificates when web.validateCertificate is set
                factory.setValidateCerts(validateCertificate);
                return factory;
              }
              finally
              {
                for (SecretChars password : sniAliases.values())
                {
                  if (password != null)
                  {
                    password.close();
                  }
                }
              }
            }
          ); // doPrivileged
        } // try
        catch (PrivilegedActionException e)
        {
          throw e.getException();
        }

        HttpConfiguration config = new HttpConfiguration(baseHttpConfig);

        BJettyServerConnector serverConnectorConfig = getHttpsConnectorSettings();
        applyServerConfig(serverConnectorConfig, config);

        config.setSecureScheme("https");
        config.setSecurePort(service.getHttpsPort().getBindingPort());

        SecureRequestCustomizer customizer = new SecureRequestCustomizer();
          customizer.setStsMaxAge(HSTS_MAX_AGE);
        config.addCustomizer(customizer);

        int acceptorThreads = JettyThreadUtil.calcAcceptorThreads(serverConnectorConfig.getAcceptorThreads(), Runtime.getRuntime().availableProcessors());
        if ((acceptorThreads > 0) && OperatingSystemEnum.isOS(OperatingSystemEnum.qnx))
        {
          if (QNX_ACCEPTOR_THREAD_GC_TIMER == null)
          {
            if (log.isLoggable(Level.FINE))
              log.fine("Starting GC task for acceptor thread usage");
            QNX_ACCEPTOR_THREAD_GC_TIMER = new Timer("Jetty:ThreadPool-acceptor-gc", true);
            // Set schedule to 12 hours
            QNX_ACCEPTOR_THREAD_GC_TIMER.scheduleAtFixedRate(new GCTimerTask(), 12 * 60 * 60 * 1000, 12 * 60 * 60 * 1000);
          }
        }
        int selectorThreads = JettyThreadUtil.calcSelectorThreads(serverConnectorConfig.getSelectorThreads(), Runtime.getRuntime().availableProcessors());
        httpsConnector = AccessController.doPrivileged(
                (PrivilegedAction<ServerConnector>)() ->
                  new NiagaraCustomConnector(jetty, acceptorThreads, selectorThreads, service.getHttpsPort().getPublicServerPort(), true, new SslConnectionFactory(sslContextFactory, HttpVersion.HTTP_1_1.toString()), new HttpConnectionFactory(config)));
        httpsConnector.setPort(service.getHttpsPort().getBindingPort());
        httpsConnector.setIdleTimeout(idleTimeout);
        if (service.getHttpsPort().getBindToLoopback())
        {
          httpsConnector.setHost("127.0.0.1");
        }
        httpsConnector.setAcceptorPriorityDelta(getAcceptorPriorityDelta());
        httpsConnector.setName(HTTPS_CONNECTOR_NAME);
        if (log.isLoggable(Level.FINE))
        {
          log.fine("creating secure ServerConnector with accept threads = " + httpsConnector.getAcceptors() +
                   " (delta = " + httpsConnector.getAcceptorPriorityDelta() + ")" +
                   ", selector threads = " + httpsConnector.getSelectorManager().getSelectorCount());
        }
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            jetty.addConnector(httpsConnector);
            return null;
          }
        );
      }

      if (getDiagnosticsEnabled())
      {
        initializeJettyStatistics();
      }
      if(authenticator instanceof NiagaraAuthenticator) {
        final boolean webLauncherEnabled = service.getWebStartConfig().getWebStartEnabled();
        ((NiagaraAuthenticator)authenticator).setWebStartEnabled(webLauncherEnabled);
      }

      // register a NiagaraLoginService
      NiagaraLoginService loginService = new NiagaraLoginService(defaultRealmName);
      AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> jetty.addBean(loginService));

      // destroy the previous handlers
      if (contextHandlers != null)
      {
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            contextHandlers.destroy();
            return null;
          });
        contextHandlers = null;
      }

      contextHandlers = new ContextHandlerCollection();
      addModuleWebAppHandlers();

      // the root context serves the login servlets at /prelogin, /login, /logout and /webstart
      ServletContextHandler rootHandler = new ServletContextHandler(ServletContextHandler.SESSIONS | ServletContextHandler.SECURITY);
      rootHandler.setContextPath("/");
      configureNiagaraWebApp(rootHandler);
      configureSameSite(rootHandler.getServletContext());
      contextHandlers.addHandler(rootHandler);

      if (getQualityOfServiceSettings().getEnabled() && log.isLoggable(Level.FINE))
        log.fine("applying QoSFilter settings to web server (maxRequests = "
          + getQualityOfServiceSettings().getMaxRequests() + ")");

      if (getDenialOfServiceSettings().getEnabled() && log.isLoggable(Level.FINE))
        log.fine("applying DoSFilter settings to web server (maxRequestsPerSec = "
          + getDenialOfServiceSettings().getMaxRequestsPerSec() + ")");

      // for any servlets already added, add a servlet
      byServletName.values().forEach(this::addWebServlet);

      HandlerCollection allHandlers = new HandlerCollection();
      allHandlers.addHandler(new NiagaraDefaultHandler());

      // add gzip compression
      if (getWebService().getGzipEnabled())
      {
        GzipHandler gzipHandler = new GzipHandler();
        gzipHandler.setHandler(contextHandlers);
        gzipHandler.addIncludedMimeTypes(GZIP_MIME_TYPES);
        allHandlers.addHandler(gzipHandler);
      }
      else
      {
        // add the registered contexts to the server
        allHandlers.addHandler(contextHandlers);
      }
        
      // NOTE: This will add access log handling, if necessary
      if (getNCSALog().getEnabled())
      {
        logHandlerSet = true;
        RequestLogHandler logHandler = new RequestLogHandler();
        logHandler.setRequestLog(ncsaRequestLog);
        updateLoggingConfiguration();
        allHandlers.addHandler(logHandler);
      } 

      // collect web statistics when diagnostics are enabled
      Handler coreHandler = allHandlers;
      if (getDiagnosticsEnabled())
      {
        StatisticsHandler statisticsHandler = new StatisticsHandler();
        statisticsHandler.setHandler(allHandlers);

        DiagnosticBenchmarkHandler diagnosticBenchmarkHandler = new DiagnosticBenchmarkHandler();
        diagnosticBenchmarkHandler.setHandler(statisticsHandler);
        coreHandler = diagnosticBenchmarkHandler;
      }

      // add some jetty web attack defense... 
      BJettyConnectionLimit jettyConnectionLimit = getConnectionLimit();
      if (jettyConnectionLimit.getEnabled())
      {
        if (log.isLoggable(Level.FINE))
          log.fine("creating ConnectionLimit with maxConnections = " + jettyConnectionLimit.getMaxConnections()
            + ", idleTimeout = " + jettyConnectionLimit.getIdleTimeout());

        ConnectionLimit connectionLimit = new NiagaraConnectionLimit(jettyConnectionLimit.getMaxConnections(), jetty);
        connectionLimit.setIdleTimeout(jettyConnectionLimit.getIdleTimeout());
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            jetty.addBean(connectionLimit);
            return null;
          }
        );
      }

      BJettyAcceptRateLimit jettyAcceptRateLimit = getAcceptRateLimit();
      if (jettyAcceptRateLimit.getEnabled())
      {
        if (log.isLoggable(Level.FINE))
          log.fine("creating AcceptRateLimit with acceptRateLimit = " + jettyAcceptRateLimit.getAcceptRateLimit()
            + ", period = " + jettyAcceptRateLimit.getPeriod());

        AcceptRateLimit acceptRateLimit = new AcceptRateLimit(jettyAcceptRateLimit.getAcceptRateLimit(), jettyAcceptRateLimit.getPeriod(), TimeUnit.MILLISECONDS, jetty);
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            jetty.addBean(acceptRateLimit);
            return null;
          }
        );
      }

      InetAccessHandler inetAccessHandler = null;
      BJettyInetAccessHandler jettyInetAccessHandler = getInetAccessHandler();
      if (jettyInetAccessHandler.getEnabled())
      {
        inetAccessHandler = new InetAccessHandler();

        String includeListOrEmpty = Optional.ofNullable(jettyInetAccessHandler.getAllowedList()).orElse("").trim();
        String excludeListOrEmpty = Optional.ofNullable(jettyInetAccessHandler.getBlockedList()).orElse("").trim();

        Set<String> excludes = new LinkedHashSet<>(Arrays.asList(TextUtil.split(excludeListOrEmpty, ',')));
        Set<String> includes = new LinkedHashSet<>(Arrays.asList(TextUtil.split(includeListOrEmpty, ',')));
        Set<String> localAdaptersSet = new LinkedHashSet<>();
        if (!includes.isEmpty() && jettyInetAccessHandler.getAllowLocalAdapters())
        {
          // Collect the addresses of all local adapters; the cache is cleared
          // so that changed network interfaces are picked up.
          IPAddressUtil.clearLocalHostCache();
          IPAddressUtil.getLocalHost();
          IPAddressUtil.getLocalHost(null);
          for (InterfaceNetworkSettings localAdapter : IPAddressUtil.getLocalHostInterfaces())
          {
            String localAddress = localAdapter.getInetAddress().getHostAddress();
            localAdaptersSet.add(localAddress);
          }
        }
        // When enabled, collect the loopback addresses for the include list.
        Set<String> loopbackSet = new LinkedHashSet<>();
        if (!includes.isEmpty() && jettyInetAccessHandler.getAllowLoopback())
        {
          loopbackSet.addAll(Arrays.asList("127.0.0.1" , "::1"));
        }

        // If the include list is empty and the exclude list has content,
        // the include list stays open to all.
        if (includes.isEmpty() && !excludes.isEmpty())
        {
          // nothing to add
        }

        // If the include list has content and the exclude list is empty,
        // add loopback and/or local adapters to the include list if configured
        // and block everything else.
        else if (!includes.isEmpty() && excludes.isEmpty())
        {
          includes.addAll(loopbackSet);
          includes.addAll(localAdaptersSet);

          excludes.addAll(Arrays.asList("0.0.0.0" , "::")); // BLOCK all ipv4 and ipv6
        }
        // Here both lists are populated. When configured, add loopback and local
        // adapters to the include list.
        else
          if (!includes.isEmpty() || !excludes.isEmpty())
          {
            includes.addAll(loopbackSet);
            includes.addAll(localAdaptersSet);
          }

        // Now populate InetAccessHandler
        if (!includes.isEmpty())
        {
          inetAccessHandler.include(includes.toArray(new String[0]));
        }
        if (!excludes.isEmpty())
        {
          inetAccessHandler.exclude(excludes.toArray(new String[0]));
        }

        // Only allow requests from the specified connector(s)
        if (httpConnector != null)
        {
          inetAccessHandler.includeConnector(httpConnector.getName());
        }
        if (httpsConnector != null)
        {
          inetAccessHandler.includeConnector(httpsConnector.getName());
        }
        if (log.isLoggable(Level.FINE))
              log.fine("creating InetAccessHandler with include list '" + (includes.isEmpty() ? "[*]" : includes)  + "', exclude list '" + excludes+"'");
      }

      SizeLimitHandler sizeLimitHandler = null;
      BJettySizeLimitHandler jettySizeLimitHandler = getSizeLimitHandler();
      if (jettySizeLimitHandler.getEnabled())
      {
        long requestLimit = jettySizeLimitHandler.getRequestLimit();
        long responseLimit = jettySizeLimitHandler.getResponseLimit();
        sizeLimitHandler = new SizeLimitHandler(requestLimit, responseLimit);
        if (log.isLoggable(Level.FINE))
          log.fine("creating SizeLimitHandler with request size limit " + requestLimit
            + ", response size limit " + responseLimit);
      }

      if (!Logger.getLogger("web.jetty").isLoggable(Level.WARNING)
        && (getDenialOfServiceSettings().getEnabled()
            || getQualityOfServiceSettings().getEnabled() 
            || getAcceptRateLimit().getEnabled() 
            || getConnectionLimit().getEnabled() 
            || getInetAccessHandler().getEnabled() 
            || getSizeLimitHandler().getEnabled()))
      {
        log.warning("Jetty DoSFilter, QoSFilter, AcceptRateLimit, ConnectionLimit, InetAccessHandler, or SizeLimitHandler protection is enabled and may prevent or limit valid web connections to this host."); 
        log.warning("Consider switching the 'web.jetty' log level to WARNING to see if any valid web connections have been interrupted and adjust settings as required.");
      }

      // Assemble the protection handler chain.
      NiagaraSecurityHandler blockTraceHandler = new NiagaraSecurityHandler();
      blockTraceHandler.setHandler(coreHandler);
      Object handlerChain = blockTraceHandler; 

      if (sizeLimitHandler != null)
      {
        sizeLimitHandler.setHandler((Handler)handlerChain);
        handlerChain = sizeLimitHandler;
      }
      if (inetAccessHandler != null)
      {
        inetAccessHandler.setHandler((Handler)handlerChain);
        handlerChain = inetAccessHandler;
      }

      // install the protection chain: inetAccessHandler, sizeLimitHandler, blockTraceHandler, then the core handlers
      final Object finalHandlerChain = handlerChain;
      AccessController.doPrivileged(
        (PrivilegedAction<Void>)() ->
        {
          jetty.setHandler((Handler)finalHandlerChain);
          return null;
        }
      );

      AccessController.doPrivileged(
        (PrivilegedAction<Void>)() ->
        {
          updateThreadPool();
          return null;
        }
      );
        
      try
      {
        AccessController.doPrivileged(
          (PrivilegedExceptionAction<Void>)() ->
          {
            jetty.start();
            return null;
          }
        );
      } // try
      catch (PrivilegedActionException e)
      {
        throw e.getException();
      }

      final String httpStarted = "HTTP port " + service.getHttpPort().getPublicServerPort();
      final String httpsStarted = "HTTPS port " + service.getHttpsPort().getPublicServerPort();
      BWebService webService = getWebService();
      if (webService.getHttpEnabled() && webService.getHttpsEnabled())
      {
        log.info("Jetty web server started on " + httpsStarted + " and " + httpStarted);
      }
      else if (webService.getHttpEnabled())
      {
        log.info("Jetty web server started on " + httpStarted);
      }
      else if (webService.getHttpsEnabled())
      {
        log.info("Jetty web server started on " + httpsStarted);
      }
      else
      {
        log.info("Jetty web server started (HTTP and HTTPS disabled)");
      }
        
      //add connector statistics spy if diagnostics enabled
      if (getDiagnosticsEnabled())
      {
        addAllJettyStatisticsSpy();
      }
      addAllJettyStructsSpy();

    } // try
    catch (BindException e)
    {
      final BWebService webService = getWebService();
      final int httpPort = webService.getHttpPort().getPublicServerPort();
      final int httpsPort = webService.getHttpsPort().getPublicServerPort();

      if (webService.getHttpEnabled() && webService.getHttpsEnabled())
      {
        throw new BindException(String.format("Failed to bind to https port [%d], http port [%d], or both", httpsPort, httpPort));
      }
      else if (webService.getHttpEnabled())
      {
        throw new BindException(String.format("Failed to bind to http port [%d]", httpPort));
      }
      else
      {
        throw new BindException(String.format("Failed to bind to https port [%d]", httpsPort));
      }
    } // catch
    catch (MultiException e)
    {
      List<Throwable> contents = e.getThrowables();  // if all are BindExceptions suppress MultiException and throw a new BindException.
      for (Throwable t : contents)
      {
        if (!(t instanceof BindException))
        {
          throw e;
        }
      }

      final BWebService webService = getWebService();
      final int httpPort = webService.getHttpPort().getPublicServerPort();
      final int httpsPort = webService.getHttpsPort().getPublicServerPort();
      throw new BindException(String.format("Failed to bind to https port [%d], http port [%d], or both", httpsPort, httpPort));
    } // catch

    trustAnchorConsumerId = CoreCryptoManager.get().registerTrustAnchorConsumer(this);
  }

  private Map<String, SecretChars> getSniAliases()
  {
    BAdditionalHttpsCerts[] additionalHttpsCerts = getWebService().getChildren(BAdditionalHttpsCerts.class);
    if (additionalHttpsCerts.length > 0)
    {
      return AccessController.doPrivileged(
        (PrivilegedAction<Map<String, SecretChars>>)() -> additionalHttpsCerts[0].getCertAliases()
      );
    }
    else
    {
      return Collections.emptyMap();
    }
  }

  private void updateAdditionalCertStatuses(KeyStore keyStore)
    throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException
  {
    BAdditionalHttpsCerts[] additionalHttpsCerts = getWebService().getChildren(BAdditionalHttpsCerts.class);
    if (additionalHttpsCerts.length > 0)
    {
      additionalHttpsCerts[0].updateSniStatus(keyStore);
    }
  }

  private static class DiagnosticBenchmarkHandler
    extends HandlerWrapper
  {
    @Override
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
      throws IOException, ServletException
    {
      final long start = DiagnosticUtil.nanoTime();
      try
      {
        super.handle(target, baseRequest, request, response);
      }
      finally
      {
        DiagnosticUtil.complete(start, "handle", baseRequest.getRequestURI());
      }
    }
  }

  private void initializeJettyStatistics()
  {
    // Adding ConnectionStatistics to jetty will
    //  wrap the connection in a bean aware endpoint.
    jetty.addBeanToAllConnectors(new ConnectionStatistics());
  }

  @Override
  public void doStopWebServer()
    throws Exception
  {
     doStopWebServer(null);
  }

  /**
   * Stop the web server.
   *
   * <p>Invalidates all sessions unless the context asks to retain them.
   *
   */
  @Override
  public void doStopWebServer(Context context)
    throws Exception
  {
    try
    {

      BBoolean retainSessions = BBoolean.FALSE;
      if (context != null)
      {
        BBoolean contextFacet = (BBoolean)context.getFacet("retainSessions");
        if (contextFacet != null)
          retainSessions = contextFacet;
      }

      if (!retainSessions.isActive())
        invalidateAllSessions();
      else 
        SessionManager.getNiagaraSessions(NiagaraWebSession.class).forEach(
          session -> ((NiagaraHttpSession)session).removeAllHttpSessions());

      removeAllJettyStatisticsSpy();
      removeAllJettyStructsSpy();

      CoreCryptoManager.get().unregisterTrustAnchorConsumer(trustAnchorConsumerId);

      try
      {
        AccessController.doPrivileged(
          (PrivilegedExceptionAction<Void>)() ->
          {
            if (jetty != null && !jetty.isStopping() && !jetty.isStopped())
            {
              if (QNX_ACCEPTOR_THREAD_GC_TIMER != null)
              {
                QNX_ACCEPTOR_THREAD_GC_TIMER.cancel();
                QNX_ACCEPTOR_THREAD_GC_TIMER = null;
              }
              // stop the selector managers before stopping jetty
              try
              {
                for (Connector connector : jetty.getConnectors())
                {
                  if (connector instanceof ServerConnector)
                  {
                    ServerConnector serverConnector = (ServerConnector) connector;
                    serverConnector.getSelectorManager().stop();
                  }
                }
              }
              catch (Exception e)
              {
                // do nothing...
              }
              try
              {
                if (jetty != null)
                {
                  jetty.stop();
                  jetty.destroy();
                  jetty = null; // hint to gc
                }
              }
              catch (Exception e)
              {
                // do nothing...
              }
            }
            return null;
          }
        );
      } // try
      catch (PrivilegedActionException e)
      {
        throw e.getException();
      }
    } // try
    finally
    {
      if (threadPool != null && !threadPool.isStopped())
      {
        if (!threadPool.isStopping())
          threadPool.stop();
        threadPool.join();
      }
    } // finally

    log.info("Jetty stopped");
  }

  /**
   * Update the web server configuration for the specified property.
   * Some settings require a server restart to take effect.
   * @param property The web server property to change.
   * @param context Context for modifying the property.
   */
  protected void doWebServiceConfigurationChanged(Property property, Context context)
  {
    // set necessary changes to request log
    if (BWebService.logFileDirectory == property)
    {
      updateLoggingConfiguration();
    }
  }

  /**
   * Determine whether the web server needs to be restarted
   * for a configuration change to take effect. Changes made with the
   * diagnostic context or to blacklisted properties do not need a restart.
   * @param p Property of configuration change.
   * @param cx Context for modifying the property.
   * @return True if the web server needs a restart.
   */
  protected boolean isRestartRequired(Property p, Context cx)
  {
    // some properties don't require restart
    return !(cx == DIAGNOSTIC_CONTEXT) && !restartBlacklist.contains(p);
  }

  /**
   * Schedule a web server restart after a two minute delay.
   */
  public void updateTrustAnchors()
  {
    scheduleRestart(BRelTime.make(120000L), true);
  }

  /**
   * Schedule a web server restart after the given delay.
   * @param delay Time until restart relative to now.
   * @param cacheSessions true if this restart should try
   * to preserve active sessions
   */
  protected synchronized void scheduleRestart(BRelTime delay, boolean cacheSessions)
  {

    // cancel a previously scheduled restart
    restartTicket.cancel();

    // don't schedule a restart if not running
    if (!isRunning())
      return;

    // schedule a restart task
    if (cacheSessions)
    {
      restartTicket = Clock.schedule(this, delay, cacheSessionsAndRestart, null);
    }
    else
    {
      restartTicket = Clock.schedule(this, delay, restart, null);
    }
  }

  /**
   * Invalidate all active sessions.
   */
  protected void invalidateAllSessions()
  {
    try
    {
      // invalidate each session
      for (NiagaraWebSession niagaraSession : SessionManager.getNiagaraSessions(NiagaraWebSession.class))
        niagaraSession.invalidate();
    }
    catch (Exception e)
    {
      SessionManager.logger.warning(() ->
        "Could not invalidate HTTP sessions. Cause is: " + e.getLocalizedMessage());
    }
  }

  ////////////////////////////////////////////////////////////////
  // Helper methods
  ////////////////////////////////////////////////////////////////

  /**
   * Add a web app handler (WebAppContext) mapped to the context path
   * for each web app.  Use the class loader from the
   * provided application module.
   */
  private void addModuleWebAppHandlers()
  {
    // create webapp handler
    DeploymentManager deployer = new DeploymentManager();
    WebAppProvider provider = new WebAppProvider();

    Arrays.stream((NModuleInfo[])Sys.getRegistry().getModules())
      .filter(NModuleInfo::isWar)
      .forEach(info ->
      {
        RuntimeProfile runtimeProfile = info.getRuntimeProfile();
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            try
            {
              NModule module = ModuleManager.instance.loadModule(info.getModuleName(), runtimeProfile);

              App app = new App(deployer, provider, module.getFile().getAbsolutePath());
              WebAppContext context = (WebAppContext)app.getContextHandler();
              context.setClassLoader(getWebAppClassLoader(module));
              context.setContextPath("/" + info.getModuleName());
              context.setAllowNullPathInfo(true);
              configureNiagaraWebApp(context);
              configureSameSite(context.getServletContext());
              contextHandlers.addHandler(context);
            }
            catch (Exception e)
            {
              log.log(Level.WARNING, "Could not load Web App for: " + info, e);
            }
            return null;
          }
        );

      });
  }

  private static final class DiagnosticBenchmarkFilter
    implements Filter
  {
    private final String name;

    private DiagnosticBenchmarkFilter(String name)
    {
      this.name = name;
    }

    @Override
    public void init(FilterConfig filterConfig)
      throws ServletException
    {

    }

    @Override
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
      throws IOException, ServletException
    {
      final long start = DiagnosticUtil.startIfLoggable("jetty.doFilter");
      try
      {
        filterChain.doFilter(servletRequest, servletResponse);
      }
      finally
      {
        DiagnosticUtil.complete(start, "jetty.doFilter", name);
      }
    }

    @Override
    public void destroy()
    {

    }
  }

  /**
   * Configure a ContextHandler to use the Niagara security:
   * use the NiagaraAuthenticator, require authenticated sessions
   * using form logins, and apply the common Niagara filters and
   * login servlets.
   *
   * @param context context
   */
  private void configureNiagaraWebApp(ServletContextHandler context)
  {
    // Error handling
    context.setErrorHandler(new WebErrorHandler());

    context.setInitParameter("org.eclipse.jetty.servlet.SessionPath", "/");
    context.setInitParameter("org.eclipse.jetty.servlet.SessionIdPathParameterName", "none");

    context.setInitParameter("org.eclipse.jetty.servlet.Default.dirAllowed", "false");

    // form authentication
    ConstraintSecurityHandler security = new ConstraintSecurityHandler();
    security.setConstraintMappings( Collections.singletonList(makeAllMapping()) );
    security.setAuthenticator(authenticator);
    security.setRealmName(defaultRealmName);
    context.setSecurityHandler(security);

    // apply diagnostic profiling filter (call this first so timing is most accurate)
    if (getDiagnosticsEnabled()) {
      context.addFilter(new FilterHolder(new DiagnosticBenchmarkFilter(context.getDisplayName())), "/*", null);
    }

    // apply any configured web profile filters
    if (profileFilterFactories != null) {
      profileFilterFactories.forEach( typeInfo -> {
        // make the profile filter
        try
        {
          BProfileFilterFactory factory = (BProfileFilterFactory)typeInfo.getInstance();
          factory.makeFilter().ifPresent(filter -> context.addFilter(new FilterHolder(filter), factory.getPathSpec(), null));
        }
        catch (Exception e)
        {
          log.log(Level.SEVERE, "Could not create profile filter from: "+typeInfo, e);
        }
      });
    }

    // apply login filter on all paths
    context.addFilter(AddSubjectFilter.class, "/*", null);
    // apply niagara filter to all paths
    context.addFilter(TridiumSecurityFilter.class, "/*", null);
    context.addFilter(LocaleFilter.class, "/*", null);
    context.addFilter(ContextFilter.class, "/*", null);
    // apply WLA filter
    context.addFilter(WebStartServletFilter.class, "/*", null);


    // apply ddos filter(if enabled) to all paths
    BJettyDoSFilter dosFilterSettings = getDenialOfServiceSettings();
    if (dosFilterSettings.getEnabled())
    {
      FilterHolder dosHolder = new FilterHolder(DoSFilter.class);
      dosHolder.setInitParameter("maxRequestsPerSec", String.valueOf(dosFilterSettings.getMaxRequestsPerSec()));
      dosHolder.setInitParameter("delayMs", String.valueOf(dosFilterSettings.getDelayMs()));
      dosHolder.setInitParameter("maxWaitMs", String.valueOf(dosFilterSettings.getMaxWaitMs()));
      dosHolder.setInitParameter("throttledRequests", String.valueOf(dosFilterSettings.getThrottledRequests()));
      dosHolder.setInitParameter("throttleMs", String.valueOf(dosFilterSettings.getThrottleMs()));
      dosHolder.setInitParameter("maxRequestMs", String.valueOf(dosFilterSettings.getMaxRequestMs()));
      dosHolder.setInitParameter("maxIdleTrackerMs", String.valueOf(dosFilterSettings.getMaxIdleTrackerMs()));
      dosHolder.setInitParameter("insertHeaders", String.valueOf(dosFilterSettings.getInsertHeaders()));
      dosHolder.setInitParameter("trackSessions", String.valueOf(dosFilterSettings.getTrackSessions()));
      dosHolder.setInitParameter("remotePort", String.valueOf(dosFilterSettings.getRemotePort()));
      dosHolder.setInitParameter("ipWhitelist", String.valueOf(dosFilterSettings.getIpWhitelist()));
      dosHolder.setInitParameter("managedAttr", String.valueOf(dosFilterSettings.getManagedAttr()));
      dosHolder.setInitParameter("tooManyCode", String.valueOf(dosFilterSettings.getTooManyCode()));

      context.addFilter(dosHolder, "/*", EnumSet.of(DispatcherType.REQUEST));
    }

    BJettyQoSFilter qosFilterSettings = getQualityOfServiceSettings();
    if (qosFilterSettings.getEnabled())
    {
      FilterHolder qosHolder = new FilterHolder(QoSFilter.class);
      qosHolder.setInitParameter("maxRequests", String.valueOf(qosFilterSettings.getMaxRequests()));
      qosHolder.setInitParameter("maxPriority", String.valueOf(qosFilterSettings.getMaxPriority()));
      qosHolder.setInitParameter("waitMs", String.valueOf(qosFilterSettings.getWaitMs()));
      qosHolder.setInitParameter("suspendMs", String.valueOf(qosFilterSettings.getSuspendMs()));
      qosHolder.setInitParameter("managedAttr", String.valueOf(qosFilterSettings.getManagedAttr()));

      context.addFilter(qosHolder, "/*", EnumSet.of(DispatcherType.REQUEST));
    }


    // register all servlets
    AccessController.doPrivileged(
      (PrivilegedAction<Object>)() ->
      {
        context.addServlet(new ServletHolder(new PreloginServlet()), "/prelogin");
        context.addServlet(new ServletHolder(new LoginServlet()), "/login");
        context.addServlet(new ServletHolder(new LoginFileServlet()), "/login/*");
        context.addServlet(new ServletHolder(new LogoutServlet()), "/logout");
        return null;
      }
    );
    context.addServlet(new ServletHolder(new WebStartServlet()), "/webstart/*");

    // Add a session handler
    context.setSessionHandler(newSessionHandler(contextSessionData));
  }


  /**
   * Returns a constraint mapping which requires form authentication
   * for every path.
   */
  private static ConstraintMapping makeAllMapping()
  {
    Constraint constraint = new Constraint();
    constraint.setName(Constraint.__FORM_AUTH);
    constraint.setAuthenticate(true);
    constraint.setRoles(new String[] { Constraint.ANY_AUTH, Constraint.ANY_ROLE });
    BWebService service = (BWebService)Sys.getService(BWebService.TYPE);
    if (service.getHttpsEnabled() && service.getHttpsOnly())
    {
      constraint.setDataConstraint(Constraint.DC_CONFIDENTIAL);  //force SSL
    }

    ConstraintMapping mapping = new ConstraintMapping();
    mapping.setConstraint(constraint);

    mapping.setPathSpec("/*");
    return mapping;
  }

  /**
   * Update the running QueuedThreadPool with any changes to
   * minThreads, maxThreads, or threadIdleTimeout.
   */
  private void updateThreadPool()
  {
    if (threadPool != null)
    {
      // add acceptors/selectors to min/max
      int connectorThreadBaseline = 0;
      for (Connector connector : jetty.getConnectors())
      {
        if (connector instanceof ServerConnector)
        {
          ServerConnector serverConnector = (ServerConnector)connector;
          connectorThreadBaseline += serverConnector.getAcceptors();
          connectorThreadBaseline += serverConnector.getSelectorManager().getSelectorCount();
        }
      }

      threadPool.setMinThreads(getMinThreads() + connectorThreadBaseline);
      threadPool.setMaxThreads(getMaxThreads() + connectorThreadBaseline);
      threadPool.setIdleTimeout((int)getThreadIdleTimeout().getMillis());

      minimumThreads = threadPool.getMinThreads();
    }
  }
  

  /**
   * Updates the logging bean with the current property settings. Most importantly,
   * the logging filename that specifies the log file directory.
   */
  private void updateLoggingConfiguration()
  {
    AccessController.doPrivileged(
      (PrivilegedAction<Void>)() ->
      {
        if (ncsaRequestLog != null)
        {
          try
          {
            ncsaRequestLog.stop();

            BNCSARequestLog options = getNCSALog();
            ncsaRequestLog.setFilename(ordToDirPath(getWebService().getLogFileDirectory()) + "/yyyy_mm_dd.request.log");
            ncsaRequestLog.setRetainDays(options.getRetainDays());
            ncsaRequestLog.setAppend(true);
            ncsaRequestLog.setExtended(options.getExtendedFormat());
            ncsaRequestLog.setLogCookies(options.getLogCookies());
            ncsaRequestLog.setLogTimeZone(options.getLogTimeZone().getId());

            // the log handler is only added at start, so restart to add it
            if (options.getEnabled() && !logHandlerSet)
            {
              scheduleRestart(BRelTime.make(1L));
            }
            if (getNCSALog().getEnabled())
            {
              ncsaRequestLog.start();
            }
          }
          catch (Exception e)
          {
            log.warning(getLexicon().getText("j.logConfigEx", new Object[] { e }));
          }
        }
        return null;
      }
    );
  }



  /**
   * Converts an Ord to a directory path and creates the directory.
   *
   * @param ord ord
   * @return the absolute path
   */
  private static String ordToDirPath(BOrd ord) throws Exception
  {
    OrdQuery[] queries = ord.parse();
    OrdQuery lastQuery = queries[queries.length - 1];
    if (lastQuery instanceof FilePath)
    {
      File dir = BFileSystem.INSTANCE.pathToLocalFile((FilePath)lastQuery);
      dir.mkdirs();
      return dir.getAbsolutePath();
    }
    else
    {
      throw new IllegalStateException("not a directory: " + ord);
    }
  }

  private static void applyServerConfig(BJettyServerConnector serverConnectorConfig, HttpConfiguration config)
  {
    if (serverConnectorConfig.getOutputBufferSize() > 0)
    {
      config.setOutputBufferSize(serverConnectorConfig.getOutputBufferSize());
    }
    if (serverConnectorConfig.getOutputAggregationSize() > 0)
    {
      config.setOutputAggregationSize(serverConnectorConfig.getOutputAggregationSize());
    }
    if (serverConnectorConfig.getHeaderCacheSize() > -1)
    {
      config.setHeaderCacheSize(serverConnectorConfig.getHeaderCacheSize());
    }
    if (serverConnectorConfig.getRequestHeaderSize() > 0)
    {
      config.setRequestHeaderSize(serverConnectorConfig.getRequestHeaderSize());
    }
    if (serverConnectorConfig.getResponseHeaderSize() > 0)
    {
      config.setResponseHeaderSize(serverConnectorConfig.getResponseHeaderSize());
    }
  }

  @Override
  public void changed(Property property, Context context)
  {
    if (!isRunning())
    {
      return;
    }

    if (minThreads == property || maxThreads == property || threadIdleTimeout == property)
    {
      post(this::updateThreadPool);
    }

    else if (NCSALog == property)
    {
      post(this::updateLoggingConfiguration);
    }

    else
    {
      super.changed(property, context);
      if (isRestartRequired(property, context))
        scheduleRestart();
    }
  }

  @Override
  public BFacets getSlotFacets(Slot slot)
  {
    if (slot.isProperty())
    {
      Property prop = slot.asProperty();
      if (prop == minThreads || prop == maxThreads)
      {
        int minThreadCount;

        if (getComponentSpace() != null && getComponentSpace().isProxyComponentSpace())
        {
          minThreadCount = FoxRpcUtil.<Integer>doSilentRpc(this, "calcMinNeededThreads")
            .orElseGet(() -> calcMinNeededThreads(null));
        }
        else
        {
          minThreadCount = calcMinNeededThreads(null);
        }

        // if this is minThreads use maxThreads value as the maximum.  If this is maxThreads, use minThreadCount as the minimum
        // (unless it is less than the default min + 2).
        if (prop == minThreads)
        {
          // create new max so we don't clobber existing facets
          return BFacets.make(minThreads.getFacets(), BFacets.make("max", getMaxThreads()));
        }

        else
        {
          // keep the max at least 2 above the default min
          int maxThreadsMin = Math.max(getMinThreads(), ((BNumber) minThreads.getDefaultValue()).getInt() + 2);
          return BFacets.make("min", Math.max(maxThreadsMin, minThreadCount));
        }
      }
    }

    return super.getSlotFacets(slot);
  }

  @NiagaraRpc(
      permissions = "r",
      transports = {
              @Transport(type = TransportType.fox),
              @Transport(type = TransportType.box)
      }
  )
  public int calcMinNeededThreads(Context cx)
  {
    return JettyThreadUtil.getBaseThreadCount(getCores(cx)) + Optional.ofNullable(jetty)
                                                      .map(JettyThreadUtil::getThreadCount)
                                                      .orElseGet(this::calcThreadsFromProperties);
  }

  @NiagaraRpc(
      permissions = "r",
      transports = {
              @Transport(type = TransportType.box),
              @Transport(type = TransportType.fox)
      }
  )
  public int getCores(Context cx)
  {
    return Runtime.getRuntime().availableProcessors();
  }

  private int calcThreadsFromProperties()
  {
    int cores;

    if (getComponentSpace() != null && getComponentSpace().isProxyComponentSpace())
    {
      cores = FoxRpcUtil.<Integer>doSilentRpc(this, "getCores")
        .orElseGet(() -> getCores(null));
    }
    else
    {
      cores = getCores(null);
    }

    return getProperties()
            .stream()
            .filter(property -> property.getType().is(BJettyServerConnector.TYPE))
            .map(property -> (BJettyServerConnector) get(property))
            .mapToInt(property -> JettyThreadUtil.calcThreads(property.getAcceptorThreads(), property.getSelectorThreads(), cores))
            .sum();
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property p, Context cx)
  {
    return getPropertyValidator(new Property[] { p }, cx);
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property[] args, Context context)
  {
    List<Property> props = Arrays.asList(args);
    if (props.stream().anyMatch(p -> p.getType().is(BJettyServerConnector.TYPE)))
    {
      return new ConnectorThreadPropertyValidator();
    }
    else if (props.contains(minThreads) || props.contains(maxThreads))
    {
      return new ThreadCountPropertyValidator();
    }
    else
    {
      return super.getPropertyValidator(args, context);
    }
  }

  private class ConnectorThreadPropertyValidator implements IPropertyValidator
  {
    @Override
    public void validateSet(Validatable validatable, Context cx)
    {
      int currentAcceptors = ((BNumber)validatable.getExistingValue("acceptorThreads")).getInt();
      int currentSelectors = ((BNumber)validatable.getExistingValue("selectorThreads")).getInt();

      int newAcceptors = Optional.ofNullable(validatable.getProposedValue("acceptorThreads"))
        .map(value -> ((BNumber)value).getInt())
        .orElse(currentAcceptors);
      int newSelectors = Optional.ofNullable(validatable.getProposedValue("selectorThreads"))
        .map(value -> ((BNumber)value).getInt())
        .orElse(currentSelectors);

      int cores = FoxRpcUtil.<Integer>doSilentRpc(BJettyWebServer.this, "getCores").orElseGet(() -> getCores(null));
      int neededThreads = JettyThreadUtil.calcThreads(newAcceptors, newSelectors, cores);
      int currentThreads = JettyThreadUtil.calcThreads(currentAcceptors, currentSelectors, cores);

      int minThreads = calcMinNeededThreads(cx);
      int newMinThreads = minThreads - currentThreads + neededThreads;
      if (newMinThreads > getMaxThreads())
      {
        throw new LocalizableRuntimeException("jetty", "jetty.notEnoughThreads", new Object[] {newMinThreads, getMaxThreads()});
      }
    }
  }

  private class ThreadCountPropertyValidator implements IPropertyValidator
  {
    @Override
    public void validateSet(Validatable validatable, Context cx)
    {
      int currentMinThreads = ((BNumber)validatable.getExistingValue(minThreads)).getInt();
      int currentMaxThreads = ((BNumber)validatable.getExistingValue(maxThreads)).getInt();

      int newMinThreads = Optional.ofNullable(validatable.getProposedValue(minThreads))
        .map(value -> ((BNumber)value).getInt())
        .orElse(currentMinThreads);
      int newMaxThreads = Optional.ofNullable(validatable.getProposedValue(maxThreads))
        .map(value -> ((BNumber)value).getInt())
        .orElse(currentMaxThreads);

      if (newMinThreads > newMaxThreads)
      {
        throw new LocalizableRuntimeException("jetty", "jetty.minThreadsMustBeSmaller", new Object[]{newMinThreads, newMaxThreads});
      }

      int minNeededThreads = calcMinNeededThreads(cx);
      if (newMaxThreads < minNeededThreads)
      {
        throw new LocalizableRuntimeException("jetty", "jetty.notEnoughThreads", new Object[] {minNeededThreads, newMaxThreads});
      }
    }
  }

  /**
   * Return an appropriate class loader for the given web application module.
   */
  private static ClassLoader getWebAppClassLoader(NModule module)
  {
    return new CompositeClassLoader(module.getClassLoader());
  }

  /**
   * Class loader that delegates to this class's loader first,
   * then to the web application module's class loader.
   */
  private static final class CompositeClassLoader
  extends ClassLoader
  {
    private CompositeClassLoader(ClassLoader clsLoader)
    {
      super(CompositeClassLoader.class.getClassLoader());
      this.clsLoader = clsLoader;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
      return clsLoader.loadClass(name);
    }

    @Override
    protected URL findResource(String name)
    {
      return clsLoader.getResource(name);
    }

    @Override
    protected Enumeration<URL> findResources(String name) throws IOException
    {
      return clsLoader.getResources(name);
    }

    private final ClassLoader clsLoader;
  }

  public BWebServlet[] getWebServlets()
  {
    synchronized (byServletName)
    {
      Collection<BWebServlet> webServlets = new ArrayList<>(byServletName.size());
      for (BINiagaraWebServlet servlet : byServletName.values())
      {
        if (servlet instanceof BWebServlet)
          webServlets.add((BWebServlet)servlet);
      }
      return webServlets.toArray(EMPTY_WEB_SERVLET_ARRAY);
    }
  }

  public BINiagaraWebServlet[] getServlets()
  {
    synchronized (byServletName)
    {
      return byServletName.values().toArray(EMPTY_SERVLET_ARRAY);
    }
  }

  protected void doRegister(BINiagaraWebServlet servlet)
  {
    // verify valid name
    String name = servlet.getServletName();
    if (!SlotPath.isValidName(name))
    {
      log.log(Level.SEVERE, Lexicon.make("web").getText("web.badServletName", new Object[] { name }));
      servlet.setValidServletName(false);
      return;
    }
    BINiagaraWebServlet registeredServlet;
    synchronized (byServletName)
    {
      registeredServlet = byServletName.putIfAbsent(name, servlet);
    }
    if (registeredServlet == null)
    {
      servlet.setValidServletName(true);
      addWebServlet(servlet);
    }
    else if (registeredServlet != servlet)
    {
      log.log(Level.SEVERE, Lexicon.make("web").getText("web.duplicateServlet",
        new Object[] { name }));
      servlet.setValidServletName(false);
    }
    // else it is just a refresh
  }

  private void addWebServlet(BINiagaraWebServlet servlet)
  {
    if (contextHandlers == null || jetty == null)
      return;

    AccessController.doPrivileged(
      (PrivilegedAction<Void>)() ->
      {
        String servletName = servlet.getServletName();
        ServletContextHandler wsHandler = new ServletContextHandler(ServletContextHandler.SESSIONS | ServletContextHandler.SECURITY);
        wsHandler.setContextPath("/" + servletName);
        wsHandler.addServlet(new ServletHolder(servlet.getHttpServlet()), "/*");
        wsHandler.setAllowNullPathInfo(true);
        configureNiagaraWebApp(wsHandler);
        byHandler.put(servlet, wsHandler);

        // if already started, call setServer + manage
        if (contextHandlers.isStarted())
        {
          wsHandler.setServer(jetty);
          contextHandlers.addManaged(wsHandler);
        }

        configureSameSite(wsHandler.getServletContext());
        contextHandlers.addHandler(wsHandler);
        return null;
      }
    );
  }

  private void configureSameSite(ContextHandler.Context context)
  {
    // ordinal 0 is none, 2 is strict, anything else is lax
    switch (getWebService().getSameSite().getOrdinal())
    {
      case 0:
        context.setAttribute("org.eclipse.jetty.cookie.sameSiteDefault", HttpCookie.SameSite.NONE);
        break;
      case 2:
        context.setAttribute("org.eclipse.jetty.cookie.sameSiteDefault", HttpCookie.SameSite.STRICT);
        break;
      default:
        context.setAttribute("org.eclipse.jetty.cookie.sameSiteDefault", HttpCookie.SameSite.LAX);
        break;
    }
  }


  protected void doUnregister(BINiagaraWebServlet servlet)
  {
    synchronized (byServletName)
    {
      byServletName.values().removeIf(ws -> ws == servlet);
    }
    if (contextHandlers != null)
    {
      Handler handler = byHandler.get(servlet);
      if (handler != null)
      {
        byHandler.remove(servlet);
        AccessController.doPrivileged(
          (PrivilegedAction<Void>)() ->
          {
            contextHandlers.removeHandler(handler);
            return null;
          }
        );
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Helpers
  ////////////////////////////////////////////////////////////////

  /**
   * Create and configure a Session Handler.
   *
   * @param contextSessionData record session attributes
   * @return a Session Handler with settings as configured
   */
  private static SessionHandler newSessionHandler(ContextSessionData contextSessionData)
  {
    NiagaraSessionHandler sessionHandler = new NiagaraSessionHandler();
    sessionHandler.setSecureRequestOnly(true);
    sessionHandler.setHttpOnly(true);

    SessionCache sessionCache = new NiagaraSessionCache(sessionHandler);
    sessionCache.setSessionDataStore(new NiagaraSessionDataStore(contextSessionData));
    sessionHandler.setSessionCache(sessionCache);

    // session cookie applies to the whole server
    SessionCookieConfig sessionCookieConfig = sessionHandler.getSessionCookieConfig();
    sessionCookieConfig.setPath("/");

    return sessionHandler;
  }

////////////////////////////////////////////////////////////////
// Spy
//
////////////////////////////////////////////////////////////////

  public void spy(SpyWriter out) throws Exception
  {
    out.w("<div>").a("spy:/stationJetty", "Station Jetty Spy").w("</div>");
    super.spy(out);
  }

  /**
   * Bind the "stationJetty" Spy.
   */
  private void addJettySpy()
  {
    if (Spy.ROOT.find(jettySpyName) == null)
    {
      Spy.ROOT.add(jettySpyName, new JettySpy());
    }
  }

  /**
   * Unbind the "stationJetty" Spy.
   */
  private static void removeJettySpy()
  {
    Spy.ROOT.remove(jettySpyName);
  }

  /**
   * Provide a Spy with detailed information about the running Jetty server.
   */
  private final class JettySpy
  extends SpyDir
  {
    public JettySpy()
    {
      add("speedTest", new SpeedTestSpy());
    }

    @Override
    public void write(SpyWriter out) throws Exception
    {
      out.startProps();

      BJettyWebServer webServer = (BJettyWebServer) Sys.getService(BJettyWebServer.TYPE);
      out.w("<div>").a("spy:/nav/localhost/station" + webServer.toPathString(), "Jetty Web Server Component").w("</div>");

      super.write(out);

      out.trTitle("Jetty", 2);

      out.prop("Version", Server.getVersion());
      out.prop("Validate certificate", validateCertificate);
      out.prop("Connection idle timeout", idleTimeout);
      Server server = jetty;
      final boolean isRunning = (server != null && server.isRunning());
      if (isRunning)
      {
        QueuedThreadPool pool = threadPool;
        if (pool != null)
        {
          pool.setDetailedDump(true);
          out.w("<tr class='spy-prop'><td class='spy-prop-name'>").w("threadPool")
                  .w("</td><td class='spy-prop-value'>").w("<pre>")
                  .safe(AccessController.doPrivileged((PrivilegedAction<String>)((ContainerLifeCycle)pool)::dump))
                  .w("</pre>").w("</td></tr>\n");
          pool.setDetailedDump(false);
        }

      }
      out.endProps();

      if (!isRunning)
      {
        out.write("Jetty is not running");
      }
    }
  }

  private static final class SpeedTestSpy
    extends Spy
  {

    @Override
    public void write(SpyWriter out)
      throws Exception
    {

      out.startProps();

      out.trTitle("Speed Test", 2);
      out.unsafe().prop("Estimated Latency", "<span id='latency' style='min-width: 100px; display: block'></span>");
      out.unsafe().prop("Download Speed", "<span id='download'></span>");
      out.unsafe().prop("Upload Speed", "<span id='upload'></span>");

      out.endProps();

      INiagaraSuperSession superSession = SessionUtil.getCurrentNiagaraSuperSession();
      if (superSession != null)
      {
        out.w("<input type='hidden' id='csrfToken' value='")
           .w(superSession.getCsrfToken())
           .w("'/>");
      }

      if (diagnosticLog.isLoggable(Level.FINE))
      {
        out.w("<script type='text/javascript'>window.speedTestResults=true;</script>");
      }
      out.w("<script type='text/javascript' src='module://web/rc/util/speedTest.js'></script>");
    }
    
  }

  private void addAllJettyStatisticsSpy()
  {
    JettySpy jettySpy = (JettySpy)Spy.ROOT.find(jettySpyName);
    if (jettySpy == null)
      return;

    for (Connector connector : jetty.getConnectors())
    {
      ConnectionStatistics stats = connector.getBean(ConnectionStatistics.class);
      String connectorName = connector.getName();
      if (connectorName == null || connectorName.isEmpty())
      {
        connectorName = connector.toString();
      }
      if (stats != null)
      {
        jettySpy.add(connectorName, new JettyStatisticsSpy(stats));
      }
      else
      {
        log.warning("Could not find stats for connector " + connectorName);
      }
    }
  }

  private void removeAllJettyStatisticsSpy()
  {
    JettySpy jettySpy = (JettySpy)Spy.ROOT.find(jettySpyName);
    if (jettySpy == null)
      return;

    for (String name : jettySpy.list())
    {
      Spy spy = jettySpy.find(name);
      if (spy instanceof JettyStatisticsSpy)
      {
        jettySpy.remove(name);
      }
    }
  }


  private static final class JettyStatisticsSpy extends Spy
  {
    private final ConnectionStatistics stats;

    private JettyStatisticsSpy(ConnectionStatistics stats)
    {
      this.stats = stats;
    }

    public void write(SpyWriter out) throws Exception
    {
      out.startProps();
      out.trTitle("Connector stats", 2);

      out.prop("state", stats.getState());
      out.prop("received bytes", stats.getReceivedBytes());
      out.prop("received bytes rate", stats.getReceivedBytesRate());
      out.prop("sent bytes", stats.getSentBytes());
      out.prop("sent bytes rate", stats.getSentBytesRate());
      out.prop("max duration (ms)", stats.getConnectionDurationMax());
      out.prop("mean duration (ms)", stats.getConnectionDurationMean());
      out.prop("stddev duration (ms)", stats.getConnectionDurationStdDev());
      out.prop("total connections", stats.getConnectionsTotal());
      out.prop("current connections", stats.getConnections());
      out.prop("max connections", stats.getConnectionsMax());
      out.prop("received messages", stats.getReceivedMessages());
      out.prop("received messages rate", stats.getReceivedMessagesRate());
      out.prop("sent messages", stats.getSentMessages());
      out.prop("sent messages rate", stats.getSentMessagesRate());

      out.endProps();
    }
  }

  private void addAllJettyStructsSpy()
  {
    JettySpy jettySpy = (JettySpy)Spy.ROOT.find(jettySpyName);
    if (jettySpy == null)
      return;

    jettySpy.add("denialOfServiceSettings", new JettyStructPropertySpy("Denial of Service Settings", getDenialOfServiceSettings()));
    jettySpy.add("qualityOfServiceSettings", new JettyStructPropertySpy("Quality Of Service Settings", getQualityOfServiceSettings()));
    jettySpy.add("connectionLimitSettings", new JettyStructPropertySpy("Connection Limit", getConnectionLimit()));
    jettySpy.add("acceptRateLimitSettings", new JettyStructPropertySpy("Accept Rate Limit", getAcceptRateLimit()));
    jettySpy.add("inetAccessHandler", new JettyStructPropertySpy("Inet Access Handler", getInetAccessHandler()));
    jettySpy.add("sizeLimitHandler", new JettyStructPropertySpy("Size Limit Handler", getSizeLimitHandler()));

  }

  private void removeAllJettyStructsSpy()
  {
    JettySpy jettySpy = (JettySpy)Spy.ROOT.find(jettySpyName);
    if (jettySpy == null)
      return;

    for (String name : jettySpy.list())
    {
      Spy spy = jettySpy.find(name);
      if (spy instanceof JettyStructPropertySpy)
      {
        jettySpy.remove(name);
      }
    }
  }

  private final class JettyStructPropertySpy extends Spy
  {
    JettyStructPropertySpy(String name, BStruct toSpy)
    {
      structToSpy = toSpy;
      this.name = name;
    }
    @Override public void write(SpyWriter out) throws Exception
    {
      out.startProps();

      out.trTitle(name, 2);
      SlotCursor<Property> c = structToSpy.getProperties();
      while (c.next())
      {
        out.prop(c.slot(), c.get());
      }
      if (structToSpy instanceof BJettyAcceptRateLimit)
      {
        AcceptRateLimit acceptRateLimit = jetty.getBean(AcceptRateLimit.class);
        if (acceptRateLimit != null)
        {
           out.prop("currentRate", acceptRateLimit.getRate());
        }
      }
      out.endProps();
    }
    String name = null;
    BStruct structToSpy = null;
  }

  ////////////////////////////////////////////////////////////////
  // Action
  ////////////////////////////////////////////////////////////////

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    if (action == cacheSessionsAndRestart)
    {
      this.post(new Invocation(this, action, argument, cx));
      return null;
    }
    else
    {
      return super.post(action, argument, cx);
    }
  }

  public final void doCacheSessionsAndRestart(Context cx) throws Exception
  {
    synchronized (restartLock)
    {
      // restart the server
      doRestart(new BasicContext(Context.NULL, BFacets.make("retainSessions", BBoolean.TRUE)));
    }
  }

  // enter/exit panic state on the https connector
  final protected void enginePanic(boolean panic)
  {
    try
    {
      if (getWebService().getEnabled() && getWebService().getWebServer() != null && ServerState.started.name().equals(getWebService().getWebServer().getServerState()))
      {
        // act only on the https connector, if one exists
        if (getWebService().getHttpsEnabled() && httpsConnector != null)
        {
          if (panic)
          {
            ignoreHttpsSelectFailure = true;
            if (httpsConnector.isRunning() && minimumThreads < threadPool.getBusyThreads())
            {
              // close existing endpoints
              for (EndPoint ep : httpsConnector.getConnectedEndPoints())
              {
                try
                {
                  IO.close(ep);
                }
                catch (Throwable e)
                {
                  // ignore
                }
              }

              // stop accepting new connections
              httpsConnector.stop();
            }
          }
          else
          {
            if (httpsConnector.isStopped())
              httpsConnector.start();
            ignoreHttpsSelectFailure = false;
          }
        }
      }
    }
    catch (Exception e)
    {
      log.log(Level.WARNING, "Failed to " + (panic ? "enter" : "exit") + " panic state", e);
    }
  }

  private static boolean ignoreHttpsSelectFailure = false;

  @Override
  public Object fw(int code, Object arg1, Object arg2, Object arg3, Object arg4)
  {
    // code 1003 toggles the engine panic state
    if (1003 == code)
      enginePanic((Boolean)arg1);
    return super.fw(code, arg1, arg2, arg3, arg4);
  }

  ////////////////////////////////////////////////////////////////
  // inner classes
  ////////////////////////////////////////////////////////////////

  private class NiagaraConnectionLimit extends ConnectionLimit
  {

    public NiagaraConnectionLimit(@Name("maxConnections") int maxConnections, @Name("server") Server server)
    {
      super(maxConnections, server);
    }

    @Override
    public void onOpened(final Connection connection)
    {
      super.onOpened(connection);

      // Track the number of open connection only if requested.
      final BJettyConnectionLimit limit = getConnectionLimit();
      if (limit.getTrackConnections())
      {
        final int connections = getConnections(); 

        // update open
        limit.setInt(BJettyConnectionLimit.currentConnections, connections, DIAGNOSTIC_CONTEXT);

        // update peak
        if (connections > limit.getPeakConnections())
        {
          limit.setInt(BJettyConnectionLimit.peakConnections, connections, DIAGNOSTIC_CONTEXT);
        }

      }
    }

    @Override
    public void onClosed(final Connection connection)
    {
      super.onClosed(connection);

      // Track the number of open connection only if requested.
      final BJettyConnectionLimit limit = getConnectionLimit();
      if (limit.getTrackConnections())
      {
        limit.setInt(BJettyConnectionLimit.currentConnections, getConnections(), DIAGNOSTIC_CONTEXT);
      }
    }

    @Override protected void limit()
    {
      super.limit();
      log.warning("Webserver maximum connection limit " + getMaxConnections() + " reached, limiting new connections");
    }

    @Override protected void unlimit()
    {
      super.unlimit();
      log.info("Webserver maximum connection limit cleared");
    }

  }

  final static Context DIAGNOSTIC_CONTEXT = new BasicContext(Context.NULL, BFacets.make("diagnostic", BBoolean.TRUE));

  private int selectorRestartCount = 0;

  private class NiagaraCustomConnector extends ServerConnector
  {
    private final Consumer<NiagaraManagedSelector> onSelectFailConsumer = new RestartSelectorTask();
    int port;
    boolean secure;

    public NiagaraCustomConnector(final Server server, final int acceptors, final int selectors, final int port, final boolean secure, final ConnectionFactory... factories)
    {
      super(server, acceptors, selectors, factories);
      this.port = port;
      this.secure = secure;
    }

    @Override
    protected SelectorManager newSelectorManager(Executor executor, Scheduler scheduler, int selectors)
    {
      return new ServerConnectorManager(executor, scheduler, selectors)
      {
        @Override protected ManagedSelector newSelector(int id)
        {
            return new NiagaraManagedSelector(this, id, port, secure, onSelectFailConsumer);
        }
      };
    }
  }

  private static class NiagaraManagedSelector extends ManagedSelector
  {
    private final Set<EndPoint> endpoints = ConcurrentHashMap.newKeySet();
    private final Consumer<NiagaraManagedSelector> onSelectFailConsumer;
    int port;
    boolean secure;

    public NiagaraManagedSelector(SelectorManager selectorManager, int id, int port, boolean secure, Consumer<NiagaraManagedSelector> onSelectFailConsumer)
    {
      super(selectorManager, id);
      this.onSelectFailConsumer = onSelectFailConsumer;
      this.port = port;
      this.secure = secure;
    }

    @Override
    protected void endPointOpened(EndPoint endPoint)
    {
      super.endPointOpened(endPoint);
      endpoints.add(endPoint);
    }

    @Override
    protected void endPointClosed(EndPoint endPoint)
    {
      super.endPointClosed(endPoint);
      endpoints.remove(endPoint);
    }

    @Override
    protected void onSelectFailed(Throwable cause)
    {
      // select failures on the https connector are ignored while in panic state

      if (ignoreHttpsSelectFailure && secure)
        return;

      if (log.isLoggable(Level.FINE))
      {
        log.fine("Selector thread '" + Thread.currentThread().getName() + "' select() failure (" + cause + "), restarting selector");
        if (log.isLoggable(Level.FINEST))
          log.log(Level.FINE, "Stack trace:", cause);
      }

      //Get rid of all the endpoints before restarting the selector
      endpoints.forEach(endpoint ->
        {
          if (endpoint.getConnection() != null)
          {
            try
            {
              IO.close(endpoint.getConnection());
            }
            catch (Throwable e)
            {
              // ignore
            }
          }

          try
          {
            IO.close(endpoint);
          }
          catch (Throwable e)
          {
            // ignore
          }
        }
      );
      endpoints.clear();

      //Make thread to restart the selector
      new Thread(() -> onSelectFailConsumer.accept(this), "OnSelectFailedTask").start();

    }
  }

  private class RestartSelectorTask implements Consumer<NiagaraManagedSelector>
  {
    @Override
    public void accept(NiagaraManagedSelector customManagedSelector)
    {
      try
      {
        //Restart the selector
        customManagedSelector.stop();
        if (log.isLoggable(Level.FINE))
          log.fine("RestartSelectorTask stopped selector for connector port " + customManagedSelector.port);
        customManagedSelector.start();
        if (log.isLoggable(Level.FINE))
          log.fine("RestartSelectorTask started selector for connector port " + customManagedSelector.port);
        selectorRestartCount++;
      }
      catch (Exception e)
      {
        log.log(Level.SEVERE, "RestartSelectorTask failed to restart the webserver selector on port " + customManagedSelector.port+", restarting webserver", e);
        getWebService().getWebServer().restart();
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Logger log = Logger.getLogger("web");

  private static final String[] GZIP_MIME_TYPES = {
    "text/plain",
    "text/html",
    "text/css",
    "text/javascript",
    "application/xml",
    "application/xhtml+xml",
    "application/rss+xml",
    "application/javascript",
    "application/x-javascript",
    "application/json"
  };

  private static final Set<Property> restartBlacklist = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
    BWebService.requireHttpsForPasswords,
    BWebService.xFrameOptions,
    BWebService.loginTemplate,
    BWebService.clientEnvironments,
    BWebService.showStackTrace,
    BWebService.appletModuleCachingType,
    BAbstractService.status,
    BAbstractService.faultCause,
    BAbstractService.enabled,
    // changing the serverState while running is bad
    BWebServer.serverState
  )));


  private volatile Server jetty;
  private volatile ContextHandlerCollection contextHandlers;
  private volatile PrivilegedQueuedThreadPool threadPool;
  private volatile int minimumThreads = 0;

  private static final String HTTP_CONNECTOR_NAME = "niagaraHttp";
  private static final String HTTPS_CONNECTOR_NAME = "niagaraHttps";
  private volatile ServerConnector httpConnector;
  private volatile ServerConnector httpsConnector;
  private ContextSessionData contextSessionData;
  private volatile NCSARequestLog ncsaRequestLog;
  private volatile Authenticator authenticator;
  private boolean logHandlerSet;
  private volatile static Collection<TypeInfo> profileFilterFactories = null;

  // web servlets
  private static final BINiagaraWebServlet[] EMPTY_SERVLET_ARRAY = new BINiagaraWebServlet[0];
  private final Map<String, BINiagaraWebServlet> byServletName = new ConcurrentHashMap<>();
  private final Map<BINiagaraWebServlet, Handler> byHandler = new ConcurrentHashMap<>();

  private static final String preloginPath = "/prelogin";
  private static final String loginPath    = "/login";
  private static final String logoutPath   = "/logout";
  private static final String webstartPath = "/webstart";

  private static final String defaultRealmName = "station";
  private static final String jettySpyName = "stationJetty";
  private static final String downloadSpyName = "downloadTest";
  private static final Logger diagnosticLog = Logger.getLogger("diagnostics.web.speedTest");

  private static final boolean validateCertificate =
    AccessController.doPrivileged((PrivilegedAction<Boolean>)() -> Boolean.getBoolean("web.validateCertificate"));

  /**
   * Idle timeout for web connections, overridable with the web.idleTimeout system property.
   */
  private static final int idleTimeout = AccessController.doPrivileged(
      (PrivilegedAction<Integer>)() -> Integer.getInteger("web.idleTimeout", 300_000));

  /**
   * Default HSTS max age of 2 years, overridable with the hstsMaxAge system property.
   */
  private static final long HSTS_MAX_AGE = AccessController.doPrivileged(
    (PrivilegedAction<Long>)() -> Long.getLong("hstsMaxAge", 2 * 365 * 24 * 60 * 60L)
  );
  

  private String trustAnchorConsumerId = null;

  private static final Object restartLock = new Object();
  private static volatile Timer QNX_ACCEPTOR_THREAD_GC_TIMER = null;

  private static class GCTimerTask extends TimerTask
  {
    @Override
    public void run()
    {
      if ((log != null) && log.isLoggable(Level.FINE))
        log.fine("Requesting GC for acceptor thread usage");

      System.gc();
    }
  }
}
