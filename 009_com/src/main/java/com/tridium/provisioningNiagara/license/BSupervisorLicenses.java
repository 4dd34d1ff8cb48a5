/*
 * Manages licenses and vendor certificates on a Supervisor for its Niagara network stations. Most
 * public methods pass straight through to the provisioning channel of the component's Fox
 * connection. The updateStationLicenseStatus action works in two passes over the network's
 * devices: the first caches each selected station's license and certificate summaries, then one
 * privileged block fetches updates online or from the local databases, and the second pass marks
 * each station up to date or out of date. started() uses brand properties to decide whether the
 * allowLicenseServerAccess property stays editable.
 */
package com.tridium.provisioningNiagara.license;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.license.BCertificateSummary;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.platform.license.BrandProps;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.provisioningNiagara.BNiagaraProvisioningChannel;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.sys.license.dom.CertificateDatabase;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;

import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.baja.batchJob.BValueList;
import javax.baja.driver.BDevice;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Access point to manage licenses on Supervisor.
 *
 */
@NiagaraType
@NiagaraProperty(
        name = "allowLicenseServerAccess",
        type = "boolean",
        defaultValue = "true"
)
@NiagaraAction(
        name = "updateStationLicenseStatus",
        parameterType = "BValueList",
        defaultValue = "BValueList.DEFAULT",
        flags = 4
)
public class BSupervisorLicenses
        extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "allowLicenseServerAccess"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code allowLicenseServerAccess} property.
   * @see #getAllowLicenseServerAccess
   * @see #setAllowLicenseServerAccess
   */
  public static final Property allowLicenseServerAccess = newProperty(0, true, null);
  
  /**
   * Get the {@code allowLicenseServerAccess} property.
   * @see #allowLicenseServerAccess
   */
  public boolean getAllowLicenseServerAccess() { return getBoolean(allowLicenseServerAccess); }
  
  /**
   * Set the {@code allowLicenseServerAccess} property.
   * @see #allowLicenseServerAccess
   */
  public void setAllowLicenseServerAccess(boolean v) { setBoolean(allowLicenseServerAccess, v, null); }

////////////////////////////////////////////////////////////////
// Action "updateStationLicenseStatus"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code updateStationLicenseStatus} action.
   * @see #updateStationLicenseStatus(BValueList parameter)
   */
  public static final Action updateStationLicenseStatus = newAction(4, BValueList.DEFAULT, null);
  
  /**
   * Invoke the {@code updateStationLicenseStatus} action.
   * @see #updateStationLicenseStatus
   */
  public void updateStationLicenseStatus(BValueList parameter) { invoke(updateStationLicenseStatus, parameter, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * The {@code Type} for the {@code BSupervisorLicenses}.
   * @see #TYPE
   */
  public static final Type TYPE = Sys.loadType(BSupervisorLicenses.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started() {
    // The brand property "license.onlineRequest" defaults to true when absent, which keeps the
    // slot's low flag bit cleared and leaves the current property value alone.
    if (getBrandProps().get("license.onlineRequest",true)) {
      setFlags(allowLicenseServerAccess,getFlags(allowLicenseServerAccess)&~1);
    }
    else
    {
      // When the brand disallows online requests, the low flag bit is set on the slot and the
      // property is forced to false, but only if it is currently true, so no redundant change is
      // fired.
      setFlags(allowLicenseServerAccess,getFlags(allowLicenseServerAccess)|1);
      if (getAllowLicenseServerAccess())
        setAllowLicenseServerAccess(false);
    }
  }

  /**
   * Each call looks up the channel again through getChannel(), so these only work while the
   * component is reached through a Fox session. Exceptions from the channel propagate to the
   * caller unchanged.
   */
  public VendorLicense[]  getUpdatedLicenses(BEnvLicenseSummary[] summaries)  throws Exception  { return getChannel().getUpdatedLicenses(summaries); }
  public BEnvLicenseSummary[] getLicenseSummaries(String[] hostIds) throws Exception {return getChannel().getLicenseSummaries(hostIds); }
  public BCertificateSummary[] getCertificateSummaries() throws Exception { return getChannel().getCertificateSummaries(); }
  public void importLicenseFile(BIFile file) throws Exception  { getChannel().importLicenseFile(file); }
  public String[] getLicensedHostIds() throws Exception  { return getChannel().getLicensedHostIds(); }
  public VendorLicense[] getLicenses(String hostId)  throws Exception { return getChannel().getLicenses(hostId); }
  public void exportLicenses(OutputStream out) throws Exception { getChannel().exportLicenses(out); }
  public void exportLicenses(String hostIds[], OutputStream out) throws Exception { getChannel().exportLicenses(hostIds, out); }
  public void remove(VendorLicense license) throws Exception  { getChannel().removeLicense(license); }
  public Iterator<VendorLicense> licenseIterator() throws Exception  { return getChannel().licenseIterator(); }
  public boolean add(VendorLicense license) throws Exception  { return getChannel().addLicense(license); }
  public boolean add(VendorCertificate cert) throws Exception  { return getChannel().addCertificate(cert); }

  /**
   * Takes station names rather than host ids. Stations that are not selected, or whose license
   * extension, platform connection or daemon session is unavailable, keep their previous status
   * and timestamp.
   */
  public void doUpdateStationLicenseStatus(BValueList stationNames) throws Exception
  {
    // An empty list returns before the network service is touched, so no station status changes.
    if (stationNames.size()==0) return;


    // Collecting the names into a set drops duplicate entries, so a station named twice is still
    // processed once per pass.
    Set<String> names = new HashSet();
    for(int index=0; index<stationNames.size(); ++index)  names.add(stationNames.getValue(index).toString());

    BNiagaraNetwork nn = (BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE);
    BDevice[] devices = nn.getDevices();

    // populate our outdated station entries, de-duplicte the requests wrt hostId & cert vendor
    Map<String, BEnvLicenseSummary> licenseSummaryByHostId = new HashMap();
    Map<String, Map<String,BCertificateSummary>> certInfoByHostId = new HashMap();

    Map<String, BCertificateSummary> latestCertSummaryByVendor = new HashMap();

    for (BDevice device : devices)
    {
      // Each device of the network is cast to BNiagaraStation before its name is compared.
      BNiagaraStation station = (BNiagaraStation)device;
      if (names.contains(station.getStationName()))
      {
        BLicenseStationExt ext = (BLicenseStationExt)station.getMixIn(BLicenseStationExt.TYPE);
        if (ext.isUnoperational())  continue;
        BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
        if (platformConn.isUnoperational())  continue;
        BDaemonSession daemonSession = platformConn.getDaemonSession();
        if (daemonSession==null) continue;

        // Status is set to unknown before any lookup, so if the privileged block throws, each
        // selected station is left as unknown rather than keeping a stale result.
        ext.setLicenseStatus(BLicenseStatus.unknown);
        ext.setLastUpdate(BAbsTime.now());

        // we need both license and cert summaries 'cached' in advance
        BEnvLicenseSummary licenses = ext.makeLicenseSummary();
        // Keyed by host id, so two stations on the same host produce a single summary in the
        // request, with the later station's summary winning.
        licenseSummaryByHostId.put(licenses.getHostId(), licenses);

        Map<String, BCertificateSummary> stationCertSummaryByVendor = new HashMap();

        BCertificateSummary[] certs = ext.makeCertificateSummaries();
        for (BCertificateSummary cert : certs)
        {
          String vendor = cert.getVendor();
          stationCertSummaryByVendor.put(vendor, cert);

          // keep latest certificate keyed on vendor name
          BCertificateSummary latest = latestCertSummaryByVendor.get(vendor);
          // Keeps the newest certificate per vendor across all stations; with vendor certificates
          // generated at 100 and 200 the 200 one is kept. With equal times the first one seen
          // stays.
          if (latest == null || (latest.getCertificateGenerated() < cert.getCertificateGenerated()))
            latestCertSummaryByVendor.put(vendor, cert);
        }
        // This per-host vendor map is read again in the second pass to compare each station's
        // certificates with the local certificate database.
        certInfoByHostId.put(licenses.getHostId(), stationCertSummaryByVendor);
      }
    }

    // check updates from license server or upload
    Map<String, List<VendorLicense>> licenseUpdateByHostId = new HashMap<String, List<VendorLicense>>();
    // Snapshots of the collected summaries are taken here and are what gets sent in the license
    // and certificate requests.
    BEnvLicenseSummary[] licenseSummaries = licenseSummaryByHostId.values().toArray(new BEnvLicenseSummary[0]);
    BCertificateSummary[] certSummaries = latestCertSummaryByVendor.values().toArray(new BCertificateSummary[0]);

    // The license and database calls run with this code's own privileges. A checked exception
    // thrown inside run() reaches the caller wrapped in PrivilegedActionException.
    AccessController.doPrivileged(new PrivilegedExceptionAction<Void>() {
      public Void run() throws Exception
      {
    VendorLicense[] updatedLicenses;
    // Online mode asks the portal for newer licenses; otherwise the summaries are compared against
    // the local license database.
    if (PortalLicenseUtil.requestLicensesOnline()) {
      updatedLicenses = PortalLicenseUtil.getPortalUpdates(licenseSummaries);
    }
    else {
      updatedLicenses = PortalLicenseUtil.getUpdatedLicenses(licenseSummaries,
              LicenseDatabase.LOCAL_INSTANCE);
    }
    for (VendorLicense updatedLicense : updatedLicenses)
    {
      String vendor = updatedLicense.getVendor();
      // Only offline results are stored in the local license database; portal results are just
      // grouped per host below.
      if (!PortalLicenseUtil.requestLicensesOnline())
        LicenseDatabase.LOCAL_INSTANCE.add(updatedLicense);
      // Updated licenses are grouped by host id so the second pass can find every update for a
      // station's host in one lookup.
      List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(updatedLicense.getHostId());
      if (hostLicenses==null)
      {
        hostLicenses = new ArrayList<>();
        licenseUpdateByHostId.put(updatedLicense.getHostId(), hostLicenses);
      }
      hostLicenses.add(updatedLicense);

      Map<String,BCertificateSummary> stationCertSummaryByVendor = certInfoByHostId.get(updatedLicense.getHostId());
      // A vendor that first appears through an updated license gets an empty certificate summary,
      // so the second pass still checks that vendor in the local certificate database.
      if (!stationCertSummaryByVendor.containsKey(vendor))
        stationCertSummaryByVendor.put(vendor, BCertificateSummary.makeEmpty(vendor));
      if (!latestCertSummaryByVendor.containsKey(vendor))
        latestCertSummaryByVendor.put(vendor, BCertificateSummary.makeEmpty(vendor));
    }

    // check updates to certs
    if (PortalLicenseUtil.requestLicensesOnline())
    {
           // Certificates returned by the portal are added to the local certificate database,
           // which the second pass reads. Offline, getUpdatedCertificates is given that database
           // directly and its return value is not used.
           VendorCertificate[] updatedCertificates = PortalLicenseUtil.getPortalUpdates(certSummaries);
      for (VendorCertificate updatedCert : updatedCertificates)
      {
        CertificateDatabase.LOCAL_INSTANCE.add(updatedCert);
      }
    }
    else
          PortalLicenseUtil.getUpdatedCertificates(certSummaries,
          CertificateDatabase.LOCAL_INSTANCE);
          return null;
      }
    });

    // now update all stations
    for (BDevice device : devices)
    {
      // The selection and skip checks mirror the first pass, so the same stations that were set to
      // unknown are the ones given a final status.
      BNiagaraStation station = (BNiagaraStation)device;
      if (names.contains(station.getStationName()))
      {
        BLicenseStationExt ext = (BLicenseStationExt)station.getMixIn(BLicenseStationExt.TYPE);
        if (ext.isUnoperational())  continue;
        BPlatformConnection platformConn = (BPlatformConnection)station.getMixIn(BPlatformConnection.TYPE);
        if (platformConn.isUnoperational())  continue;
        BDaemonSession daemonSession = platformConn.getDaemonSession();
        if (daemonSession==null) continue;

        // Needed below to skip licenses whose major version is 3 when the target runs Niagara 4.
        boolean isTargetNiagara4 = daemonSession.getHostProperties().isNiagara4();

        // Updates are applied to a copy, so the extension's stored summary is not changed by this
        // check.
        BEnvLicenseSummary newLicenseSummary = (BEnvLicenseSummary)ext.getLicenseSummary().newCopy();
        List<VendorLicense> hostLicenses = licenseUpdateByHostId.get(ext.getLicenseSummary().getHostId());

        // Any applicable license update makes the station out of date. For example, a host whose
        // only update is a version 3 license on a Niagara 4 target stays up to date and falls
        // through to the certificate check.
        BLicenseStatus status = BLicenseStatus.upToDate;
        if (hostLicenses!=null)
        {
          for (VendorLicense license : hostLicenses)
          {
            // skip applying version 3 licenses to Niagara 4 targets
            if ( license.getVersion().major() == 3  && isTargetNiagara4)
              continue;

            newLicenseSummary.updateVendorInfo(license);
            status = BLicenseStatus.outOfDate;
          }
        }


        // Certificates are only checked when no license update applied, since the station is
        // already out of date otherwise.
        if (status == BLicenseStatus.upToDate)
        {
          // also check if we need to udpate certificates
          Map<String,BCertificateSummary> stationCertSummaryByVendor = certInfoByHostId.get(newLicenseSummary.getHostId());

          status = AccessController.doPrivileged(new PrivilegedExceptionAction<BLicenseStatus>()
          {
            public BLicenseStatus run() throws Exception
            {
              for(Object vendorKey : stationCertSummaryByVendor.keySet())
              {
                String vendor = (String)vendorKey;
                BCertificateSummary existingSummary = stationCertSummaryByVendor.get(vendor);
                VendorCertificate cert = CertificateDatabase.LOCAL_INSTANCE.getCertificate(vendor);



                // A station is out of date as soon as the local database holds a newer certificate
                // for any of its vendors. Vendors missing from the database are ignored.
                if (cert != null && existingSummary.getCertificateGenerated() < cert.getGenerated())
                {
                  return BLicenseStatus.outOfDate;
                }
              }
              return BLicenseStatus.upToDate;
            }
          });
        }

        // Every station that passed the skip checks ends with either upToDate or outOfDate and a
        // fresh timestamp.
        ext.setLicenseStatus(status);
        ext.setLastUpdate(BAbsTime.now());

      }
    }

  }


  /**
   * Finds the channel named "niagaraProv" on the Fox connection. The session must be a
   * BFoxSession, otherwise the cast throws.
   */
  protected BNiagaraProvisioningChannel getChannel()  { return (BNiagaraProvisioningChannel)((BFoxSession)getSession()).getConnection().getChannels().get("niagaraProv", BNiagaraProvisioningChannel.TYPE); }

  /**
   * The brand properties are read lazily from the file space resolved from "file:" against this
   * component, then cached in brandProps for later calls.
   */
  protected BrandProps getBrandProps() {
    if(brandProps==null){
      brandProps=new BrandProps((BFileSpace)BOrd.make("file:").get(this));
    }
    return brandProps;
  }

//region BIcon
  @Override
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("doc.png");
//endregion

  private BrandProps brandProps=null;
}
