/*
 * A provisioning service that must sit under a Niagara network. started() enables the provisioning
 * mix-in types in the component space. serviceStarted() then checks the surrounding services,
 * waits for the batch job service, and registers as a Fox server connection listener so each new
 * server connection gets the provisioning channel. Startup success or failure is reported through
 * the whenServiceStarted future. Two box RPC methods report module signature status for
 * installable specs, and any change in this service's status is pushed to the platform connections
 * and provisioning station extensions under the network.
 */
package com.tridium.provisioningNiagara;

import com.tridium.box.json.BsonDecoderPlugin;
import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxSession;
import com.tridium.fox.sys.BFoxChannelRegistry;
import com.tridium.fox.sys.BFoxClientConnection;
import com.tridium.fox.sys.BFoxServerConnection;
import com.tridium.fox.sys.BFoxService;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.ModuleSignatureStatusEnum;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.BInstallableSpec;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.install.part.BModulePart;
import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.provisioningNiagara.backup.BBackupStationExt;
import com.tridium.provisioningNiagara.bootstrap.BDeviceBootstrapExt;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.license.BSupervisorLicenses;
import com.tridium.provisioningNiagara.software.BInstallableSummary;
import com.tridium.provisioningNiagara.software.BSoftwareContainer;
import com.tridium.provisioningNiagara.software.BSoftwareStationExt;
import com.tridium.provisioningNiagara.software.ProvisioningRegistry;
import com.tridium.provisioningNiagara.station.BStationPollScheduler;
import com.tridium.provisioningNiagara.station.BStationProxy;
import com.tridium.provisioningNiagara.template.BTemplateStationExt;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.fox.BFoxProxySession;
import javax.baja.license.Feature;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Property;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.units.BUnit;

/**
 *
 * Core service related to provisioning tools
 *
 */
@NiagaraType
@NiagaraProperties(
  {
    // These annotations declare the same slots that the hand-written members below define;
    // software is transient, so it is rebuilt at runtime rather than saved with the station.
    @NiagaraProperty(
      name = "software",
      type = "BSoftwareContainer",
      defaultValue = "new BSoftwareContainer()",
      flags = Flags.READONLY | Flags.TRANSIENT
    ),
    @NiagaraProperty(
      name = "licenses",
      type = "BSupervisorLicenses",
      defaultValue = "new BSupervisorLicenses()",
      flags = Flags.READONLY
    ),
    @NiagaraProperty(
      name = "pollScheduler",
      type = "BStationPollScheduler",
      defaultValue = "new BStationPollScheduler()"
    ),
    @NiagaraProperty(
      name = "deviceRebootTimeout",
      type = "int",
      defaultValue = "600",
      facets = {
        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")"),
        @Facet(name = "BFacets.MIN", value = "0"),
        @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
      }
    ),
    @NiagaraProperty(
      name = "stationShutdownTimeout",
      type = "int",
      defaultValue = "300",
      facets = {
        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")"),
        @Facet(name = "BFacets.MIN", value = "0"),
        @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
      }
    ),
    @NiagaraProperty(
      name = "connectTimeout",
      type = "int",
      defaultValue = "60000",
      facets = {
        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
        @Facet(name = "BFacets.MIN", value = "0"),
        @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
      }
    ),
    @NiagaraProperty(
      name = "socketTimeout",
      type = "int",
      defaultValue = "5000",
      facets = {
        @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
        @Facet(name = "BFacets.MIN", value = "0"),
        @Facet(name = "BFacets.MAX", value = "Integer.MAX_VALUE")
      }
    )
  }
)
public class BProvisioningNiagaraNetworkExt
  extends BAbstractService
  implements BFoxService.FoxServerConnectionListener
{

  ////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////

  /**
   * Local software metadata in the station
   *
   */
  public BSoftwareContainer getSoftware() { return (BSoftwareContainer)get(software); }
  public void setSoftware(BSoftwareContainer v) { set(software, v, null); }
  /** Slot for the {@code software} property. */
  public static final Property software = newProperty(Flags.READONLY | Flags.TRANSIENT, new BSoftwareContainer(), null);

  /**
   * Local license metadata in the station
   *
   */
  public BSupervisorLicenses getLicenses() { return (BSupervisorLicenses)get(licenses); }
  public void setLicenses(BSupervisorLicenses v) { set(licenses, v, null); }
  /** Slot for the {@code licenses} property. */
  public static final Property licenses = newProperty(Flags.READONLY, new BSupervisorLicenses(), null);

  /**
   * Service used for polling remote connections and caching status/data periodically
   *
   */
  public BStationPollScheduler getPollScheduler() { return (BStationPollScheduler)get(pollScheduler); }
  public void setPollScheduler(BStationPollScheduler v) { set(pollScheduler, v, null); }
  /** Slot for the {@code pollScheduler} property. */
  public static final Property pollScheduler = newProperty(0, new BStationPollScheduler(), null);

  /**
   * Timeout for device reboots
   *
   */
  public int getDeviceRebootTimeout() { return getInt(deviceRebootTimeout); }
  // The slot below is in seconds, with facets allowing 0 up to Integer.MAX_VALUE, built by nesting
  // BFacets.make calls; the default 600 is ten minutes.
  public void setDeviceRebootTimeout(int v) { setInt(deviceRebootTimeout, v, null); }
  /** Slot for the {@code deviceRebootTimeout} property. */
  public static final Property deviceRebootTimeout = newProperty(0, 600, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 0)), BFacets.make("max", Integer.MAX_VALUE)));

  /**
   * Timeout for stations to shut down
   *
   */
  public int getStationShutdownTimeout() { return getInt(stationShutdownTimeout); }
  // Also in seconds; the default 300 is five minutes, with the same 0 to Integer.MAX_VALUE facet
  // range.
  public void setStationShutdownTimeout(int v) { setInt(stationShutdownTimeout, v, null); }
  /** Slot for the {@code stationShutdownTimeout} property. */
  public static final Property stationShutdownTimeout = newProperty(0, 300, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 0)), BFacets.make("max", Integer.MAX_VALUE)));

  /**
   * Time to wait for connections to complete
   *
   */
  public int getConnectTimeout() { return getInt(connectTimeout); }
  // Unlike the two timeouts above, this one and socketTimeout are in milliseconds: 60000 is one
  // minute and 5000 is five seconds.
  public void setConnectTimeout(int v) { setInt(connectTimeout, v, null); }
  /** Slot for the {@code connectTimeout} property. */
  public static final Property connectTimeout = newProperty(0, 60000, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")), BFacets.make("min", 0)), BFacets.make("max", Integer.MAX_VALUE)));

  /**
   * Socket timeout
   *
   */
  public int getSocketTimeout() { return getInt(socketTimeout); }
  public void setSocketTimeout(int v) { setInt(socketTimeout, v, null); }
  /** Slot for the {@code socketTimeout} property. */
  public static final Property socketTimeout = newProperty(0, 5000, BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("millisecond")), BFacets.make("min", 0)), BFacets.make("max", Integer.MAX_VALUE)));

  ////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Must stay above the serviceTypes field, since static fields initialize in textual order and
  // that array reads TYPE.
  public static final Type TYPE = Sys.loadType(BProvisioningNiagaraNetworkExt.class);


  ////////////////////////////////////////////////////////
  // BProvisioningNiagaraNetworkExt API
  ////////////////////////////////////////////////////////

  /**
   * Parent Niagara Network
   *
   */
  public BNiagaraNetwork getNetwork()
  {
    // isParentLegal restricts the parent to BNiagaraNetwork, which is what lets this cast hold
    // once the component is mounted.
    return (BNiagaraNetwork)getParent();
  }

  /**
   * Permit only subclasses of BNiagaraNetwork
   */
  public boolean isParentLegal(BComponent parent)
  {
    return parent instanceof BNiagaraNetwork;
  }

  /**
   * {@inheritDoc}
   *
   * @param p The property that changed.
   * @param context The context of the change.
   */
  @Override
  public void changed(Property p, Context context)
  {
    // Changes made while the component is not running, such as during load, are ignored, so
    // enabled only affects status at runtime.
    if (!isRunning()) // only pay attention to running changes
      return;

    // Status depends on the enabled property
    if (p == enabled)
      updateStatus();
  }


  ////////////////////////////////////////////////////////
  // FoxServerConnectionListener implementation
  ////////////////////////////////////////////////////////

  @Override
  public void serverConnectionCreated(BFoxServerConnection connection, FoxSession session, FoxMessage remoteHello)
  {
    // Runs for every new Fox server connection once serviceStarted has registered this object as a
    // listener.
    BFoxChannelRegistry channelRegistry = connection.getChannels();

    // Check to see if the provisioning channel already exists, skip if it does.
    if (channelRegistry.getProperty(PROVISIONING_NIAGARA_CHANNEL_NAME) == null)
    {
      logger.fine("BProvisioningNiagaraNetworkExt server connection created, adding " + PROVISIONING_NIAGARA_CHANNEL_NAME + " channel to registry");
      // Each connection gets its own channel instance under the shared name that
      // getInstallableRegistry later looks up.
      channelRegistry.add(PROVISIONING_NIAGARA_CHANNEL_NAME, new BNiagaraProvisioningChannel());
    }

  }


  ////////////////////////////////////////////////////////
  // Service implementation
  ////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  @Override
  public Type[] getServiceTypes()
  {
    // The same static array is returned to every caller, so it must not be modified.
    return serviceTypes;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void started()
  {
    logger.fine("Enabling provisioning mix-ins");
    // Ticks are read before and after enabling so the FINE log below reports the elapsed
    // milliseconds.
    long startTimeMS = Clock.ticks();
    // before our guts are invoked, enable these mix-ins
    BComponentSpace space = getComponentSpace();
    // All seven mix-in types are enabled here in started(), which runs before serviceStarted(), so
    // they are available before any provisioning logic uses them.
    space.enableMixIn(BPlatformConnection.TYPE);
    space.enableMixIn(BStationProxy.TYPE);
    space.enableMixIn(BSoftwareStationExt.TYPE);
    space.enableMixIn(BBackupStationExt.TYPE);
    space.enableMixIn(BLicenseStationExt.TYPE);
    space.enableMixIn(BTemplateStationExt.TYPE);
    space.enableMixIn(BDeviceBootstrapExt.TYPE);

    // A supplier lambda is passed, so the string is only formatted when FINE logging is on.
    logger.fine(() -> String.format("Provisioning mix-ins enabled in %dms", Clock.ticks() - startTimeMS));
  }

  // Runs the startup checks once per start; everything after the batch job service check runs
  // asynchronously, so this method returns before startup has finished.
  @Override
  public void serviceStarted()
  {
    logger.fine("Initializing provisioning service");
    long startTimeMS = Clock.ticks();

    // skip if the service has already been started
    if (serviceStarted)
    {
      // A repeat call returns without touching the future, so the future keeps whatever result the
      // first call gave it.
      return;
    }
    else
    {
      // serviceStopped clears this flag, so a later restart runs the startup sequence again.
      serviceStarted = true;
    }

    // if the ProvisioningService is installed, abort startup
    try
    {
      // The lookup is only used for its exception: if the type, its module or the service is
      // absent, one of the caught exceptions is thrown and normal startup continues in the catch
      // block.
      Sys.getService( Sys.getType( "provisioning:ProvisioningService" ) );
      // ProvisioningService found
      configFail("Cannot have ProvisioningService and ProvisioningNiagaraNetworkExt on the same station");
      // On a conflict the future is still completed normally, so code waiting on it is released;
      // the fault is recorded through configFail.
      whenServiceStarted.complete(null);
      return;
    }
    // ProvisioningService not found
    catch( TypeNotFoundException | ModuleNotFoundException | ServiceNotFoundException e )
    {
      // The slot is only reported through a warning; it is left in place and nothing here reads
      // it.
      if( getProperty( "backupSchedule" ) != null )
        Logger.getLogger( "provisioningNiagara" ).warning( "ProvisioningNiagaraNetworkExt backup schedule is deprecated, and will not trigger backups" );


      try
      {
        // Presence check only, so a missing batch job service fails configuration and completes
        // the future exceptionally with that exception.
        Sys.getService( Sys.getType( "batchJob:BatchJobService" ) );
      }
      catch( ServiceNotFoundException snfe )
      {
        configFail( "ProvisioningNiagaraNetworkExt requires that a BatchJobService be installed" );
        whenServiceStarted.completeExceptionally(snfe);
        return;
      }

      // Looked up again and cast, now that its presence has been confirmed.
      final BBatchJobService batch = (BBatchJobService)Sys.getService( Sys.getType( "batchJob:BatchJobService" ) );
      // Startup continues only after the batch service's own start future settles, and
      // thenApplyAsync runs the rest on another thread.
      batch.whenServiceStarted()
        .exceptionally(t ->
         {
           // Returning null recovers the chain, so the stage below still runs afterward; by then
           // the future has already completed exceptionally, so its later complete(null) has no
           // effect.
           whenServiceStarted.completeExceptionally(t);
           configFail( "ProvisioningNiagaraNetworkExt startup FAILED: BatchJobService not started successfully" );
           Logger.getLogger( "provisioningNiagara" ).log( Level.SEVERE, "BatchJobService not started successfully", t );
           return null;
         })
        .thenApplyAsync(v ->
        {
          try
          {
            BFoxService foxService = (BFoxService)Sys.getService(BFoxService.TYPE);

            // Without a Fox service, no listener is registered and no provisioning channel is
            // added to incoming connections, but startup still continues.
            if (foxService == null)
            {
              logger.warning("Fox Service was not found. Provisioning channel server is unavailable");
            }
            else
            {
              foxService.registerServerConnectionListener(this);
            }

            // Status is recomputed now that dependencies are up; if it changed, the override below
            // cascades to the device extensions.
            updateStatus();

            // The software container starts only after this service's listener and status are in
            // place.
            getSoftware().serviceStarted();
            // The future is completed only after all setup above has succeeded.
            whenServiceStarted.complete(null);
            Logger.getLogger( "provisioningNiagara" ).log( Level.INFO, "Provisioning Network Extension Startup Complete" );
          }
          catch( Throwable t )
          {
            // Any failure in the setup marks the service as faulted and completes the future
            // exceptionally with the thrown error.
            configFail( "ProvisioningNiagaraNetworkExt startup FAILED" );
            Logger.getLogger( "provisioningNiagara" ).log( Level.SEVERE, "ProvisioningNiagaraNetworkExt startup FAILED", t );
            whenServiceStarted.completeExceptionally(t);
          }
          return null;
        });
      // Because the setup above is asynchronous, this time covers only the synchronous part of
      // startup, not its completion.
      logger.fine(() -> String.format("Provisioning service initialized in %dms", Clock.ticks() - startTimeMS));
    }

  }

  // Clears the started flag and stops listening, so new Fox connections no longer receive the
  // provisioning channel; channels already added stay on their connections.
  @Override
  public void serviceStopped()
  {
    serviceStarted = false;
    BFoxService foxService = (BFoxService)Sys.getService(BFoxService.TYPE);
    if (foxService != null)
    {
      foxService.unregisterServerConnectionListener(this);
    }
  }

  // Looked up from the license manager on every call rather than cached.
  public final Feature getLicenseFeature()
  {
    return Sys.getLicenseManager().getFeature("tridium", "provisioning");
  }

  // Declares that startup completion is signalled through the future returned by
  // whenServiceStarted.
  @Override
  public boolean completesStarted() { return true; }

  @Override
  public CompletableFuture<Void> whenServiceStarted() { return whenServiceStarted; }


  ////////////////////////////////////////////////////////
  // API
  ////////////////////////////////////////////////////////

  @NiagaraRpc(
    permissions = "R",
    transports = @Transport(type = TransportType.box)
  )
  public JSONObject getSoftwareValidationStatus(List<String> encodedSpecs, Context cx) throws Exception
  {
    // The validator is built once per instance and reused by both RPC methods.
    CertificateChainValidator certValidator = getCertValidator();
    // Each string is decoded as BSON; a decode failure is wrapped by unmarshal and aborts the
    // whole call.
    final List<BInstallableSpec> specs =
      encodedSpecs
        .stream()
        .map(encodedSpec -> unmarshal(encodedSpec, cx))
        .collect(Collectors.toList());

    final List<BModuleInstallable> failures = new ArrayList<>();
    final Map<ModuleSignatureStatusEnum, List<String>> warnings = new HashMap<>();
    // Specs that do not resolve locally, or that resolve to something other than a module
    // installable, are skipped and appear in neither result.
    for (BInstallableSpec spec : specs)
    {
      BInstallable installable = LocalInstallableRegistry.getInstance().findInstallable(spec.asDependency(), null);
      if (installable instanceof BModuleInstallable)
      {
        BModuleInstallable mInstallable = (BModuleInstallable)installable;
        BModulePart part = mInstallable.getModulePart();
        List<ModuleSignatureStatusEnum> statuses = part.getSignatureStatus(certValidator);
        // An invalid signature takes precedence: a module whose statuses include INVALID_SIGNATURE
        // counts only as a failure, whatever else is listed.
        if (statuses.contains(ModuleSignatureStatusEnum.INVALID_SIGNATURE))
        {
          failures.add(mInstallable);
        }
        else if (!statuses.contains(ModuleSignatureStatusEnum.OK))
        {
          // Reached only when neither OK nor INVALID_SIGNATURE is present; the module name is
          // added under each of its statuses, so a module with two statuses appears under both
          // keys.
          for (ModuleSignatureStatusEnum status : statuses)
          {
            warnings.computeIfAbsent(status, k -> new ArrayList<>()).add(installable.toString());
          }
        }
      }
    }

    // The result is an empty object when every resolved module is OK; otherwise it has "failures"
    // as a list of names and/or "warnings" as a map from status to names.
    final JSONObject statusInfo = new JSONObject();
    if (failures.size() > 0)
    {
      statusInfo.put("failures", failures.stream().map(f -> f.toString()).collect(Collectors.toList()));
    }
    if (warnings.size() > 0)
    {
      statusInfo.put("warnings", warnings);
    }
    return statusInfo;
  }

  // Resolves the ord to an installable summary, checks admin read on it, then returns one icon
  // string per requested spec name.
  @NiagaraRpc(
    permissions = "R",
    transports = @Transport(type = TransportType.box)
  )
  public JSONArray getInstallableSpecsIcons(String complexNavOrd, List<String> specNames, Context cx) throws Exception
  {
    CertificateChainValidator certValidator = getCertValidator();
    // The cast throws ClassCastException if the ord resolves to anything other than an installable
    // summary.
    BInstallableSummary installableSummary = (BInstallableSummary)BOrd.make(complexNavOrd).get(null, cx);
    // Permission is checked once on the summary, not on each spec inside it.
    if (!installableSummary.getPermissions(cx).hasAdminRead())
    {
      throw new PermissionException("Insufficient privileges to access the installable.");
    }

    final JSONArray specIcons = new JSONArray();
    for (String specName : specNames)
    {
      // Null means no signature-based icon has been chosen yet.
      String specIcon = null;

      BInstallableSpec spec = (BInstallableSpec)installableSummary.get(specName);
      // Any failure while resolving, such as a missing installable or one that is not a module
      // installable, leaves specIcon null so the spec's own icon is used.
      try
      {
        BInstallable installable = LocalInstallableRegistry.getInstance().findInstallable(spec.asDependency(), null);
        BModulePart part = ((BModuleInstallable)installable).getModulePart();
        List<ModuleSignatureStatusEnum> statuses = part.getSignatureStatus(certValidator);
        // OK is tested first here, so a status list holding both OK and INVALID_SIGNATURE maps to
        // the high icon, whereas getSoftwareValidationStatus checks INVALID_SIGNATURE first.
        if (statuses.contains(ModuleSignatureStatusEnum.OK))
        {
          specIcon = SECURITY_HIGH;
        }
        else if (statuses.contains(ModuleSignatureStatusEnum.INVALID_SIGNATURE))
        {
          specIcon = SECURITY_LOW;
        }
        else
        {
          // Any other status list, including an empty one, gets the medium icon.
          specIcon = SECURITY_MEDIUM;
        }
      }
      catch (Exception e)
      {
        // fall back to the spec's own icon below
      }

      if (specIcon == null)
      {
        // The spec's own icon is encoded as a string so every entry in the result has the same
        // form.
        specIcon = spec.getIcon().encodeToString();
      }

      // Each entry is a separate single-key object in request order, e.g. names ["a","b"] give
      // [{"a":icon},{"b":icon}].
      specIcons.put(
        new JSONObject()
          .put(specName, specIcon)
      );
    }

    return specIcons;
  }

  /**
   * Updates the status and, if it changed, the status of all provisioning extensions
   */
  @Override
  public void updateStatus()
  {
    // The raw status bits are compared before and after the recompute, so the network-wide cascade
    // below runs only on a real change.
    int oldStatus = this.getStatus().getBits();
    super.updateStatus();
    int newStatus = this.getStatus().getBits();
    if (oldStatus != newStatus)
    {
      updateStatusForAllProvisioningExtensions();
    }
  }

  // Walks every device under the Niagara network service and refreshes the status of each platform
  // connection and provisioning station extension.
  private void updateStatusForAllProvisioningExtensions()
  {
    BNiagaraNetwork nn = null;
    try
    {
      // The network is found through the service registry rather than through getNetwork().
      nn = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    }
    catch (ServiceNotFoundException e)
    {
      //ignore
    }
    if (nn == null)
    {
      return;
    }

    for (BDevice device : nn.getDevices())
    {
      for (BDeviceExt ext : device.getDeviceExts())
      {
        // Only these two extension kinds are refreshed; all other device extensions are left
        // alone.
        if (ext instanceof BPlatformConnection || ext instanceof BProvisioningStationExt)
        {
          try
          {
            ext.updateStatus();
          }
          catch (Throwable t)
          {
            // A failure in one extension is printed and skipped, so the remaining extensions are
            // still updated.
            t.printStackTrace();
          }
        }
      }
    }
  }

  ////////////////////////////////////////////////////////
  // Fox support
  ////////////////////////////////////////////////////////

  public static BFoxProxySession getFoxProxySession(BNiagaraStation station)
  {
    // A new proxy session is built on each call, using the station's remote host and the port,
    // foxs flag and credentials from its client connection settings.
    BFoxClientConnection clientConnection = station.getClientConnection();
    BFoxSession session =
      (BFoxSession)BFoxProxySession.make(
        station.getRemoteHost(),
        clientConnection.getPort(),
        clientConnection.getUseFoxs(),
        clientConnection.getCredentials());
    // The station's connection settings are applied first, and then the connection is set as its
    // own authentication client.
    station.configureFoxClientConnection(session.getConnection());
    session.getConnection().setAuthenticationClient(session.getConnection());

    return session;
  }

  // Builds the registry lazily over the provisioning channel of the Fox session returned by
  // getSession(); the cast fails if that session is not a BFoxSession.
  public ProvisioningRegistry getInstallableRegistry()
  {
    if (installableRegistry == null)
    {
      BFoxSession session = (BFoxSession)getSession();
      BNiagaraProvisioningChannel channel = (BNiagaraProvisioningChannel)session.getConnection()
        .getChannels().get(PROVISIONING_NIAGARA_CHANNEL_NAME, BNiagaraProvisioningChannel.TYPE);
      // Cached for the lifetime of this instance; serviceStopped does not reset it.
      installableRegistry = new ProvisioningRegistry(channel);
    }
    return installableRegistry;
  }

  @Override
  public BIcon getIcon() { return icon; }

  ////////////////////////////////////////////////////////
  // Private Methods
  ////////////////////////////////////////////////////////

  private BInstallableSpec unmarshal(String encodedSpec, Context cx)
  {
    // Wraps checked decode exceptions as RuntimeException so this method can be used inside a
    // stream map.
    try
    {
      return (BInstallableSpec)BsonDecoderPlugin.unmarshal(encodedSpec, cx);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
  }

  // Lazily builds a validator anchored in the system trust store; the crypto manager is fetched
  // inside doPrivileged so the lookup runs with this code's own permissions rather than the
  // caller's.
  private CertificateChainValidator getCertValidator()
  {
    if (certValidator == null)
    {
      certValidator = new CertificateChainValidator();
      final CoreCryptoManager mgr = AccessController.doPrivileged((PrivilegedAction<CoreCryptoManager>)() -> CoreCryptoManager.get(SecurityInitializer.getInstance().getSecurityInfoProvider()));
      ICoreTrustStore trustStore = mgr.getSystemTrustStore();
      // Trust anchors are added once, when the validator is first built.
      certValidator.addTrustAnchors(trustStore);
    }
    return certValidator;
  }

  ////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////

  private static final Type[] serviceTypes = { BProvisioningNiagaraNetworkExt.TYPE };
  private static final BIcon icon = BIcon.std("provisioning.png");

  // Filled in lazily by getInstallableRegistry.
  private ProvisioningRegistry installableRegistry = null;
  // Guards serviceStarted against running twice; it is cleared in serviceStopped.
  private boolean serviceStarted = false;
  // Created once with the instance and never replaced, so it reflects only the first startup
  // attempt.
  private CompletableFuture<Void> whenServiceStarted = new CompletableFuture<>();

  // Used both to add the channel to new connections and to look it up again, so both uses must
  // keep the same value.
  private static final String PROVISIONING_NIAGARA_CHANNEL_NAME = "niagaraProv";

  private static final Logger logger = Logger.getLogger("provisioningNiagara");

  // Null until getCertValidator first runs.
  private CertificateChainValidator certValidator;

  // The high, medium and low icon URIs returned by getInstallableSpecsIcons for OK, unrecognised
  // and invalid signature statuses.
  private static final String SECURITY_HIGH = "module://icons/x16/security-high.png";
  private static final String SECURITY_MEDIUM = "module://icons/x16/security-medium.png";
  private static final String SECURITY_LOW = "module://icons/x16/security-low.png";
}
