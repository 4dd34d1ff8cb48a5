package com.tridium.provisioningNiagara;

import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.install.installable.BInstallable;
import com.tridium.platform.license.BCertificateSummary;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.provisioningNiagara.backup.BBackupStepDetailsRpc;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XWriter;

/**
 * The provisioning fox channel ("niagaraProv") that the provisioning service adds to each server
 * connection: the supervisor's licence pool, the backup passphrase checks and the installables of
 * the supervisor's files. The stand-in's fox ends meet in this process, so each call runs here on
 * the supervisor's side.
 */
@NiagaraType
public class BNiagaraProvisioningChannel
  extends BFoxChannel
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraProvisioningChannel.class);

  public BNiagaraProvisioningChannel()
  {
    super("niagaraProv");
  }

  @Override
  public FoxResponse process(FoxRequest request)
    throws Exception
  {
    // every call runs through the methods below; nothing comes in as a request
    throw new InvalidCommandException(String.valueOf(request));
  }

////////////////////////////////////////////////////////////////
// Backups and software
////////////////////////////////////////////////////////////////

  /**
   * Whether the platform of the station takes the system passphrase the backup distribution was
   * encrypted with.
   */
  public boolean validateDistPassphraseToPlatform(String stationName, FilePath distFilePath)
    throws Exception
  {
    return BBackupStepDetailsRpc.validateDistPassphraseToPlatform(BBackupStepDetailsRpc.getStation(stationName), distFilePath);
  }

  /**
   * Whether the passphrase opens the backup distribution.
   */
  public boolean validatePassphraseToDist(FilePath distFilePath, BPassword passphrase)
    throws Exception
  {
    return BBackupStepDetailsRpc.validatePassphraseToDist(distFilePath, passphrase);
  }

  /**
   * The installable of the supervisor's file at the path, null when there is no such file.
   */
  public BInstallable getInstallableByPath(FilePath path)
    throws Exception
  {
    BIFile file = BFileSystem.INSTANCE.findFile(path);
    return file == null ? null : BInstallable.make(file);
  }

////////////////////////////////////////////////////////////////
// Licence pool
////////////////////////////////////////////////////////////////

  public String[] getLicensedHostIds()
  {
    return LICENSES.stream().map(VendorLicense::getHostId).distinct().toArray(String[]::new);
  }

  public VendorLicense[] getLicenses(String hostId)
  {
    return LICENSES.stream().filter(l -> l.getHostId().equals(hostId)).toArray(VendorLicense[]::new);
  }

  public Iterator<VendorLicense> licenseIterator()
  {
    return LICENSES.iterator();
  }

  /**
   * Adds the licence, replacing the pool's licence of its host and vendor unless that one is
   * newer; false when the pool keeps its own.
   */
  public synchronized boolean addLicense(VendorLicense license)
  {
    for (VendorLicense old : LICENSES)
    {
      if (old.getHostId().equals(license.getHostId()) && old.getVendor().equals(license.getVendor()))
      {
        if (old.getGenerated() > license.getGenerated()) return false;
        LICENSES.remove(old);
      }
    }
    LICENSES.add(license);
    return true;
  }

  public void removeLicense(VendorLicense license)
  {
    LICENSES.remove(license);
  }

  public boolean addCertificate(VendorCertificate cert)
  {
    VendorCertificate old = CERTIFICATES.get(cert.getVendor());
    if (old != null && old.getVersion().compareTo(cert.getVersion()) > 0) return false;
    CERTIFICATES.put(cert.getVendor(), cert);
    return true;
  }

  /**
   * Adds the licence of a licence file to the pool.
   */
  public void importLicenseFile(BIFile file)
    throws Exception
  {
    try (InputStream in = file.getInputStream())
    {
      addLicense(VendorLicense.make(file.getFilePath().getBody(), in));
    }
  }

  /**
   * One summary for each of the hosts that the pool holds licences of.
   */
  public BEnvLicenseSummary[] getLicenseSummaries(String[] hostIds)
  {
    List<BEnvLicenseSummary> result = new ArrayList<>();
    for (String hostId : hostIds)
    {
      VendorLicense[] lics = getLicenses(hostId);
      if (lics.length > 0) result.add(new BEnvLicenseSummary(hostId, lics[0].getBrandId() == null ? "" : lics[0].getBrandId()));
    }
    return result.toArray(new BEnvLicenseSummary[0]);
  }

  /**
   * The pool's licences of the hosts the summaries name.
   */
  public VendorLicense[] getUpdatedLicenses(BEnvLicenseSummary[] summaries)
  {
    List<VendorLicense> result = new ArrayList<>();
    for (BEnvLicenseSummary s : summaries)
      for (VendorLicense l : getLicenses(s.getHostId())) result.add(l);
    return result.toArray(new VendorLicense[0]);
  }

  public BCertificateSummary[] getCertificateSummaries()
  {
    return CERTIFICATES.values().stream().map(BCertificateSummary::make).toArray(BCertificateSummary[]::new);
  }

  public void exportLicenses(OutputStream out)
    throws Exception
  {
    exportLicenses(getLicensedHostIds(), out);
  }

  /**
   * Writes the pool's licences of the hosts as one XML document.
   */
  public void exportLicenses(String[] hostIds, OutputStream out)
    throws Exception
  {
    XWriter w = new XWriter(out);
    w.prolog().w("<licenses>").nl();
    for (String hostId : hostIds)
      for (VendorLicense l : getLicenses(hostId)) l.getElement().write(w);
    w.w("</licenses>").nl();
    w.flush();
  }

  private static final List<VendorLicense> LICENSES = new CopyOnWriteArrayList<>();
  private static final Map<String, VendorCertificate> CERTIFICATES = new LinkedHashMap<>();
}
