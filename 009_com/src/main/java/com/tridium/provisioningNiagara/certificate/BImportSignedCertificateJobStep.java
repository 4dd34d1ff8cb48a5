package com.tridium.provisioningNiagara.certificate;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.util.FriendlyPemReader;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;
import com.tridium.provisioningNiagara.ui.certificate.BFileNameFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

/**
 * Supports importing a signed certificate to a device given a PEM file in format matching {@link #getFileNaming() file naming}.
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "fileNaming",
    type = "BFileNameFormat",
    defaultValue = "BFileNameFormat.DEFAULT"
  ),
  @NiagaraProperty(
    name = "serverCertAlias",
    type = "String",
    defaultValue = "BString.DEFAULT",
    deprecated = true
  ),
  @NiagaraProperty(
    name = "password",
    type = "BPassword",
    defaultValue = "BPassword.DEFAULT"
  ),
  @NiagaraProperty(
    name = "certAliasAndPassword",
    type = "BCertificateAliasAndPassword",
    defaultValue = "BCertificateAliasAndPassword.DEFAULT",
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "useFilenameForAlias",
    type = "boolean",
    defaultValue = "false"
  )
})
public class BImportSignedCertificateJobStep
  extends BDeviceJobStep
{
  public BImportSignedCertificateJobStep()
  {
  }
  
  // The alias is written both to the deprecated serverCertAlias and to certAliasAndPassword, so
  // older remote crypto managers still receive an alias. A null private key password leaves the
  // password property at its default.
  public BImportSignedCertificateJobStep(BFileNameFormat fileNaming, boolean useFileNameForAlias, String alias, 
                                         BPassword privateKeyPassword, BPassword certificatePassword)
  {
    setFileNaming(fileNaming);
    setUseFilenameForAlias(useFileNameForAlias);
    setServerCertAlias(alias);
    if (privateKeyPassword != null)
    {
      setPassword(privateKeyPassword);
    }
    getCertAliasAndPassword().setAlias(alias);
    getCertAliasAndPassword().setPassword(certificatePassword);
  }

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      BDaemonSession session = util.getDaemonSession();

      BFileNameFormat fileNaming = getFileNaming();
      String fileName;
      // The hostname and station-name branches cast the device to BNiagaraStation, so this step
      // only supports station devices for those schemes. The hostId branch reads the value from
      // the daemon session instead.
      if (fileNaming == BFileNameFormat.hostname)
      {
        fileName = ((BNiagaraStation) device).getRemoteHost().getHostname();
      }
      else if (fileNaming == BFileNameFormat.hostId)
      {
        fileName = session.getHostProperties().getHostId();
      }
      else
      {
        fileName = ((BNiagaraStation) device).getStationName();
      }
      String certAlias;
      // With useFilenameForAlias, the naming value itself becomes the alias and the file is
      // "<name>.pem". Otherwise the file is "<name>.<alias>.pem"; for example, station "s1" with
      // alias "web" reads "s1.web.pem".
      if (getUseFilenameForAlias())
      {
        certAlias = fileName;
        fileName += ".pem"; 
      }
      else
      {
        certAlias = getCertAliasAndPassword().getAlias();
        fileName += '.' + getCertAliasAndPassword().getAlias() + ".pem";
      }      
      // PEM files are looked up in the certImport folder under the local station home, not on the
      // device.
      File folder = new File(Sys.getStationHome(), "certImport");
      File pemFile = new File(folder, fileName);
      // A missing file fails only this device's step and returns without touching the remote key
      // store.
      if (!pemFile.exists())
      {
        details.failed("provisioningNiagara", "ImportSignedCertificate.failed.doesNotExist", pemFile.getAbsolutePath());
        details.complete(BJobState.failed);
        return;
      }
      
      Array<X509Certificate> certs = new Array<>(X509Certificate.class);
      PrivateKey pkey = null;
      try (FileInputStream fis = new FileInputStream(pemFile))
      {
        try (InputStreamReader isr = new InputStreamReader(fis))
        {
          try (FriendlyPemReader fpr = new FriendlyPemReader(isr))
          {
            try (PEMParser pr = new PEMParser(fpr))
            {
              // Every PEM object in the file is consumed. Certificates accumulate in order, while
              // at most one private key, in any of the supported encodings, is kept.
              Object obj = pr.readObject();
              while (obj != null)
              {
                if (obj instanceof X509Certificate)
                {
                  certs.add((X509Certificate) obj);
                }
                else if (obj instanceof X509CertificateHolder)
                {
                  X509Certificate cert = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) obj);
                  certs.add(cert);
                }
                else if (obj instanceof PrivateKey)
                {
                  // A second unencrypted or key-pair key in the same file is rejected, so it is
                  // never ambiguous which key the chain is stored with.
                  if (pkey != null)
                  {
                    throw new IOException(LEX.get("ImportSignedCertificate.failed.multipleKeys"));
                  }
                  pkey = (PrivateKey) obj;
                }
                else if (obj instanceof KeyPair)
                {
                  if (pkey != null)
                  {
                    throw new IOException(LEX.get("ImportSignedCertificate.failed.multipleKeys"));
                  }
                  pkey = ((KeyPair) obj).getPrivate();
                }
                else if (obj instanceof PEMKeyPair)
                {
                  if (pkey != null)
                  {
                    throw new IOException(LEX.get("ImportSignedCertificate.failed.multipleKeys"));
                  }
                  pkey = new JcaPEMKeyConverter().setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider()).getPrivateKey(((PEMKeyPair) obj).getPrivateKeyInfo());
                }
                else if (obj instanceof PEMEncryptedKeyPair)
                {
                  if (pkey != null)
                  {
                    throw new IOException(LEX.get("ImportSignedCertificate.failed.multipleKeys"));
                  }

                  JcePEMDecryptorProviderBuilder builder = new JcePEMDecryptorProviderBuilder().setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                  // Encrypted legacy PEM key pairs are decrypted with the password property. This
                  // is separate from the certificate password used for the key store entry.
                  PEMDecryptorProvider decryptor = builder.build(AccessController.doPrivileged((PrivilegedAction<String>) getPassword()::getValue).toCharArray());
                  JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                  pkey = converter.getPrivateKey(((PEMEncryptedKeyPair) obj).decryptKeyPair(decryptor).getPrivateKeyInfo());
                }
                else if (obj instanceof PKCS8EncryptedPrivateKeyInfo)
                {
                  JcePKCSPBEInputDecryptorProviderBuilder builder = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                  InputDecryptorProvider pkcs8Prov = builder.build(AccessController.doPrivileged((PrivilegedAction<String>) getPassword()::getValue).toCharArray());
                  JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                  pkey = converter.getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) obj).decryptPrivateKeyInfo(pkcs8Prov));
                }
                else if (obj instanceof PrivateKeyInfo)
                {
                  JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider());
                  pkey = converter.getPrivateKey((PrivateKeyInfo) obj);
                }
                else
                {
                  // Any other PEM object type aborts parsing. The exception is reported below as a
                  // file-parse failure naming the file.
                  throw new IOException(LEX.get("ImportSignedCertificate.failed.unsupportedObjectType") + obj.getClass().getName()); 
                }
                obj = pr.readObject();
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        details.failed("provisioningNiagara", "ImportSignedCertificate.failed.fileParse", pemFile.getAbsolutePath(), e);
        details.complete(BJobState.failed);
        return;
      }
      
      BPlatCryptoManager remoteCoreCryptoManager = getPlatCryptoManager(session);

      ICoreKeyStore keyStore;
      
      try
      {
        keyStore = remoteCoreCryptoManager.getKeyStore();
      }
      catch (Exception e)
      {
        details.failed("provisioningNiagara", "ImportSignedCertificate.failed.keyStore", e);
        details.complete(BJobState.failed);
        return;
      }
      
      // A null key store is reported as the same key-store failure as an exception, but without a
      // cause.
      if (keyStore == null)
      {
        details.failed("provisioningNiagara", "ImportSignedCertificate.failed.keyStore");
        details.complete(BJobState.failed);
        return;
      }

      // No key was found in the PEM file, so the key is looked up in the device key store under
      // certAlias instead. This covers a signed certificate whose key was generated on the device
      // and never left it.
      if (pkey == null)
      {
        // A default (unset) certificate password means the entry is read with a null password.
        // Otherwise the password is unwrapped into SecretChars, which the try block closes after
        // use.
        if (getCertAliasAndPassword().getPassword().isDefault())
        {
          pkey = (PrivateKey) keyStore.getKey(certAlias, null);
        }
        else
        {
          try (SecretChars certificatePasswordValue = SecretChars.fromString(AccessController.doPrivileged((PrivilegedAction<String>) getCertAliasAndPassword().getPassword()::getValue)))
          {
            pkey = (PrivateKey) keyStore.getKey(certAlias, certificatePasswordValue.get());
          }
        }
      }
      // This is reached when the file held no key and the key store had no key for certAlias. The
      // certificate chain cannot be installed without a private key.
      if (pkey == null)
      {
        details.failed("provisioningNiagara", "ImportSignedCertificate.failed.privateKey");
        details.complete(BJobState.failed);
        return;
      }

      // Certificates may appear in the PEM file in any order. They are sorted into a chain before
      // being stored, because setKeyEntry expects the chain ordered for the key.
      X509Certificate[] xChain = CertUtils.sortCertChain(certs.list()).toArray(new X509Certificate[0]);

     try
      {
        // Remote crypto managers older than ADVANCED_CERT_GEN_VERSION get the entry under the
        // deprecated serverCertAlias with no entry password. Newer ones get certAlias and the
        // optional certificate password, so the same step behaves differently depending on the
        // device's reported version.
        if (remoteCoreCryptoManager.getCryptoManagerVersion().compareTo(ICoreCryptoManager.ADVANCED_CERT_GEN_VERSION) >= 0)
        {
          if (getCertAliasAndPassword().getPassword().isDefault())
          {
            keyStore.setKeyEntry(certAlias, pkey, null, xChain);
          }
          else
          {
            try (SecretChars certificatePasswordValue = SecretChars.fromString(AccessController.doPrivileged((PrivilegedAction<String>) getCertAliasAndPassword().getPassword()::getValue)))
            {
              keyStore.setKeyEntry(certAlias, pkey, certificatePasswordValue.get(), xChain);
            }
          }
        }
        else
        {
          keyStore.setKeyEntry(getServerCertAlias(), pkey, null, xChain);
        }
        // Entries are only persisted once save succeeds. A failure in either setKeyEntry or save
        // is reported as a save failure.
        keyStore.save();
      }
      catch (Exception e)
      {
        details.failed("provisioningNiagara", "ImportSignedCertificate.failed.saveCert", e);
        details.complete(BJobState.failed);
        return;
      }

      details.success();
    }
    catch (Exception e)
    {
      logger.log(Level.WARNING, lexValue("unexpectedError"), e);
      throw e;
    }
  }

  // This is an overridable factory for the remote crypto manager connection, bound to the given
  // daemon session.
  protected BPlatCryptoManager getPlatCryptoManager(BDaemonSession session)
  {
    return new BPlatCryptoManager(session);
  }
  
  @SuppressWarnings("deprecation")
  @Override
  public void started() throws Exception
  {
    super.started();
    // the marker flag on serverCertAlias shows that its alias has already been transferred
    if (!Flags.has(this, serverCertAlias, 268435456))
    {
      getCertAliasAndPassword().setAlias(getServerCertAlias());
      Flags.add(this, serverCertAlias, null, new int[] { 268435461 });
    }
  }
  
  @Override
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices, DeviceNetworkJobOp op)
  {
    // need to conflict with other instances of same step for the same device
    return Collections.singleton(device);
  }
  
  /////////////////////////////////////////////////////////////////
  //region Property "fileNaming"
  /////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code fileNaming} property.
   * What naming scheme is used when determining the local file name.
   * @see #getFileNaming
   * @see #setFileNaming
   */
  public static final Property fileNaming = newProperty(0, BFileNameFormat.DEFAULT, null);
  
  /**
   * Get the {@code fileNaming} property.
   * What naming scheme is used when determining the local file name.
   * @see #fileNaming
   */
  public BFileNameFormat getFileNaming() { return (BFileNameFormat)get(fileNaming); }
  
  /**
   * Set the {@code fileNaming} property.
   * What naming scheme is used when determining the local file name.
   * @see #fileNaming
   */
  public void setFileNaming(BFileNameFormat v) { set(fileNaming, v, null); }
  
  //endregion Property "fileNaming"
  
  /////////////////////////////////////////////////////////////////
  //region Property "serverCertAlias"
  /////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code serverCertAlias} property.
   * <p>
   * This is interpreted as the alias of the Certificate to be installed.
   * @see #getServerCertAlias
   * @see #setServerCertAlias
   * @deprecated This is interpreted as the alias of the Certificate to be installed.<br>
   * This has been replaced by the {@link BImportSignedCertificateJobStep#getCertAliasAndPassword() certAliasAndPassword}
   * property.<p>The alias property is automatically transferred to
   * {@link BImportSignedCertificateJobStep#getCertAliasAndPassword() certAliasAndPassword} the first time is step is {@link #started()}.
   */
  @Deprecated
  public static final Property serverCertAlias = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code serverCertAlias} property.
   * <p>
   * This is interpreted as the alias of the Certificate to be installed.
   * @see #serverCertAlias
   * @deprecated This is interpreted as the alias of the Certificate to be installed.<br>
   * This has been replaced by the {@link #getCertAliasAndPassword() certAliasAndPassword}
   * property.<p>The alias property is automatically transferred to
   * {@link #getCertAliasAndPassword() certAliasAndPassword} the first time is step is {@link #started()}.
   */
  @Deprecated
  public String getServerCertAlias() { return getString(serverCertAlias); }
  
  /**
   * Set the {@code serverCertAlias} property.
   * <p>
   * This is interpreted as the alias of the Certificate to be installed.
   * @see #serverCertAlias
   * @deprecated This is interpreted as the alias of the Certificate to be installed.<br>
   * This has been replaced by the {@link #getCertAliasAndPassword() certAliasAndPassword}
   * property.<p>The alias property is automatically transferred to
   * {@link #getCertAliasAndPassword() certAliasAndPassword} the first time is step is {@link #started()}.
   */
  @Deprecated
  public void setServerCertAlias(String v) { setString(serverCertAlias, v, null); }
  
  //endregion Property "serverCertAlias"
  
  /////////////////////////////////////////////////////////////////
  //region Property "password"
  /////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code password} property.
   * The password for the imported key.
   * @see #getPassword
   * @see #setPassword
   */
  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  
  /**
   * Get the {@code password} property.
   * The password for the imported key.
   * @see #password
   */
  public BPassword getPassword() { return (BPassword)get(password); }
  
  /**
   * Set the {@code password} property.
   * The password for the imported key.
   * @see #password
   */
  public void setPassword(BPassword v) { set(password, v, null); }
  
  //endregion Property "password"
  
  /////////////////////////////////////////////////////////////////
  //region Property "certAliasAndPassword"
  /////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code certAliasAndPassword} property.
   * Get the certificate alias and password used to store the Certificate into the devices Crypto Manager.
   * @see #getCertAliasAndPassword
   * @see #setCertAliasAndPassword
   */
  public static final Property certAliasAndPassword = newProperty(0, BCertificateAliasAndPassword.DEFAULT, BFacets.make(BFacets.SECURITY, BBoolean.TRUE));
  
  /**
   * Get the {@code certAliasAndPassword} property.
   * Get the certificate alias and password used to store the Certificate into the devices Crypto Manager.
   * @see #certAliasAndPassword
   */
  public BCertificateAliasAndPassword getCertAliasAndPassword() { return (BCertificateAliasAndPassword)get(certAliasAndPassword); }
  
  /**
   * Set the {@code certAliasAndPassword} property.
   * Get the certificate alias and password used to store the Certificate into the devices Crypto Manager.
   * @see #certAliasAndPassword
   */
  public void setCertAliasAndPassword(BCertificateAliasAndPassword v) { set(certAliasAndPassword, v, null); }
  
  //endregion Property "certAliasAndPassword"
  
  /////////////////////////////////////////////////////////////////
  //region Property "useFilenameForAlias"
  /////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code useFilenameForAlias} property.
   * If true, always use the filename for the certificate alias in both the filename scheme and in the alias in KeyStore
   * regardless of the alias set.
   * @see #getUseFilenameForAlias
   * @see #setUseFilenameForAlias
   */
  public static final Property useFilenameForAlias = newProperty(0, false, null);
  
  /**
   * Get the {@code useFilenameForAlias} property.
   * If true, always use the filename for the certificate alias in both the filename scheme and in the alias in KeyStore
   * regardless of the alias set.
   * @see #useFilenameForAlias
   */
  public boolean getUseFilenameForAlias() { return getBoolean(useFilenameForAlias); }
  
  /**
   * Set the {@code useFilenameForAlias} property.
   * If true, always use the filename for the certificate alias in both the filename scheme and in the alias in KeyStore
   * regardless of the alias set.
   * @see #useFilenameForAlias
   */
  public void setUseFilenameForAlias(boolean v) { setBoolean(useFilenameForAlias, v, null); }
  
  //endregion Property "useFilenameForAlias"
  
  //region Type
  
  @Override
  public Type getType() { return TYPE; }
  
  public static final Type TYPE = Sys.loadType(BImportSignedCertificateJobStep.class);
  
  //endregion Type
  
  private static final Lexicon LEX = Lexicon.make("provisioningNiagara");
  private static final Logger logger = Logger.getLogger("provisioningNiagara");

  @Override
  public String toString(Context cx)
  {
    // When useFilenameForAlias is set, the display shows the naming scheme in place of the alias,
    // because the alias is derived from the file name at run time.
    return getLexicon().getText("ImportSignedCertificateJobStep.displayName", new Object[] { getFileNaming().toString(cx), 
                                getUseFilenameForAlias() ? getFileNaming().toString(cx) : getCertAliasAndPassword().getAlias() });
  }
}
