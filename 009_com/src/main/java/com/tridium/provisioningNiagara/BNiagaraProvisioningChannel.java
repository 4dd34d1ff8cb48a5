package com.tridium.provisioningNiagara;

import com.tridium.fox.message.FoxString;
import com.tridium.fox.message.FoxTuple;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.session.InvalidCommandException;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.install.installable.BInstallable;
import com.tridium.platform.license.BCertificateSummary;
import com.tridium.platform.license.BEnvLicenseSummary;
import com.tridium.provisioningNiagara.backup.BBackupStepDetailsRpc;
import com.tridium.sys.license.dom.CertificateDatabase;
import com.tridium.sys.license.dom.LicenseDatabase;
import com.tridium.sys.license.dom.VendorCertificate;
import com.tridium.sys.license.dom.VendorLicense;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * The provisioning fox channel ("niagaraProv") that the provisioning service adds to each server
 * connection: the supervisor's licence pool, the backup passphrase checks and the installables of
 * the supervisor's files. The licence pool calls go as requests to the serving (supervisor's) end,
 * which keeps the pool in the supervisor's licence and certificate databases; the others run here.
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
    // The channel's name; requests go to the channel of the same name at the other end.
    super("niagaraProv");
  }

  @Override
  public FoxResponse process(FoxRequest request)
    throws Exception
  {
    // Runs at the serving end, against the supervisor's own licence and certificate databases.
    FoxResponse response = new FoxResponse(request);
    String command = request.command;
    // Each licence or certificate goes back as XML text under a repeated key, which licenses() and
    // getCertificateSummaries() read as a list.
    if (command.equals("licenses")) for (VendorLicense l : LicenseDatabase.LOCAL_INSTANCE.getLicenses()) response.add("license", l.getElement().toString());
    else if (command.equals("certificates")) for (VendorCertificate c : CertificateDatabase.LOCAL_INSTANCE.getCertificates()) response.add("certificate", c.getElement().toString());
    else if (command.equals("addLicense")) response.add("added", add(VendorLicense.make("niagaraProv", XParser.make(request.getString("license")).parse())));
    else if (command.equals("removeLicense")) LicenseDatabase.LOCAL_INSTANCE.remove(VendorLicense.make("niagaraProv", XParser.make(request.getString("license")).parse()));
    else if (command.equals("addCertificate"))
    {
      VendorCertificate cert = VendorCertificate.make("niagaraProv", XParser.make(request.getString("certificate")).parse());
      CertificateDatabase.LOCAL_INSTANCE.add(cert);
      // Compared by identity: true only when the database's certificate for the vendor is now this
      // very object, so a certificate it does not take answers false.
      response.add("added", CertificateDatabase.LOCAL_INSTANCE.getCertificate(cert.getVendor()) == cert);
    }
    else throw new InvalidCommandException(command);
    return response;
  }

  /** Sends the element to the serving end as the request of the command. */
  private FoxResponse send(String command, XElem elem)
    throws Exception
  {
    FoxRequest request = makeRequest(command);
    // process reads the value under the name its command expects ("license" or "certificate"), so
    // the element's name must be that.
    request.add(elem.name(), elem.toString());
    return sendSync(request);
  }

  /** The licences of the supervisor's licence database, asked of the serving end. */
  private List<VendorLicense> licenses()
    throws Exception
  {
    List<VendorLicense> result = new ArrayList<>();
    // Every call asks the serving end for the whole pool; nothing is cached here.
    for (FoxTuple t : sendSync(makeRequest("licenses")).list("license")) result.add(VendorLicense.make("niagaraProv", XParser.make(((FoxString)t).value).parse()));
    return result;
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
    // A missing file gives null rather than an exception.
    BIFile file = BFileSystem.INSTANCE.findFile(path);
    return file == null ? null : BInstallable.make(file);
  }

////////////////////////////////////////////////////////////////
// Licence pool
////////////////////////////////////////////////////////////////

  public String[] getLicensedHostIds()
    throws Exception
  {
    // Host ids appear once each, in the order of their first licence.
    return licenses().stream().map(VendorLicense::getHostId).distinct().toArray(String[]::new);
  }

  public VendorLicense[] getLicenses(String hostId)
    throws Exception
  {
    // Fetches the whole pool and filters it here, one request per call.
    return licenses().stream().filter(l -> l.getHostId().equals(hostId)).toArray(VendorLicense[]::new);
  }

  public Iterator<VendorLicense> licenseIterator()
    throws Exception
  {
    // Iterates a fetched copy, so nothing done through it reaches the pool.
    return licenses().iterator();
  }

  /**
   * Adds the licence to the pool at the serving end; false when the pool keeps its own.
   */
  public boolean addLicense(VendorLicense license)
    throws Exception
  {
    // Runs add() at the serving end.
    return send("addLicense", license.getElement()).getBoolean("added");
  }

  /**
   * Adds the licence to the supervisor's licence database, replacing its licence of the same host
   * and vendor unless that one is newer; false when the database keeps its own.
   */
  private static boolean add(VendorLicense license)
  {
    // Locking the database makes the search, removal and add one step for callers that lock it
    // too.
    synchronized (LicenseDatabase.LOCAL_INSTANCE)
    {
      for (VendorLicense old : LicenseDatabase.LOCAL_INSTANCE.getLicenses())
      {
        if (old.getHostId().equals(license.getHostId()) && old.getVendor().equals(license.getVendor()))
        {
          // Only a strictly newer stored licence wins. One generated at the same time is replaced.
          if (old.getGenerated() > license.getGenerated()) return false;
          LicenseDatabase.LOCAL_INSTANCE.remove(old);
        }
      }
      LicenseDatabase.LOCAL_INSTANCE.add(license);
      return true;
    }
  }

  public void removeLicense(VendorLicense license)
    throws Exception
  {
    // The serving end sends nothing back to check.
    send("removeLicense", license.getElement());
  }

  public boolean addCertificate(VendorCertificate cert)
    throws Exception
  {
    return send("addCertificate", cert.getElement()).getBoolean("added");
  }

  /**
   * Adds the licence of a licence file to the pool.
   */
  public void importLicenseFile(BIFile file)
    throws Exception
  {
    try (InputStream in = file.getInputStream())
    {
      // The stream is closed once the licence is read, whether or not adding it fails.
      addLicense(VendorLicense.make(file.getFilePath().getBody(), in));
    }
  }

  /**
   * One summary for each of the hosts that the pool holds licences of.
   */
  public BEnvLicenseSummary[] getLicenseSummaries(String[] hostIds)
    throws Exception
  {
    List<BEnvLicenseSummary> result = new ArrayList<>();
    // Each host costs one request to the serving end.
    for (String hostId : hostIds)
    {
      VendorLicense[] lics = getLicenses(hostId);
      // A host with no licences gets no summary. The brand comes from the host's first licence, or
      // "" when that licence has none.
      if (lics.length > 0) result.add(new BEnvLicenseSummary(hostId, lics[0].getBrandId() == null ? "" : lics[0].getBrandId()));
    }
    return result.toArray(new BEnvLicenseSummary[0]);
  }

  /**
   * The pool's licences of the hosts the summaries name.
   */
  public VendorLicense[] getUpdatedLicenses(BEnvLicenseSummary[] summaries)
    throws Exception
  {
    List<VendorLicense> result = new ArrayList<>();
    for (BEnvLicenseSummary s : summaries)
      for (VendorLicense l : getLicenses(s.getHostId())) result.add(l);
    return result.toArray(new VendorLicense[0]);
  }

  public BCertificateSummary[] getCertificateSummaries()
    throws Exception
  {
    List<BCertificateSummary> result = new ArrayList<>();
    for (FoxTuple t : sendSync(makeRequest("certificates")).list("certificate"))
      result.add(BCertificateSummary.make(VendorCertificate.make("niagaraProv", XParser.make(((FoxString)t).value).parse())));
    return result.toArray(new BCertificateSummary[0]);
  }

  public void exportLicenses(OutputStream out)
    throws Exception
  {
    // Exports every host that the pool holds licences of.
    exportLicenses(getLicensedHostIds(), out);
  }

  /**
   * Writes the pool's licences of the hosts as one XML document.
   */
  public void exportLicenses(String[] hostIds, OutputStream out)
    throws Exception
  {
    XWriter w = new XWriter(out);
    // All licences go inside one licenses root element; a host named twice has its licences
    // written twice.
    w.prolog().w("<licenses>").nl();
    for (String hostId : hostIds)
      for (VendorLicense l : getLicenses(hostId)) l.getElement().write(w);
    w.w("</licenses>").nl();
    // Flushed but not closed; the caller owns the stream.
    w.flush();
  }
}
