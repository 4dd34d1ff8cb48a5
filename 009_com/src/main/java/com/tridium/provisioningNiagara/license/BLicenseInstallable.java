/*
 * Collects vendor licenses and certificates in memory and turns them into file transfers for a
 * target daemon platform. Callers add licenses and certificates and may adjust the processing-flag
 * bitmask, and the installer then reads the flags and the transfer elements. When transfers are
 * built, licenses are filtered by host ID, while every certificate is sent. Each item is
 * serialized to bytes and aimed at an install path chosen from the target's Niagara 4 flag, its
 * perpetual status and its read-only-home flag.
 */
package com.tridium.provisioningNiagara.license;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.installable.BInstallable;
import com.tridium.platform.BHostIdStatus;
import com.tridium.platform.daemon.file.StoreCache;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessageElement;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;
import com.tridium.platform.license.BCertificateSummary;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.platform.license.CertificateInfo;
import com.tridium.platform.license.LicenseInfo;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platform.ICancelHint;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BInstallable to provision station licenses. Installs both license bundles
 * and certificates.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "installableName",
    type = "String",
    defaultValue = "licenses",
    override = true,
    flags = 1
  ),
  @NiagaraProperty(
    name = "description",
    type = "String",
    defaultValue = "Installs licenses and/or certificates for a station",
    override = true,
    flags = 1
  ),
})
public class BLicenseInstallable
  extends BInstallable
{

/*+ ------------------------------------------------------------
    BEGIN BLicenseInstallable fields
   ------------------------------------------------------------ */

  /* @ BLicenseInstallable.installableName.aux @ */
  /** Slot for the installableName property. */
  public static final Property installableName = newProperty(1, "licenses", null);

  /* @ BLicenseInstallable.description.aux @ */
  /** Slot for the description property. */
  public static final Property description = newProperty(1, "Installs licenses and/or certificates for a station", null);

/*+ ------------------------------------------------------------
    END BLicenseInstallable fields
   ------------------------------------------------------------ */

  public void addLicense(VendorLicense license)
  {
    // The second LicenseInfo argument is passed as null; licenses keep insertion order, and adding
    // one twice produces two transfer elements.
    licenses.add(new LicenseInfo(license, null));
  }
  
  public void addCertificate(VendorCertificate cert)
  {
    certs.add(new CertificateInfo(cert, null));
  }

  // Summaries cover every added license, including ones that getTransferElements would later skip
  // for a host ID mismatch.
  public BEnvLicenseSummary[] getLicenseSummaries()
  {
    return BEnvLicenseSummary.make(licenses.toArray(new LicenseInfo[0]));
  }

  public BCertificateSummary[] getCertificateSummaries()
  {
    return BCertificateSummary.make(certs.toArray(new CertificateInfo[0]));
  }
  
  @Override
  public long getProcessingFlags(BDaemonPlatform targetPlatform, DaemonSessionTaskListener taskListener)
  {
    // Returns the current bitmask whatever the target. By default it is 1 (NO_RUNNING_APP); after
    // setRebootFlag it is 0x10001; after clearNoRunningAppFlag as well it is 0x10000.
    return processingFlags;
  }
  
  /**
   * Set reboot flag
   */
  public void setRebootFlag()
  {
    // OR-ing in the bit makes repeated calls harmless.
    processingFlags |= ProcessingFlags.REBOOT;
  }
  
  /**
   * Only update license if no app is running
   */
  public void clearNoRunningAppFlag()
  {
    // AND with the complement clears only bit 1, for example 0x10001 becomes 0x10000, and leaves
    // the reboot bit as it is.
    processingFlags &= ~ProcessingFlags.NO_RUNNING_APP;
  }
  
  @Override 
  public FileTransferMessageElement[] getTransferElements(BDaemonPlatform target, StoreCache cache, ICancelHint cancelHint, DaemonSessionTaskListener taskListener) 
    throws Exception
  {
    // The status defaults to perpetual, so if the host status cannot be read, files are placed
    // using the perpetual layout; the failure is logged only at FINEST.
    BHostIdStatus hostIdStatus = BHostIdStatus.perpetual;
    try
    {
      hostIdStatus = target.getDaemonSession().getHostProperties().getHostIdSettings().getHostIdStatus();
    }
    catch (Exception e)
    {
      log.log(Level.FINEST, "Failed to get Host ID status: ", e);
    }

    List<FileTransferMessageElement> result = new ArrayList<FileTransferMessageElement>();

    for (LicenseInfo info : licenses)
    {
      // check whether this license is installable to the given platform host ID
      if (!(info.vendorLicense.getHostId().equals("*") || info.vendorLicense.getHostId().equals(target.getHostId())))
      {
        continue;
      }
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      // The license is written into a memory buffer so its bytes can be shipped as one transfer
      // element.
      info.write(bytesOut, true);
      // Each element is bound to the target daemon session's file space, so the daemon session
      // must be reachable here even if reading the host status above failed.
      result.add(new ByteArrayFileTransferElement(
        info.getInstalledFilePath(target.getIsNiagara4(), hostIdStatus.isPerpetual(), target.getIsNiagaraHomeReadonly()), 
        bytesOut.toByteArray(), 
        target.getDaemonSession().getFileSpace()));
    }
    // Certificates have no host ID filter; every added certificate is sent.
    for (CertificateInfo cert : certs)
    {
      ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
      cert.write(bytesOut, true);
      result.add(new ByteArrayFileTransferElement(
        cert.getInstalledFilePath(target.getIsNiagara4(), hostIdStatus.isPerpetual(), target.getIsNiagaraHomeReadonly()), 
        bytesOut.toByteArray(), 
        target.getDaemonSession().getFileSpace()));
    }

    // Returns an empty array when no license matches the host and no certificate was added.
    return result.toArray(new FileTransferMessageElement[0]);
  }

  /**
   * Intentionally does nothing.
   */
  @Override
  public void close()
    throws Exception
  {
  }

  /** Just return self since this is a local store object. */
  @Override
  public BInstallable makeLocalInstance()
  {
      // Returning this instance means the install works on the same lists and flags the caller
      // filled in.
      return this;
  }
  
  private static class ProcessingFlags
  {
    //This can be cleared to only update licenses if no Baja app is running
    public static final long NO_RUNNING_APP = 1;

    /**
     * 0x10000 is 65536, a bit separate from NO_RUNNING_APP (1), so both can be set or cleared
     * independently.
     */
    public static final long REBOOT = 0x10000;
  }
  
  private List<LicenseInfo> licenses = new ArrayList<LicenseInfo>();
  private List<CertificateInfo> certs = new ArrayList<CertificateInfo>();
  // Starts with only NO_RUNNING_APP set.
  private long processingFlags = ProcessingFlags.NO_RUNNING_APP;

  private static final Logger log = Logger.getLogger("provisioningNiagara");

/*- class BLicenseInstallable -*/
/*+ class BLicenseInstallable +*/
  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLicenseInstallable.class);
}
