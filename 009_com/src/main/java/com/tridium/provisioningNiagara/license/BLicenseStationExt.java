/*
 * Station agent extension that records whether a station's licenses and certificates are current.
 * It reaches the station host through the station's platform connection mixin and daemon session.
 * It reads .license and .certificate files from directories chosen by the host's perpetual status
 * and read-only-home flag, and stores the results in its properties. The poll action builds both
 * summaries, asks PortalLicenseUtil for newer licenses and certificates, then sets licenseStatus
 * and stamps lastUpdate. makeCertificateSummaries reads the stored licenseSummary, so it relies on
 * makeLicenseSummary running first, which doPoll ensures by building the license argument before
 * the certificate one.
 */
package com.tridium.provisioningNiagara.license;

import com.tridium.install.BRemoteDaemonPlatform;
import com.tridium.platform.BHostIdStatus;
import com.tridium.platform.SystemFilePaths;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.license.BCertificateSummary;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.platform.license.PortalLicenseUtil;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningStationExt;
import com.tridium.sys.license.dom.CertificateDatabase;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BVector;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Tracks a station's license and certificate status.
 */
@NiagaraType(agent = @AgentOn(types = { "niagaraDriver:NiagaraStation" }))
@NiagaraAction(name = "poll", flags = 16)
@NiagaraProperties({
  @NiagaraProperty(
    name = "lastUpdate",
    type = "BAbsTime",
    defaultValue = "BAbsTime.NULL",
    flags = 1
  ),
  @NiagaraProperty(
    name = "licenseStatus",
    type = "BLicenseStatus",
    defaultValue = "BLicenseStatus.unknown",
    flags = 1
  ),
  @NiagaraProperty(
    name = "licenseSummary",
    type = "BEnvLicenseSummary",
    defaultValue = "new BEnvLicenseSummary()",
    flags = 1
  ),
  @NiagaraProperty(
    name = "certificateSummaries",
    type = "BVector",
    defaultValue = "new BVector()",
    flags = 1
  )
})
public class BLicenseStationExt
  extends BProvisioningStationExt
{

/*+ ------------------------------------------------------------
    BEGIN BLicenseStationExt fields
   ------------------------------------------------------------ */

  /* @ BLicenseStationExt.lastUpdate.aux @ */
  /** Slot for the lastUpdate property. */
  public static final Property lastUpdate = newProperty(1, BAbsTime.NULL, null);
  
  /** Gets the lastUpdate property value. */
  public BAbsTime getLastUpdate() { return (BAbsTime)get(lastUpdate); }
  
  /** Sets the lastUpdate property value. */
  public void setLastUpdate(BAbsTime v) { set(lastUpdate, v, null); }

  /* @ BLicenseStationExt.licenseStatus.aux @ */
  /** Slot for the licenseStatus property. */
  public static final Property licenseStatus = newProperty(1, BLicenseStatus.unknown, null);
  
  /** Gets the licenseStatus property value. */
  public BLicenseStatus getLicenseStatus() { return (BLicenseStatus)get(licenseStatus); }
  
  /** Sets the licenseStatus property value. */
  public void setLicenseStatus(BLicenseStatus v) { set(licenseStatus, v, null); }

  /* @ BLicenseStationExt.licenseSummary.aux @ */
  /** Slot for the licenseSummary property. */
  public static final Property licenseSummary = newProperty(1, new BEnvLicenseSummary(), null);
  
  /** Gets the licenseSummary property value. */
  public BEnvLicenseSummary getLicenseSummary() { return (BEnvLicenseSummary)get(licenseSummary); }
  
  /** Sets the licenseSummary property value. */
  public void setLicenseSummary(BEnvLicenseSummary v) { set(licenseSummary, v, null); }

  /* @ BLicenseStationExt.certificateSummaries.aux @ */
  /** Slot for the certificateSummaries property. */
  public static final Property certificateSummaries = newProperty(1, new BVector(), null);
  
  /** Gets the certificateSummaries property value. */
  public BVector getCertificateSummaries() { return (BVector)get(certificateSummaries); }
  
  /** Sets the certificateSummaries property value. */
  public void setCertificateSummaries(BVector v) { set(certificateSummaries, v, null); }

  /* @ BLicenseStationExt.poll.aux @ */
  /** Slot for the poll action. */
  public static final Action poll = newAction(16, null);
  
  /** Invoke the poll action. */
  public void poll() { invoke(poll, null, null); }

/*+ ------------------------------------------------------------
    END BLicenseStationExt fields
   ------------------------------------------------------------ */

/*- class BLicenseStationExt -*/
/*+ class BLicenseStationExt +*/
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLicenseStationExt.class);

  // The display name comes from the "LicenseStationExt" lexicon key of this type's module,
  // localized for the given context.
  public String getDisplayNameInParent(Context cx)
  {
    return Lexicon.make(TYPE.getModule(), cx).getText("LicenseStationExt");
  }

  // If the extension is unoperational, this returns before the try block, so neither licenseStatus
  // nor lastUpdate changes.
  public void doPoll()
    throws Exception
  {
    if (isUnoperational())
    {
      return;
    }

    try
    {
      // The remote reads and portal lookups run inside a privileged block. Checked exceptions from
      // run() arrive wrapped in PrivilegedActionException, and the catch below handles them like
      // any other exception.
      AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
        {
          @Override
          public Void run()
            throws Exception
          {
            // makeLicenseSummary also adds each station license to LicenseDatabase.LOCAL_INSTANCE
            // and stores the licenseSummary property. Both matter here: the same database is
            // passed in, and makeCertificateSummaries reads that property next.
            VendorLicense[] lics = PortalLicenseUtil.getUpdatedLicenses(
              new BEnvLicenseSummary[] {makeLicenseSummary()}, LicenseDatabase.LOCAL_INSTANCE);
            VendorCertificate[] certs = PortalLicenseUtil.getUpdatedCertificates(
              makeCertificateSummaries(), CertificateDatabase.LOCAL_INSTANCE);
    
            // Only when both arrays are empty is the station up to date. For example, zero newer
            // licenses but one newer certificate gives outOfDate.
            if (lics.length == 0 && certs.length == 0)
            {
              setLicenseStatus(BLicenseStatus.upToDate);
            }
            else
            {
              setLicenseStatus(BLicenseStatus.outOfDate);
            }
            return null;
          }
        });
    }
    catch (Exception e)
    {
      // Any failure, including a guard exception from the summary methods, resets the status to
      // unknown before the exception is handed to processException.
      setLicenseStatus(BLicenseStatus.unknown);
      processException(e);
    }
    finally
    {
      // Runs on success and on failure, so lastUpdate records the last attempt, not the last
      // successful check.
      setLastUpdate(BAbsTime.now());
    }
  }

  /**
   * Returns a list wrapping all license files on the station.
   */
  public List<LicenseInfo> getExistingLicenses()
    throws Exception
  {
    // Three guards run in order: the extension status, the platform connection status, then
    // session availability. Each throws BajaRuntimeException naming the station.
    if (isUnoperational())
    {
      throw new BajaRuntimeException("License ext for "
        + getNiagaraStation().getDisplayName(null) + " status is " + getStatus());
    }

    BPlatformConnection platformConn
      = (BPlatformConnection) getNiagaraStation().getMixIn(BPlatformConnection.TYPE);
    if (platformConn.isUnoperational())
    {
      throw new BajaRuntimeException("Platform connection for "
        + getNiagaraStation().getDisplayName(null) + " status is "
        + platformConn.getStatus());
    }

    BDaemonSession daemonSession = platformConn.getDaemonSession();
    if (daemonSession == null)
    {
      throw new BajaRuntimeException("Platform connection for "
        + getNiagaraStation().getDisplayName(null) + " is unavailable");
    }

    BRemoteDaemonPlatform platform;
    // The remote platform wrapper is built only so checkSession can validate the session before
    // host properties are read; its exceptions pass to the caller.
    platform = BRemoteDaemonPlatform.make(daemonSession, null, false);

    platform.checkSession(null);
    // Perpetual status and the read-only-home flag together choose which licenses directory is
    // read.
    BHostIdStatus hostIdStatus = daemonSession.getHostProperties().getHostIdSettings().getHostIdStatus();

    boolean isNiagaraHomeReadonly = daemonSession.getHostProperties().getIsNiagaraHomeReadonly();

    // get licenses directory
    final BDirectory dir
      = (BDirectory) daemonSession.getFileSpace().findFile(
        SystemFilePaths.getLicensesDirPath(daemonSession.getFileSpace(), hostIdStatus.isPerpetual(), isNiagaraHomeReadonly));
    // A missing licenses directory yields an empty list rather than an exception.
    if (dir != null)
    {
      return AccessController.doPrivileged(new PrivilegedExceptionAction<List<LicenseInfo>>()
        {
          @Override
          public List<LicenseInfo> run()
            throws Exception
          {
            List<LicenseInfo> licenses = new ArrayList<LicenseInfo>();
            for (BIFile file : dir.listFiles())
            {
              // Only files whose extension is exactly "license" are wrapped; the comparison is
              // case-sensitive, and any other file is ignored.
              if ("license".equals(file.getExtension()))
              {
                licenses.add(new LicenseInfo(file));
              }
            }
            return licenses;
          }
        });
    }

    return new ArrayList<LicenseInfo>();
  }

  /**
   * Connect to the station and generate a license summary for all
   * of the licenses present on the station.
   */
  public BEnvLicenseSummary makeLicenseSummary()
    throws Exception
  {
    // Same three guards as getExistingLicenses, with the same messages.
    if (isUnoperational())
    {
      throw new BajaRuntimeException("License ext for "
        + getNiagaraStation().getDisplayName(null) + " status is " + getStatus());
    }

    BPlatformConnection platformConn
      = (BPlatformConnection) getNiagaraStation().getMixIn(BPlatformConnection.TYPE);
    if (platformConn.isUnoperational())
    {
      throw new BajaRuntimeException("Platform connection for "
        + getNiagaraStation().getDisplayName(null) + " status is "
        + platformConn.getStatus());
    }

    BDaemonSession daemonSession = platformConn.getDaemonSession();
    if (daemonSession == null)
    {
      throw new BajaRuntimeException("Platform connection for "
        + getNiagaraStation().getDisplayName(null) + " is unavailable");
    }

    BRemoteDaemonPlatform platform;
    platform = BRemoteDaemonPlatform.make(daemonSession, null, false);

    platform.checkSession(null);

    // The brand name stays null when the platform reports a null brand part.
    String brandName = platform.getBrandPart().isNull() ?
      null : platform.getBrandPart().getPartName();
    // The summary starts with the host ID and brand, and gets vendor details from each license
    // parsed below.
    final BEnvLicenseSummary summary = new BEnvLicenseSummary(platform.getHostId(), brandName);

    BHostIdStatus hostIdStatus = daemonSession.getHostProperties().getHostIdSettings().getHostIdStatus();

    boolean isNiagaraHomeReadonly = daemonSession.getHostProperties().getIsNiagaraHomeReadonly();
    // get licenses directory
    final BDirectory dir
      = (BDirectory) daemonSession.getFileSpace().findFile(
        SystemFilePaths.getLicensesDirPath(daemonSession.getFileSpace(), hostIdStatus.isPerpetual(), isNiagaraHomeReadonly));
    if (dir != null)
    {
      AccessController.doPrivileged(new PrivilegedExceptionAction<Void>()
        {
          @Override
          public Void run()
            throws Exception
          {
            for (BIFile file : dir.listFiles())
            {
              if ("license".equals(file.getExtension()))
              {
                // Each file is parsed separately, so an invalid license is logged at SEVERE and
                // skipped while the remaining files are still counted.
                try
                {
                  VendorLicense license = VendorLicense.make(file);
                  // Parsed licenses are added to the shared local license database, which doPoll
                  // later passes to PortalLicenseUtil.
                  LicenseDatabase.LOCAL_INSTANCE.add(license);
                  summary.updateVendorInfo(license);
                }
                catch (Exception e)
                {
                  LOGGER.severe("Invalid license file - " + file + " for station "
                    + getNiagaraStation().getDisplayName(null));
                }
              }
            }
            return null;
          }
        });
    }
    // The summary is stored even when the directory is missing; in that case it holds only the
    // host ID and brand, with no vendors.
    setLicenseSummary(summary);
    return summary;
  }

  /**
   * Get certificate summaries for the station's local certificates.
   * If at least one vendor license from a vendor is installed on the
   * station, and no matching certificate, include a corresponding empty
   * summary in the returned array, and add it to the vector property.
   */
  public BCertificateSummary[] makeCertificateSummaries()
    throws Exception
  {
    // Same three guards as the other methods; it does not call checkSession on a remote platform
    // wrapper.
    if (isUnoperational())
    {
      throw new BajaRuntimeException("License ext for "
        + getNiagaraStation().getDisplayName(null) + " status is " + getStatus());
    }

    BPlatformConnection platformConn
      = (BPlatformConnection) getNiagaraStation().getMixIn(BPlatformConnection.TYPE);
    if (platformConn.isUnoperational())
    {
      throw new BajaRuntimeException("Platform connection for "
        + getNiagaraStation().getDisplayName(null) + " status is "
        + platformConn.getStatus());
    }

    BDaemonSession daemonSession = platformConn.getDaemonSession();
    if (daemonSession == null)
    {
      throw new BajaRuntimeException("Platform connection for "
        + getNiagaraStation().getDisplayName(null) + " is unavailable");
    }

    BHostIdStatus hostIdStatus = daemonSession.getHostProperties().getHostIdSettings().getHostIdStatus();
    boolean isNiagaraHomeReadonly = daemonSession.getHostProperties().getIsNiagaraHomeReadonly();
    // get local certificates
    BDirectory dir = (BDirectory) daemonSession.getFileSpace().findFile(
      SystemFilePaths.getCertificatesDirPath(daemonSession.getFileSpace(), hostIdStatus.isPerpetual(), isNiagaraHomeReadonly));
    List<BCertificateSummary> certSummaries = new ArrayList<BCertificateSummary>();
    // The vector is emptied before scanning so entries from an earlier call do not survive. A
    // later exception leaves it only partly refilled.
    getCertificateSummaries().removeAll();
    if (dir != null)
    {
      for (BIFile file : dir.listFiles())
      {
        if ("certificate".equals(file.getExtension()))
        {
          try
          {
            BCertificateSummary certSummary = BCertificateSummary.make(file);
            certSummaries.add(certSummary);
            // Entries are keyed by the SlotPath-escaped vendor name, which the vendor loop below
            // uses to see which vendors already have a certificate.
            getCertificateSummaries().add(SlotPath.escape(certSummary.getVendor()), certSummary);
          }
          catch (Exception e)
          {
            // An unreadable certificate is logged and skipped; if that vendor has licenses, it
            // then gets an empty summary below.
            LOGGER.severe("Invalid certificate file - " + file + " for station "
              + getNiagaraStation().getDisplayName(null));
          }
        }
      }
    }

    // Add empty summaries for all relevant vendors not already accounted for
    for (String vendor : getLicenseSummary().getVendors())
    {
      // For example, with licenses from vendors A and B and only A's certificate present, the
      // result holds A's real summary plus an empty summary for B, and both are added to the
      // vector.
      String propName = SlotPath.escape(vendor);
      Property p = getCertificateSummaries().getProperty(propName);
      // A null property means no certificate slot exists yet under this vendor's escaped name.
      if (p == null)
      {
        BCertificateSummary certSummary = BCertificateSummary.makeEmpty(vendor);
        certSummaries.add(certSummary);
        getCertificateSummaries().add(propName, certSummary);
      }
    }
    // Make an array of all summaries
    return certSummaries.toArray(new BCertificateSummary[0]);
  }

  /**
   * Replaces the certificate summaries vector with copies of the given summaries.
   */
  public void setCertificateSummaries(BCertificateSummary[] summaries)
  {
    // Existing entries are removed first. Slot names use the escaped vendor name, as in
    // makeCertificateSummaries, and newCopy results are stored rather than the given objects.
    getCertificateSummaries().removeAll();
    for (BCertificateSummary summary : summaries)
    {
      getCertificateSummaries().add(SlotPath.escape(summary.getVendor()), summary.newCopy());
    }
  }

  @Override 
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("doc.png");

  private static final Logger LOGGER = Logger.getLogger("provisioningNiagara");

}
