package com.tridium.provisioningNiagara.program;

import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.security.cert.X509Certificate;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Copies a certificate of this station's user trust store, by alias, into the user trust store of
 * each station's platform, following the install policy when the alias is already there.
 */
@NiagaraType
@NiagaraProperty(name = "alias", type = "String", defaultValue = "")
@NiagaraProperty(name = "installPolicy", type = "BInstallCertificatePolicyEnum", defaultValue = "BInstallCertificatePolicyEnum.installUnique")
public class BInstallCertificateJobStep
  extends BDeviceJobStep
{
  public static final Property alias = newProperty(0, "", null);
  public String getAlias() { return getString(alias); }
  public void setAlias(String v) { setString(alias, v, null); }

  public static final Property installPolicy = newProperty(0, BInstallCertificatePolicyEnum.installUnique, null);
  public BInstallCertificatePolicyEnum getInstallPolicy() { return (BInstallCertificatePolicyEnum)get(installPolicy); }
  public void setInstallPolicy(BInstallCertificatePolicyEnum v) { set(installPolicy, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCertificateJobStep.class);

  public BInstallCertificateJobStep() {}

  public BInstallCertificateJobStep(String alias, BInstallCertificatePolicyEnum policy)
  {
    setAlias(alias);
    setInstallPolicy(policy);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    // This reads the local user trust store. The certificate is looked up once per device, because
    // this step runs for each one.
    X509Certificate cert = AccessController.doPrivileged((PrivilegedExceptionAction<X509Certificate>)() ->
      CoreCryptoManager.get().getUserTrustStore().getCertificate(getAlias()));
    // A missing alias fails this device's step without contacting its platform.
    if (cert == null)
    {
      details.failed("provisioningNiagara", "InstallCertificateJobStep.notFound", getAlias());
      details.complete(BJobState.failed);
      return;
    }

    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      ICoreTrustStore trust = new BPlatCryptoManager(util.getDaemonSession()).getUserTrustStore();
      String name = getAlias();
      // When the alias is absent, the certificate is installed under the alias whatever the
      // policy.
      if (trust.containsAlias(name))
      {
        if (getInstallPolicy() == BInstallCertificatePolicyEnum.dontInstall)
        {
          details.message("provisioningNiagara", "InstallCertificateJobStep.skipped", name);
          // A skip is reported only as a message; nothing is written.
          return;
        }
        if (getInstallPolicy() == BInstallCertificatePolicyEnum.replace)
        {
          // The old entry is deleted so that the same alias can be set below.
          trust.deleteEntry(name);
        }
        else
        {
          // install unique: a store that already holds the certificate keeps it; else a free alias is taken
          if (trust.findCertificate(cert) != null)
          {
            details.message("provisioningNiagara", "InstallCertificateJobStep.skipped", name);
            return;
          }
          // Suffixes are always counted from the plain alias. For example, alias "ca" with "ca"
          // and "ca-1" taken installs as "ca-2".
          for (int i = 1; trust.containsAlias(name); i++) name = getAlias() + "-" + i;
        }
      }
      trust.setCertificateEntry(name, cert);
      // The new entry persists on the platform only once the store is saved.
      trust.save();
      details.message("provisioningNiagara", "InstallCertificateJobStep.installed", name);
    }
  }

  @Override
  public String toString(Context cx)
  {
    // The display text shows the alias and the tag of the install policy.
    return lex.getText("InstallCertificateJobStep.display", new Object[] { getAlias(), getInstallPolicy().getTag() });
  }

  private static final Lexicon lex = Lexicon.make("provisioningNiagara");
}
