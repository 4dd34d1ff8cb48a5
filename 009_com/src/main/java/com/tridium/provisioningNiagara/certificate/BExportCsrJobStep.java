/*
 * Generates a certificate signing request on one station device for a configured key alias and
 * saves it as a PEM file in a local csrExport directory. doRun opens a provisioning connection and
 * picks the crypto manager. It uses the fox session's cert manager service when a station is
 * running and the platform daemon session otherwise. It then generates the CSR, builds a file name
 * from the chosen naming format and alias, and writes the file. The CSR, path, file-creation and
 * write stages each report their own lexicon key through the step details and return. Any other
 * exception is logged and rethrown, and started() moves the deprecated alias into
 * certAliasAndPassword once.
 */
package com.tridium.provisioningNiagara.certificate;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.provisioningNiagara.ui.certificate.BFileNameFormat;

import java.io.OutputStreamWriter;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nd.BINiagaraStation;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;

@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
    name = "fileNaming",
    type = "BFileNameFormat",
    defaultValue = "BFileNameFormat.DEFAULT"

),
@NiagaraProperty( name = "serverCertAlias",
    type = "String",
    defaultValue = "BString.DEFAULT",
    flags = 5,
    deprecated = true
),
@NiagaraProperty(
  name = "certAliasAndPassword",
  type = "BCertificateAliasAndPassword",
  defaultValue = "BCertificateAliasAndPassword.DEFAULT",
  facets = @Facet(value = "BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
)
})
/**
 * Generate a certificate signing request for a station and download it to a local file.
 *
 */
public class BExportCsrJobStep
  extends BDeviceJobStep
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property fileNaming = newProperty(0, BFileNameFormat.DEFAULT, null);

  public BFileNameFormat getFileNaming() { return (BFileNameFormat)get(fileNaming); }
  public void setFileNaming(BFileNameFormat v) { set(fileNaming,v,null); }

  /**
   * Legacy server cert alias, superseded by certAliasAndPassword.
   * @deprecated
   */
  @Deprecated
  public static final Property serverCertAlias = newProperty(5, BString.DEFAULT, null);

  /**
   * @deprecated
   */
  @Deprecated
  public String getServerCertAlias() { return getString(serverCertAlias); }
  /**
   * @deprecated
   */
  @Deprecated
  public void setServerCertAlias(String v) { setString(serverCertAlias,v,null); }

  /**
   * Server cert alias and password.
   */
  public static final Property certAliasAndPassword = newProperty(0, BCertificateAliasAndPassword.DEFAULT,
    BFacets.make(BFacets.SECURITY, BBoolean.TRUE));

  public BCertificateAliasAndPassword getCertAliasAndPassword() { return (BCertificateAliasAndPassword)get(certAliasAndPassword); }
  public void setCertAliasAndPassword(BCertificateAliasAndPassword v) { set(certAliasAndPassword,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExportCsrJobStep.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Constructor.
   */
  public BExportCsrJobStep()
  {
  }

  /**
   * Constructor.
   */
  public BExportCsrJobStep(BFileNameFormat fileNaming, String serverCertAlias, BPassword certPassword)
  {
    setFileNaming(fileNaming);
    setServerCertAlias(serverCertAlias);
    // The alias goes into both properties because the CSR branch may read either one, while the
    // file name always uses certAliasAndPassword.
    getCertAliasAndPassword().setAlias(serverCertAlias);
    getCertAliasAndPassword().setPassword(certPassword);
  }

////////////////////////////////////////////////////////////////
// BDeviceJobStep
////////////////////////////////////////////////////////////////

  @Override
  protected void doRun(BBatchJobService op,
                       BDeviceStepDetails details,
                       BDevice device,
                       DeviceNetworkJobOp dno) throws Exception
  {
    // Try-with-resources closes the connection on every exit, including each early return after a
    // reported failure.
    try (ProvisioningConnectionUtil provConn = new ProvisioningConnectionUtil(device, details))
    {
      NPKCS10CertificationRequest request;

      final BCertManagerService certManagerService;
      final ICoreCryptoManager cryptoManager;
      final Object engagedObject;
      // This flag is also checked again when a host id file name is needed, and engagedObject
      // keeps the fox session or daemon session so that later lookups reuse the same connection.
      boolean hasRunningStation = provConn.hasRunningStation();
      if (hasRunningStation)
      {
        engagedObject = provConn.getEngagedFoxSession();
        // The cert manager service is resolved from the running station through the fox session,
        // and the channel crypto manager works through it remotely.
        certManagerService = (BCertManagerService)BOrd.make("service:platCrypto:CertManagerService")
          .get((BObject) engagedObject);
        cryptoManager = new ChannelCryptoManager(certManagerService);
      }
      else
      {
        engagedObject = provConn.getDaemonSession();
        cryptoManager = new BPlatCryptoManager((BDaemonSession) engagedObject);
      }
      try
      {
        // Managers at or above ADVANCED_CERT_GEN_VERSION accept an alias and an optional key
        // password, and older ones get only the legacy alias.
        if (cryptoManager.getCryptoManagerVersion().compareTo(ICoreCryptoManager.ADVANCED_CERT_GEN_VERSION) >= 0)
        {
          // If encrypt the key pair password is not set, do not include into CSR generation.
          String password = ((getCertAliasAndPassword().getPassword() == null) || (getCertAliasAndPassword().getPassword().isDefault()))
            ? null
            : AccessController.doPrivileged((PrivilegedAction<String>) getCertAliasAndPassword().getPassword()::getValue);

          // The password is null when unset or default, so no key password goes into generation,
          // and the secret is read inside doPrivileged.
          request = cryptoManager.generateCSR(getCertAliasAndPassword().getAlias(), password);
        }
        else
        {
          // Older crypto managers get the deprecated serverCertAlias and never a password.
          request = cryptoManager.generateCSR(getServerCertAlias(), null);
        }
      }
      catch (Exception e)
      {
        // Errors from the version check or from generation are reported as a CSR failure and not
        // rethrown, so the outer catch does not log them.
        details.failed("provisioningNiagara", "ExportCsrJobStep.failed.csr");
        details.complete(BJobState.failed);
        return;
      }
      // A null request gets the same failure report as an exception.
      if (request == null)
      {
        details.failed("provisioningNiagara", "ExportCsrJobStep.failed.csr");
        details.complete(BJobState.failed);
        return;
      }
      String fileName;
      final BFileNameFormat fileNaming = getFileNaming();
      // Any format other than hostname or hostId, the default included, falls to the station name,
      // so station "Lobby" with alias "server" yields "Lobby.server.csr".
      if (fileNaming == BFileNameFormat.hostname)
      {
        // The device must be a NiagaraStation, because a failed cast is not caught here and
        // reaches the outer log-and-rethrow.
        fileName = ((NiagaraStation) device).getRemoteHost().getHostname();
      }
      else if (fileNaming == BFileNameFormat.hostId)
      {
        if (hasRunningStation)
        {
          // With a running station, the host id comes from its platform service, which is leased
          // before getHostId is read.
          BSystemPlatformService systemPlatformService = (BSystemPlatformService)(Object) BOrd.make("service:platform:SystemPlatformService")
            .get((BObject) engagedObject);
          systemPlatformService.lease(Integer.MAX_VALUE);
          fileName = systemPlatformService.getHostId();
        }
        else
        {
          BDaemonSession daemonSession = (BDaemonSession) engagedObject;
          // Without a running station, the host id comes from the daemon's host properties.
          fileName = daemonSession.getHostProperties().getHostId();
        }
      }
      else
      {
        fileName = ((BINiagaraStation) device).getStationName();
      }
      // The suffix always uses the new alias, even when the CSR was generated with the legacy
      // alias.
      fileName += '.' + getCertAliasAndPassword().getAlias() + ".csr";

      FilePath filepath;
      try
      {
        // Merging fails for names that are not valid path syntax, and this is reported with a
        // syntax-specific key and not a create failure.
        filepath = new FilePath("^csrExport").merge(fileName);
      }
      catch (Exception e)
      {
        details.failed("provisioningNiagara", "ExportCsrJobStep.failed.syntax");
        details.complete(BJobState.failed);
        return;
      }
      final BIFile certificateFile;
      try
      {
        // Failure to make the file is reported separately from failure to write it.
        certificateFile = BFileSystem.INSTANCE.makeFile(filepath);
      }
      catch (Exception e)
      {
        details.failed("provisioningNiagara", "ExportCsrJobStep.failed.create");
        details.complete(BJobState.failed);
        return;
      }
      // Closing the writer closes the wrapped file stream, so the PEM text is flushed before
      // success is reported.
      try (JcaPEMWriter jcaPEMWriter =
             new JcaPEMWriter(new OutputStreamWriter(certificateFile.getOutputStream())))
      {
        // The request's DER encoding is re-wrapped as a BouncyCastle JCA request, so the PEM
        // writer emits a CERTIFICATE REQUEST block.
        jcaPEMWriter.writeObject(new JcaPKCS10CertificationRequest(request.getRequest().getEncoded()));
      }
      catch (Exception e)
      {
        details.failed("provisioningNiagara", "ExportCsrJobStep.failed.write");
        details.complete(BJobState.failed);
        return;
      }
      // Success is reported only after the file has been fully written.
      details.success();
    }
    catch (Exception e)
    {
      // Rethrowing after logging lets the batch job framework see the unexpected failure.
      logger.log(Level.WARNING, lexValue("unexpectedError"), e);
      throw e;
    }
  }

  @Override
  public void started()
    throws Exception
  {
    // The parent start runs first, before the property flags are read or changed.
    super.started();
    // The 0x10000000 flag marks that the legacy alias has already been migrated.
    if (!Flags.has(this, serverCertAlias, 0x10000000))
    {
      // On first start this overwrites any alias already in certAliasAndPassword with the legacy
      // value, and adding the marker together with the property's own flags 5 makes later starts
      // skip this step.
      getCertAliasAndPassword().setAlias(getServerCertAlias());
      Flags.add(this, serverCertAlias, null, 0x10000000 | 5);
    }
  }

  @Override
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService op, BDevice source, Set<BDevice> executingDeviceList, DeviceNetworkJobOp deviceNetworkOp)
  {
    // Only the source device itself is reported as a conflict for parallel execution.
    return Collections.singleton(source);
  }

  @Override
  public String toString(Context cx)
  {
    // The display text combines the file naming format and the current alias through the lexicon
    // key.
    return getLexicon().getText("ExportCsrJobStep.displayName", new Object[]{getFileNaming().toString(cx), getCertAliasAndPassword().getAlias()});
  }

////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////

  private final static Logger logger = Logger.getLogger("provisioningNiagara");
}
