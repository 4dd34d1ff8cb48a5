package javax.baja.provisioningNiagara.license;

import com.tridium.crypto.core.cert.CertificateChainValidator;
import com.tridium.install.BDependency;
import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.install.InstallScenario;
import com.tridium.install.installable.BDeleteFileInstallable;
import com.tridium.install.installable.BInstallable;
import com.tridium.install.installable.LocalInstallableRegistry;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.BHostIdStatus;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.SubscriptionLicenseMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.license.BCertificateSummary;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.platform.license.BVendorLicenseSummary;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.LicenseModel;
import com.tridium.platform.license.LicenseSync;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.NiagaraNetworkJobOp;
import com.tridium.provisioningNiagara.license.BLicenseInstallable;
import com.tridium.provisioningNiagara.license.BLicenseStationExt;
import com.tridium.provisioningNiagara.license.BLicenseStatus;
import com.tridium.sys.license.dom.CertificateDatabase;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;
import com.tridium.util.ThrowableUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.BatchJobOp;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.BNetworkJobStep;
import javax.baja.batchJob.driver.BNetworkStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.file.BIFile;
import javax.baja.job.BJobState;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BUpdateLicensesJobStep collects license and certificate updates from the
 * entitlement system, the portal and the Supervisor's local license database,
 * and schedules installing those newer than the ones installed in the stations.
 */
@NiagaraType
@NiagaraProperties(
  {
    @NiagaraProperty(
      name = "changeBrand",
      type = "boolean",
      defaultValue = "false"
    ),
    @NiagaraProperty(
      name = "brandName",
      type = "String",
      defaultValue = "BString.DEFAULT"
    ),
    @NiagaraProperty(
      name = "restartRequired",
      type = "boolean",
      defaultValue = "true"
    )
  }
)
public 
class BUpdateLicensesJobStep
  extends BNetworkJobStep 
  implements ICancelHint, NiagaraNetworkJobOp.InstallListener
{

/*+ ----------- BEGIN BAJA AUTO GENERATED CODE ----------- +*/

  ////////////////////////////////////////////////////////////////
  // Property "changeBrand"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code changeBrand} property.
   * @see #getChangeBrand
   * @see #setChangeBrand
   */
  public static final Property changeBrand = newProperty(0, false ,null);
  
  /**
   * Get the {@code changeBrand} property.
   * @see #changeBrand
   */
  public boolean getChangeBrand() { return getBoolean(changeBrand); }
  
  /**
   * Set the {@code changeBrand} property.
   * @see #changeBrand
   */
  public void setChangeBrand(boolean v) { setBoolean(changeBrand, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "brandName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code brandName} property.
   * @see #getBrandName
   * @see #setBrandName
   */
  public static final Property brandName = newProperty(0, BString.DEFAULT,null);
  
  /**
   * Get the {@code brandName} property.
   * @see #brandName
   */
  public String getBrandName() { return getString(brandName); }
  
  /**
   * Set the {@code brandName} property.
   * @see #brandName
   */
  public void setBrandName(String v) { setString(brandName, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "restartRequired"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code restartRequired} property.
   * @see #getRestartRequired
   * @see #setRestartRequired
   */
  public static final Property restartRequired = newProperty(0, true ,null);
  
  /**
   * Get the {@code restartRequired} property.
   * @see #restartRequired
   */
  public boolean getRestartRequired() { return getBoolean(restartRequired); }
  
  /**
   * Set the {@code restartRequired} property.
   * @see #restartRequired
   */
  public void setRestartRequired(boolean v) { setBoolean(restartRequired, v, null); }

  //////////////////////////////////////////////////////////////// 
  // Type 
  ////////////////////////////////////////////////////////////////   
  @Override 
  public Type getType() { return TYPE; } 
  public static final Type TYPE = Sys.loadType(BUpdateLicensesJobStep.class);

/*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

  public BUpdateLicensesJobStep(boolean restart)
  {
    super();

    setRestartRequired(restart);
  }
  
  public BUpdateLicensesJobStep()
  {
    super();
  }

  @Override
  protected void doRun(BBatchJobService svc, BNetworkStepDetails details, BDeviceNetwork nw, BDevice[] devices, DeviceNetworkJobOp opIn) throws Exception
  {
    // The whole step runs inside a privileged block, so the daemon, portal and local database
    // calls are checked against this code's own permissions rather than those of whoever started
    // the job.
    AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () -> {
      doRunPrivileged(svc, details, nw, devices, opIn);
      return null;
    });
  }

  // Runs in four passes over the same devices: check each station can be updated, collect its
  // installed license and certificate summaries, gather updates from the entitlement system, the
  // portal or the local database, then schedule installables. Each pass re-reads the mixins rather
  // than carrying state, so a station that failed an earlier pass is still visited by later ones.
  protected final void doRunPrivileged(BBatchJobService svc, BNetworkStepDetails details, BDeviceNetwork nw, BDevice[] devices, DeviceNetworkJobOp opIn) throws Exception
  {
    NiagaraNetworkJobOp op = (NiagaraNetworkJobOp)opIn;
   
    Map<String, BEnvLicenseSummary> licenseSummaryByHostId = new HashMap<String,  BEnvLicenseSummary>();
    Map<String, Map<String, BCertificateSummary>> certInfoByHostId = new HashMap<String, Map<String, BCertificateSummary>>();

    // Certificate summaries to check against the portal, keyed by vendor.
    Map<String, BCertificateSummary> latestCertSummaryByVendor = new HashMap<String, BCertificateSummary>( );    
    
    // The set is kept as an attribute on the op, so every step of one job sees the same
    // bootstrapped stations. An empty set means no station is treated as bootstrapped.
    Set<BNiagaraStation> stations = getBootstrappedStationList(op);
    
    BProvisioningNiagaraNetworkExt nwExt = (BProvisioningNiagaraNetworkExt)Sys.getService(BProvisioningNiagaraNetworkExt.TYPE);
    
    // Check that each station can be updated
    for (BDevice device : devices)
    {
      // Cancellation is polled between stations and between remote calls, so a cancel takes effect
      // at the next checkpoint, not in the middle of a daemon request.
      checkCanceled();
      
      BNiagaraStation station = (BNiagaraStation)device;
      details.start("provisioningNiagara", "UpdateLicensesJobStep.getExisting", station.getDisplayName(null));

      // A bootstrapped station only gets a message here. It is not failed, and the later passes
      // still process it.
      boolean bootstrapMode = stations.contains(station);
      if (bootstrapMode)
      {
        // Skip status for stations in bootstrap mode
        details.message("provisioningNiagara", "UpdateLicensesJobStep.bootstrapMode", station.getStationName());
      }
      else
      {
        BLicenseStationExt ext = (BLicenseStationExt)station.getMixIn(BLicenseStationExt.TYPE);
        if (ext.isUnoperational())
        {
          // Stop processing this device since we can't, won't, do the update anyway
          details.endFailed("provisioningNiagara", "UpdateLicensesJobStep.licenseExtUnoperational", new String[]{station.getDisplayName(null), BFormat.getEncodedPattern(ext.getStatus())});
        }
        else
        {
          BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
          if (platformConn.isUnoperational())
          {
            // Stop processing this device since we can't, won't, do the update anyway
            details.endFailed("provisioningNiagara", "UpdateLicensesJobStep.platformConnUnoperational", new String[]{station.getDisplayName(null), BFormat.getEncodedPattern(platformConn.getStatus())});
          }
          else
          {
            // A missing daemon session marks the device failed here, but the next pass still calls
            // getDaemonSession on it without a null check, so this pass does not exclude the
            // device from later ones.
            BDaemonSession daemonSession = platformConn.getDaemonSession();
            if ( daemonSession == null )
            {
              details.endFailed("provisioningNiagara", "UpdateLicensesJobStep.platformConnUnavailable", new String[]{station.getDisplayName(null)});
            }
          }
        }
      }
    }

    // From the station responses collect the hostId, vendor,
    // and certificate info.
    for (BDevice device : devices)
    {
      checkCanceled();

      BNiagaraStation station = (BNiagaraStation)device;
      
      BLicenseStationExt ext = (BLicenseStationExt)station.getMixIn(BLicenseStationExt.TYPE);
      BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
      BDaemonSession daemonSession = platformConn.getDaemonSession();

      // Read-only hosts are never added to licenseSummaryByHostId or certInfoByHostId, so they get
      // no entitlement, portal or supervisor database updates.
      if ( daemonSession.getHostProperties().getIsLicenseReadonly() )
      {
        details.endFailed("provisioningNiagara", "UpdateLicensesJobStep.licensesReadonly", new String[]{station.getDisplayName(null)});
      }
      else
      {
        checkCanceled();
        BEnvLicenseSummary licenses = ext.makeLicenseSummary();
        // The key is the host id reported by the station's own license summary. Two stations
        // reporting the same host id share one entry, and the later one wins.
        licenseSummaryByHostId.put(licenses.getHostId(), updateVendorsFromPortal(licenses));

        // Record the latest certificate data found on this station, keyed by vendor.
        checkCanceled();
        Map<String, BCertificateSummary> stationCertSummaryByVendor  =  new HashMap<String, BCertificateSummary>( ); 
        BCertificateSummary[] certs = ext.makeCertificateSummaries();
        checkCanceled();
        // If a station reports more than one certificate for the same vendor, the last one in the
        // array is kept.
        for ( BCertificateSummary cert : certs )
        {
          String vendor = cert.getVendor();
          stationCertSummaryByVendor.put( vendor, cert );
        }
        
        certInfoByHostId.put( licenses.getHostId(), stationCertSummaryByVendor );
      }
    }

    // Query the entitlement system for license and certificate updates
    // of each host that isn't perpetual.
    Map<String, List<VendorLicense>> licenseUpdateByHostId  = new HashMap<String, List<VendorLicense>>();
    // Stays true only while neither the entitlement system nor the portal has returned a license.
    // Any such license turns off the fallback to the supervisor's local database for every host,
    // not just the one it belongs to.
    boolean checkAgainstSupervisorLicenseDb = true;

    for (BDevice device : devices)
    {
      checkCanceled();

      BNiagaraStation station = (BNiagaraStation)device;
      BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
      BDaemonSession daemonSession = platformConn.getDaemonSession();

      BHostIdStatus hostIdStatus = daemonSession.getHostProperties().getHostIdSettings().getHostIdStatus();
      checkCanceled();
      
      // Don't perform portal operations if the target host id is perpetual. 
      // It isn't configured for licensing.
      if (!hostIdStatus.isPerpetual())
      {
        // Issue an external license status request
        InputStream inputStream = daemonSession.getInputStream(new SubscriptionLicenseMessage());
        // The whole response is read into memory first, so it can be logged at FINE and then
        // parsed as a whole.
        String responseText = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8)).lines().collect(Collectors.joining("\n"));

        if (log.isLoggable(Level.FINE))
        {
          log.fine("License Update response: "+responseText);
        }

        XElem mainElem = XParser.make(new ByteArrayInputStream(responseText.getBytes(StandardCharsets.UTF_8))).parse();

        // A response can contain one or more of the following: error, license and certificate.
        XElem[] errorElems = mainElem.elems("error");
        // Error elements are only logged. Any license and certificate elements in the same
        // response are still processed.
        if (errorElems != null && errorElems.length > 0)
        {
          // If FINE is disabled, simply log the response if an error occurred.  Otherwise, gather
          // the error details.
          if (log.isLoggable(Level.FINE))
          {
            StringBuilder errorMessage = new StringBuilder();
            for (XElem errorElem : errorElems)
            {
              errorMessage.append(": ").append(errorElem.string());
            }

            log.log(Level.WARNING, "Error response from the entitlement system during license update request" + errorMessage);
          }
          else
          {
            log.log(Level.WARNING, "Error response from the entitlement system during license update request.");
          }
        }

        XElem[] licenseElems = mainElem.elems("license");
        XElem[] certElems = mainElem.elems("certificate");

        for (XElem licenseElem : licenseElems)
        {
          VendorLicense updatedLicense = VendorLicense.make("entitlement", licenseElem);

          // Add the new license from the entitlement system to the local database
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.FINE, "Adding license to local database for vendor " + updatedLicense.getVendor());
          }
          // Entitlement licenses are cached in the local database as they arrive, before any
          // installation, so they stay cached even if scheduling fails later.
          LicenseDatabase.LOCAL_INSTANCE.add(updatedLicense);

          // Add the entitlement system response to the list of licenses for a specific host. After all hosts for
          // updated licenses are collected, additional local licenses can be added from the environment DB.
          List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(updatedLicense.getHostId());
          if (hostLicenses == null)
          {
            hostLicenses = new ArrayList<VendorLicense>();
            licenseUpdateByHostId.put(updatedLicense.getHostId(), hostLicenses);
          }
          hostLicenses.add(updatedLicense);
          // Updated entitlement system license found, so local supervisor check no longer needed.
          checkAgainstSupervisorLicenseDb = false;
        }

        for (XElem certElem : certElems)
        {
          VendorCertificate updatedCert = VendorCertificate.make("entitlement", certElem);
          String vendor = updatedCert.getVendor();

          // The empty summary is a placeholder, so the vendor is included in the portal
          // certificate query further down. An existing entry for the vendor is never replaced.
          if (!latestCertSummaryByVendor.containsKey(vendor))
          {
            latestCertSummaryByVendor.put(vendor, BCertificateSummary.makeEmpty(vendor));
          }

          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.FINE, "Adding certificate to local database for vendor " + updatedCert.getVendor());
          }
          CertificateDatabase.LOCAL_INSTANCE.add(updatedCert);
        }
      }
    }

    // All portal queries depend on this setting. With it off, only entitlement results and the
    // local database are used, and the portal certificate check below is skipped as well.
    if(nwExt.getLicenses().getAllowLicenseServerAccess())
    {
      // If brand changing is active
      if (this.getChangeBrand())
      {
        // Holds the result of one portal query per version tried. It is reassigned on each
        // iteration.
        List<LicenseModel> newLicenses;

        try
        {
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.FINE, "Find branded licenses for brandId = " + this.getBrandName());
          }

          for (Map.Entry<String, BEnvLicenseSummary> entry : licenseSummaryByHostId.entrySet())
          {
            String hostId = entry.getKey();

            if (log.isLoggable(Level.FINE))
            {
              log.log(Level.FINE, "Host ID = " + hostId + " Brand ID = " + this.getBrandName());
            }

            // Check to see if the brand ID is equal to the one that is requested
            String existingLicenseBrand = entry.getValue().getBrandIdString();
            // A host already licensed under the requested brand needs no brand change. The match
            // ignores case, and the host is skipped with a message.
            if (existingLicenseBrand != null && existingLicenseBrand.equalsIgnoreCase(this.getBrandName()))
            {
              details.message("provisioningNiagara", "UpdateLicensesJobStep.brandChangeRequestFailed", new String[]{hostId, this.getBrandName()});
              if (log.isLoggable(Level.FINE))
              {
                log.fine("Existing license for host id " + hostId + " matches the requested brand");
              }
              continue;
            }

            // Get the version from all the licenses already installed
            ArrayList<Version> existingVersions = new ArrayList<>();
            // Versions come from every vendor license already on the host, so the same version can
            // be listed more than once and is then queried again.
            for (String vendor : entry.getValue().getVendors())
            {
              BVendorLicenseSummary licenseSummary = entry.getValue().getVendorInfo(vendor);
              if (licenseSummary != null)
              {
                Version licenseVersion = new Version(licenseSummary.getLicenseVersionString());
                existingVersions.add(licenseVersion);
              }
            }

            // Sort in descending order, to always check latest versions first
            existingVersions.sort(Comparator.reverseOrder());

            if (log.isLoggable(Level.FINE))
            {
              log.log(Level.FINE, "Existing versions = " + existingVersions);
            }

            boolean brandedLicenseFound = false;
            for (Version version : existingVersions)
            {
              // Get the branded licenses from portal by host IDs and version
              newLicenses = PortalLicenseUtil.getExistingLicenses(hostId, this.getBrandName(), version);

              for (LicenseModel brandedModel : newLicenses)
              {
                for (XElem licenseElem : brandedModel.getLicenseElements())
                {
                  VendorLicense brandedLicense = VendorLicense.make("portal", licenseElem);
                  // The branded license is fetched from the portal, but we need to load the file from element data
                  brandedLicense.load("portal", licenseElem);

                  // Save the branded license in the local database
                  LicenseDatabase.LOCAL_INSTANCE.add(brandedLicense);

                  Version vendorLicenseVersion = brandedLicense.getVersion();
                  String vendorLicenseBrand = brandedLicense.getBrandId();
                  if (vendorLicenseBrand != null && vendorLicenseBrand.equalsIgnoreCase(this.getBrandName()))
                  {
                    if (log.isLoggable(Level.FINE))
                    {
                      log.log(Level.FINE, "Portal license version = " + vendorLicenseVersion);
                      log.log(Level.FINE, "Portal license brand = " + vendorLicenseBrand);
                    }
                    details.message("provisioningNiagara", "UpdateLicensesJobStep.brandedLicenseFound", new String[]{hostId, vendorLicenseBrand});

                    List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(hostId);
                    if (hostLicenses == null)
                    {
                      hostLicenses = new ArrayList<>();
                      licenseUpdateByHostId.put(hostId, hostLicenses);
                    }

                    hostLicenses.add(brandedLicense);
                    checkAgainstSupervisorLicenseDb = false;
                    brandedLicenseFound = true;
                    // Only the first license with the matching brand is scheduled for the host.
                    // This break leaves the element loop, and the two flag checks below leave the
                    // model and version loops.
                    break;
                  }
                }
              }

              if (brandedLicenseFound)
              {
                // A highest version that supports branding was found 
                break;
              }
            }

            if (brandedLicenseFound)
            {
              // If the host was skipped as read-only in the collection pass, there is no entry
              // here, and the containsKey call below would throw inside this try block.
              Map<String, BCertificateSummary> stationCertSummaryByVendor = certInfoByHostId.get(hostId);

              // Make sure the vendors of the branded licenses get their certificates checked.
              // If a certificate doesn't exist in the local database or portal, it will be taken care of later

              for (VendorLicense hostLicense : licenseUpdateByHostId.get(hostId))
              {
                // Licenses already queued for the host by the entitlement pass are checked too.
                // getBrandId is not null-checked here, unlike in the loop above.
                if (hostLicense.getBrandId().equalsIgnoreCase(this.getBrandName()))
                {
                  String brandedLicenseVendor = hostLicense.getVendor();
                  if (brandedLicenseVendor == null)
                  {
                    // No vendor to look for -- Keep looking
                    continue;
                  }
                  if (!stationCertSummaryByVendor.containsKey(brandedLicenseVendor))
                  {
                    if (log.isLoggable(Level.FINE))
                    {
                      log.log(Level.FINE, "Existing certificate was not found for" + brandedLicenseVendor);
                    }
                    // Adds an empty placeholder for a vendor the station has no certificate for,
                    // so the scheduling pass still looks up that vendor's certificate in the local
                    // database.
                    stationCertSummaryByVendor.put(brandedLicenseVendor, BCertificateSummary.makeEmpty(brandedLicenseVendor));
                  }
                  if (!latestCertSummaryByVendor.containsKey(brandedLicenseVendor))
                  {
                    latestCertSummaryByVendor.put(brandedLicenseVendor, BCertificateSummary.makeEmpty(brandedLicenseVendor));
                  }
                }
              }
            }
          }
        }
        catch (Exception e)
        {
          log.log(Level.WARNING, "Exception getting license update information", e);
          details.message("provisioningNiagara", "UpdateLicensesJobStep.licenseSyncFailed", new String[]{ThrowableUtil.dumpToString(e)});
        }
      }
      else 
      {
        // Get a list of updated licenses from the portal by the host IDs of all licenses already installed on targets
        try
        {
          BEnvLicenseSummary[] licenseSummaries = licenseSummaryByHostId.values().toArray(new BEnvLicenseSummary[0]);

          // One batched portal request covers all collected hosts. A failure drops every portal
          // update, but it leaves checkAgainstSupervisorLicenseDb true, so the local database is
          // used as the fallback.
          VendorLicense[] portalLicenses = PortalLicenseUtil.getPortalUpdates(licenseSummaries);

          for (VendorLicense updatedLicense : portalLicenses)
          {
            String vendor = updatedLicense.getVendor();

            // Cache the portal contents in the local database for further license/certificate synchronization
            LicenseDatabase.LOCAL_INSTANCE.add(updatedLicense);

            // Add the portal response to the list of licenses for a specific host. After all hosts for
            // updated licenses are collected, additional local licenses can be added from the environment DB.
            List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(updatedLicense.getHostId());
            if (hostLicenses == null)
            {
              hostLicenses = new ArrayList<>();
              licenseUpdateByHostId.put(updatedLicense.getHostId(), hostLicenses);
            }

            hostLicenses.add(updatedLicense);

            // If any portal licenses exist for a station, then certificates must also be checked/installed for the same station
            Map<String, BCertificateSummary> stationCertSummaryByVendor = certInfoByHostId.get(updatedLicense.getHostId());
            if (!stationCertSummaryByVendor.containsKey(vendor))
            {
              stationCertSummaryByVendor.put(vendor, BCertificateSummary.makeEmpty(vendor));
            }
            if (!latestCertSummaryByVendor.containsKey(vendor))
            {
              latestCertSummaryByVendor.put(vendor, BCertificateSummary.makeEmpty(vendor));
            }
            // A portal update was found so local supervisor check no longer needed.
            checkAgainstSupervisorLicenseDb = false;
          }
        }
        catch (Exception e)
        {
          log.log(Level.WARNING, "Exception getting license update information", e);
          details.message("provisioningNiagara", "UpdateLicensesJobStep.licenseSyncFailed", new String[]{ThrowableUtil.dumpToString(e)});
        }
      }
    }

    // If no entitlement system or portal licenses were found, check the supervisor local database
    if (checkAgainstSupervisorLicenseDb)
    {
      for (BEnvLicenseSummary currentLicenseSummary : licenseSummaryByHostId.values())
      {
        // On a brand change, the local database is searched under the requested brand rather than
        // each host's current brand.
        String licenseBrand = getChangeBrand() ? getBrandName() : currentLicenseSummary.getBrandId();

        // An empty brand is only reported. The lookup still runs with the empty value.
        if (licenseBrand.length() == 0)
        {
          details.message("provisioningNiagara", "UpdateLicensesJobStep.emptyBrandId", currentLicenseSummary.getHostId());
        }

        List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(currentLicenseSummary.getHostId());
        VendorLicense[] supLicenses = LicenseDatabase.LOCAL_INSTANCE.getLicenses(currentLicenseSummary.getHostId(), licenseBrand);

        for (VendorLicense supLicense : supLicenses)
        {
          // Add any licenses defined in the local environment db that are newer than the installed ones.
          // Does NOT attempt to replace these if they already exist in the list of updates.
          // NOTE: Also adds licenses that aren't currently installed.
          if (supLicense.getGenerated() > currentLicenseSummary.getLicenseGenerated(supLicense.getVendor()))
          {
            if (hostLicenses == null)
            {
              hostLicenses = new ArrayList<>();
              licenseUpdateByHostId.put(currentLicenseSummary.getHostId(), hostLicenses);
            }
            if (log.isLoggable(Level.FINE))
            {
              log.log(Level.FINE, "Adding license from local database for host ID " + currentLicenseSummary.getHostId() + " and brand " + licenseBrand);
            }
            hostLicenses.add(supLicense);
          }
        }
      }
    }
    
    // Check the portal for any new certificate updates based on the remote certificate information queried above
    try
    {
      if(nwExt.getLicenses().getAllowLicenseServerAccess())
      {
        // Only vendors placed in this map by the entitlement pass, the brand search or the portal
        // pass are queried. A station's own certificates alone do not cause a portal certificate
        // check.
        BCertificateSummary[] certSummaries = latestCertSummaryByVendor.values().toArray(new BCertificateSummary[0]);
        VendorCertificate[] updatedCerts = PortalLicenseUtil.getPortalUpdates(certSummaries);
        
        // Iterate thru all the certificates collected from the portal and store them in the local database for further operation
        for ( VendorCertificate aResult : updatedCerts )
        {
          if (log.isLoggable(Level.FINE))
          {
            log.log(Level.FINE, "Adding certificate to local database for vendor " + aResult.getVendor());
          }
          // Store this certificate in the local database
          CertificateDatabase.LOCAL_INSTANCE.add( aResult );
        }
      }

    }
    catch (Exception e)
    {
      details.message("provisioningNiagara", "UpdateLicensesJobStep.certSyncFailed", new String[]{ThrowableUtil.dumpToString(e)});
    }

    checkCanceled();
    // Set up the installables for each station
    for (BDevice device : devices)
    {
      checkCanceled();
      
      BNiagaraStation station = (BNiagaraStation)device;
      BLicenseStationExt ext = (BLicenseStationExt)station.getMixIn(BLicenseStationExt.TYPE);

      // These are the same checks as in the first pass, because devices that failed there are
      // still in the array.
      if (!ext.isUnoperational())
      {
        BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
  
        if (!platformConn.isUnoperational())
        {
          BDaemonSession daemonSession = platformConn.getDaemonSession();
          if ( daemonSession != null)
          {
            boolean isTargetNiagara4 = daemonSession.getHostProperties().isNiagara4();
            BLicenseInstallable installable = null;

            // Make a copy of the station's license summary so it can be updated
            // as the licenses are scheduled for installation
            BEnvLicenseSummary newLicenseSummary = (BEnvLicenseSummary)ext.getLicenseSummary().newCopy();
            List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(ext.getLicenseSummary().getHostId());
            // Now walk through the license summary for this station and schedule installation of licenses
            if (hostLicenses != null && hostLicenses.size() > 0)
            {
              for (VendorLicense license : hostLicenses)
              {
                // Don't install Niagara 3 licenses on Niagara 4 targets
                if (license.getVersion().major() == 3 && isTargetNiagara4)
                {
                  continue;
                }
  
                // Make use of existing utility to help determine if any installable actions are
                // necessary to update the platform for remote platforms from the LicenseInfo's for
                // the vendor license and the currently installed licenses

                List<LicenseInfo> existingLicenses = ext.getExistingLicenses();
                VendorLicense[] vendorLicenseArray = {license};
                LicenseInfo[] toInstall = LicenseInfo.make(vendorLicenseArray);
                LicenseSync<LicenseInfo> sync = PortalLicenseUtil.syncLicenses(
                  ext.getLicenseSummary().getHostId(),
                  existingLicenses.toArray(new LicenseInfo[0]),
                  toInstall);

                // Delete the existing file if its name differs from the new
                // license file name only by capitalization.
                if (!this.getChangeBrand() &&
                    licenseFileCapitalChange(sync.toRemove, license))
                {
                  deleteExistingLicenseFile(sync.toRemove, details, daemonSession);
                }

                // On a brand change, remove all existing licenses
                if (this.getChangeBrand())
                {
                  // This runs once for every license queued on a brand change, so existing files
                  // can be scheduled for deletion more than once. Deletion runs at once through
                  // its own install scenario, ahead of the queued install.
                  deleteExistingLicenseFile(existingLicenses, details, daemonSession);
                }

                // Add the vendor info to the new license summary
                newLicenseSummary.updateVendorInfo(license);
                // Schedule the license
                if (installable == null)
                {
                  op.install(station, installable = new BLicenseInstallable(), this);
                }
                installable.addLicense(license);
                if(!getRestartRequired())
                {
                  // The installable is created with a flag that this clears when no restart is
                  // wanted. It is cleared again for each license, with the same result.
                  installable.clearNoRunningAppFlag();
                }

                // A brand change requires a reboot
                if (this.getChangeBrand())
                {
                  installable.setRebootFlag();
                }

                details.message("provisioningNiagara", "UpdateLicensesJobStep.scheduleLicense", new String[]{license.getLicenseName(), station.getDisplayName(null)});
              }
            }
            else
            {
              // No updated licenses found, provide a warning indicating such
              details.message("provisioningNiagara", "UpdateLicensesJobStep.noUpdatedLicenses", station.getDisplayName(null));
            }
  
            BVector newCertificateSummaries = (BVector)ext.getCertificateSummaries().newCopy();

            // For a host skipped as read-only there is no map here, so keySet() throws for that
            // station.
            Map<String, BCertificateSummary> stationCertSummaryByVendor = certInfoByHostId.get(newLicenseSummary.getHostId());

            boolean anyCertUpdates = false;
            for (String vendor : stationCertSummaryByVendor.keySet())
            {
              BCertificateSummary existingSummary = stationCertSummaryByVendor.get(vendor);
              if (existingSummary == null)
              {
                  // If no certificate summary is known for the vendor, create an empty instance
                  existingSummary = BCertificateSummary.makeEmpty(vendor);
              }

              VendorCertificate cert = CertificateDatabase.LOCAL_INSTANCE.getCertificate(vendor);
              if (cert == null)
              {
                if (existingSummary.isEmpty())
                {
                  // Vendor certificate is missing
                  details.message("provisioningNiagara", "UpdateLicensesJobStep.vendorCertMissing", new String[]{vendor, station.getDisplayName(null)});
                }
                continue;
              }

              // We may have a new certificate from the local database
              if (existingSummary.getCertificateGenerated() < cert.getGenerated())
              {
                // Store in the bookkeeping for the newCertificateSummaries
                updateCertSummaries(newCertificateSummaries, cert);
                // Schedule this certificate
                if (installable == null)
                {
                  op.install(station, installable = new BLicenseInstallable(), this);
                }
                installable.addCertificate(cert);
                details.message("provisioningNiagara", "UpdateLicensesJobStep.scheduleCert", new String[]{cert.getVendor(), station.getDisplayName(null)});
                anyCertUpdates = true;
              }
            }
            if (!anyCertUpdates)
            {
              details.message("provisioningNiagara", "UpdateLicensesJobStep.noUpdatedCerts", station.getDisplayName(null));
            }
          }
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  private Set<BNiagaraStation> getBootstrappedStationList(BatchJobOp op)
  {
    Set<BNiagaraStation> stations = (Set<BNiagaraStation>)op.getAttribute(BOOTSTRAPPED_STATIONS_KEY);
    if ( stations == null )
    {
      stations = new HashSet<BNiagaraStation>();
      op.setAttribute(BOOTSTRAPPED_STATIONS_KEY,  stations);
    }
    return stations;
  }

  // Decides from the first entry of toRemove only. Any failure while resolving file names is taken
  // as "no case change", so no file is deleted.
  private boolean licenseFileCapitalChange(List<LicenseInfo> toRemove, VendorLicense toInstall)
  {
    if (toRemove.isEmpty())
    {
      return false;
    }
    try
    {
      BIFile removeFile = toRemove.get(0).getFile();
      String removeFileName = removeFile.getFileName();
      VendorLicense[] vendorLicenseArray = {toInstall};
      LicenseInfo[] toInstallInfo = LicenseInfo.make(vendorLicenseArray);
      boolean fileMatch = removeFileName.contentEquals(toInstallInfo[0].getInstalledFileName());
      boolean capChange = TextUtil.capitalize(removeFileName).contentEquals(toInstallInfo[0].getInstalledFileName());
      return(!fileMatch && capChange);
    }
    catch (Exception e)
    {
      return(false);
    }
  }

  // Deletion runs now as a separate install scenario, not through the op. If the scenario cannot
  // commit, nothing is deleted and no error is raised.
  private void deleteExistingLicenseFile(List<LicenseInfo> toDelete, BNetworkStepDetails details, BDaemonSession daemonSession) throws Exception
  {
    if (toDelete == null || toDelete.isEmpty())
    {
      return;
    }
    List<BDeleteFileInstallable> deleteInstallables = new ArrayList<BDeleteFileInstallable>();

    for (LicenseInfo existingLicense : toDelete)
    {
      if (log.isLoggable(Level.FINE))
      {
        log.log(Level.FINE, "Deleting license " + existingLicense.file.getAbsoluteOrd().toString(null));
      }
      details.message("provisioningNiagara", "UpdateLicensesJobStep.deletingLicense", new String[]{existingLicense.file.getFileName(), existingLicense.vendorLicense.getHostId()});
      deleteInstallables.add(new BDeleteFileInstallable(existingLicense.file));
    }
    Listener listener = new Listener(details);

    InstallScenario removeLicenseScenario = new InstallScenario(
      BRemoteDaemonPlatform.make(daemonSession, null, false),
      listener,
      new String[0],
      new BDependency[]{},
      deleteInstallables.toArray(new BDeleteFileInstallable[]{}),
      LocalInstallableRegistry.getInstance(),
      CertificateChainValidator.make(new BPlatCryptoManager(daemonSession))
    ).solve();
    if (removeLicenseScenario.canCommit())
    {
      removeLicenseScenario.commit(listener, this);
    }
  }

  // The vendor name is escaped to make a valid slot name. An existing slot is overwritten, so each
  // vendor has one summary.
  private void updateCertSummaries(BVector summaries, VendorCertificate cert)
  {
    String propName = SlotPath.escape(cert.getVendor());
    Property prop = summaries.getProperty(propName);
    if (prop == null)
    {
      summaries.add(propName,  BCertificateSummary.make(cert));
    }
    else
    {
      summaries.set(prop, BCertificateSummary.make(cert));
    }
  }

  // Adds vendors the portal knows for the host but that are missing from the installed summary.
  // This changes the summary it was given and returns that same object. Only portal models with
  // more license infos than the host has vendors are examined.
  private BEnvLicenseSummary updateVendorsFromPortal(BEnvLicenseSummary licenses) throws Exception
  {
    List<LicenseModel> portalLicenses = PortalLicenseUtil.getExistingLicenses(licenses.getHostId(), licenses.getBrandId(), null);

    for (LicenseModel lic : portalLicenses)
    {
      if (lic.getLicenseInfos().size() > licenses.getVendors().length)
      {
        HashSet<String> existingVendors = new HashSet<>();
        Collections.addAll(existingVendors, licenses.getVendors());
        for (LicenseInfo licInfo : lic.getLicenseInfos())
        {
          if(!existingVendors.contains(licInfo.vendorLicense.getVendor()))
          {
            licenses.updateVendorInfo(licInfo.vendorLicense);
          }
        }
      }
    }
    return licenses;
  }

  // Only a successful install updates the extension, so on failure the station keeps its old
  // summaries and status.
  @Override
  public void installComplete(BDeviceStepDetails details, BInstallable installable, NiagaraNetworkJobOp op)
  {
    if (details.getState() == BJobState.success)
    {
      BNiagaraStation station = (BNiagaraStation)details.getDevice();
      BLicenseStationExt ext = (BLicenseStationExt)station.getMixIn(BLicenseStationExt.TYPE);

      BLicenseInstallable licInst = (BLicenseInstallable)installable;
      // Only the first license summary is used
      BEnvLicenseSummary[] licenseSummaries = licInst.getLicenseSummaries();
      if(licenseSummaries.length > 0)
      {
        ext.setLicenseSummary(licenseSummaries[0]);
      }
      ext.setCertificateSummaries(licInst.getCertificateSummaries());
      ext.setLastUpdate(BAbsTime.now());
      ext.setLicenseStatus(BLicenseStatus.upToDate);
    }
  }

  @Override 
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("doc.png");
  

  protected static final Logger log = Logger.getLogger("provisioningNiagara");

  private static final String BOOTSTRAPPED_STATIONS_KEY = "bootstrappedStations";

  private static class Listener implements DaemonSessionTaskListener
  {
    
    public Listener(BNetworkStepDetails details)
    {
      this.details = details;
    }
    @Override
    public void taskStarted(DaemonSessionTask task)
    {
      taskUpdated(task);
    }

    @Override
    public void taskUpdated(DaemonSessionTask task)
    {
      // Repeated task messages are dropped, so a message is forwarded only when its text changes.
      if (!task.getMessage().equals(lastTaskMessage))
      {
        details.message(task.getMessage());
        lastTaskMessage = task.getMessage();
      }
    }

    @Override
    public void taskFinished(DaemonSessionTask task)
    {
      taskUpdated(task);
    }

    public boolean isCancelEnabled()
    {
      return false;
    }
    
    private final BNetworkStepDetails details;
    private String lastTaskMessage = null;
  }
}
