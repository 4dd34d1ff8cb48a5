package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreExemptionStore;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreProviderInfo;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nre.security.SecretChars;
import com.tridium.nre.util.Version;

import java.io.IOException;

import javax.baja.sys.BComponent;

/**
 * ChannelCryptoManager gives access to an ICoreCryptoManager instance being managed by a 
 * remote Platform node.  Access is provided over a Fox channel.
 *
 */
public class ChannelCryptoManager extends ChannelBase implements ICoreCryptoManager
{
  //////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////

  public ChannelCryptoManager(BComponent parent)
  {
    super(parent);
    // The field keeps its own reference to the parent so each store accessor below can hand it to
    // the channel store it creates.
    this.parent = parent;
  }

  //////////////////////////////////////////////////////////////////////////
  // ICoreCryptoManager
  //////////////////////////////////////////////////////////////////////////

  /**
   * @return an instance of ICoreKeyStore which represents the key store
   * associated with the remote crypto manager.
   */
  @Override
  public ICoreKeyStore getKeyStore() throws Exception
  {
    // Each call builds a new proxy bound to the user key store id, so no store state is cached
    // here and every operation goes over the channel.
    return new ChannelKeyStore(parent, CryptoStoreId.USER_KEY_STORE);
  }

  /**
   * @return an instance of ICoreTrustStore which represents the user trust store
   * associated with the remote crypto manager.
   */
  @Override
  public ICoreTrustStore getUserTrustStore() throws Exception
  {
    // A new proxy is built on every call; callers that compare instances by identity will never
    // see the same object twice.
    return new ChannelTrustStore(parent, CryptoStoreId.USER_TRUST_STORE);
  }

  /**
   * @return an instance of ICoreTrustStore which represents the user untrusted store
   * associated with the remote crypto manager.
   */
  @Override
  public ICoreTrustStore getUserUntrustedStore() throws Exception
  {
    return new ChannelTrustStore(parent, CryptoStoreId.USER_UNTRUSTED_STORE);
  }

  /**
   * @return an instance of ICoreTrustStore which represents the system trust store
   * associated with the remote crypto manager.
   */
  @Override
  public ICoreTrustStore getSystemTrustStore() throws Exception
  {
    return new ChannelTrustStore(parent, CryptoStoreId.SYSTEM_TRUST_STORE);
  }

  /**
   * @return an instance of ICoreExemptionStore which represents the exemption store
   * associated with the remote crypto manager.
   */
  @Override
  public ICoreExemptionStore getExemptionStore()
    throws Exception
  {
    return new ChannelExemptionStore(parent);
  }

  /**
   * @return an instance of ICoreProviderInfo
   */
  @Override
  public ICoreProviderInfo getProviderInfo() throws Exception
  {
    return new ChannelProviderInfo(parent);
  }

  /**
   * Generates a self-signed certificate on the remote crypto manager using the
   * given certificate builder and key pair generator.
   *
   * @param newPassword the password to be used when creating the new certificate
   * entry in the key store
   */
  @Override
  public int generateSelfSignedCert(final NX509CertificateBuilder builder, final NKeyPairGenerator generator, final SecretChars newPassword) 
    throws Exception 
  {
    return generateSelfSignedCert(builder, generator, null, newPassword);
  }
  
  /**
   * Passing null for existingPassword, as the three-argument overload does, means no current
   * password is supplied for the new key entry.
   */
  public int generateSelfSignedCert(final NX509CertificateBuilder builder, final NKeyPairGenerator generator, SecretChars existingPassword, final SecretChars newPassword) 
  throws Exception 
  {
    // The channel is checked before the version is read, so a closed channel fails here rather
    // than inside the version lookup.
    checkChannel();
    
    final Version remoteVersion = getCryptoManagerVersion();
    
    // Builder-based generation needs a peer at or above ADVANCED_CERT_GEN_VERSION; older peers get
    // an UnsupportedOperationException instead of a remote call.
    if (remoteVersion.compareTo(ADVANCED_CERT_GEN_VERSION) >= 0) 
    {
      return channel.mgrGenerateSelfSignedCert(builder, generator, existingPassword, newPassword);
    } 
    else 
    {
      throw new UnsupportedOperationException("builder generated certificates are not supported by peer station");
    }
  }
  
  /**
   * @deprecated Replaced by {@link #generateSelfSignedCert(NX509CertificateBuilder, NKeyPairGenerator, SecretChars, SecretChars)}.
   */
  @Deprecated
  public int generateSelfSignedCert(NCertificateParameters certParams) 
  throws Exception 
  {
    // The version check is reversed here: older peers take the legacy parameter call, and newer
    // peers get a builder and an RSA key generator built from the same parameters.
    final Version remoteVersion = getCryptoManagerVersion();
    
    if (remoteVersion.compareTo(ADVANCED_CERT_GEN_VERSION) < 0) 
    {
      return channel.mgrGenerateSelfSignedCert(certParams);
    } 
    else 
    {
      // The key size and password come from certParams, so the newer path keeps the same key
      // length and protection as the legacy one.
      return generateSelfSignedCert(
        CertUtils.createCertBuilderFromParameters(certParams),
        new NRsaKeyPairGenerator(certParams.getKeySize()),
        null,
        SecretChars.fromString(certParams.getPassword())
      );
    }
  }

  @Override
  public int resetUserKeyStore() throws Exception
  {
    checkChannel();
    return channel.mgrResetUserKeyStore();
  }

  @Override
  public int getCertGenerationStatus(int requestId) throws Exception
  {
    // Unlike the other remote calls, this one does not call checkChannel first.
    return channel.mgrGetCertGenerationStatus(requestId);
  }

  /**
   * {@inheritDoc}
   * <p>
   * Remote implementation of this action creates a CSR using the specified alias in the user keystore 
   * on the remote Crypto Manager.
   * </p>
   * @return new CSR
   */
  @Override
  public NPKCS10CertificationRequest generateCSR(String alias, String passwd) throws Exception
  {
    checkChannel();
    return channel.keyStoreGenerateCSR(alias, passwd);
  }

  /**
   * Always true; this proxy never declines certificate generation locally, and unsupported peers
   * only show up when generateSelfSignedCert throws.
   */
  public boolean canGenerateCertificate()
  {
    return true;
  }

  public Version getCryptoManagerVersion() throws IOException
  {
    checkChannel();
    // The peer version is taken from the Fox connection, so it is the version of the remote
    // station, not of its crypto manager alone.
    return new Version(channel.getFoxSession().getConnection().getRemoteVersion().toString());
  }
  
  //////////////////////////////////////////////////////////////////////////
  // Attributes
  //////////////////////////////////////////////////////////////////////////

  private BComponent parent;
}
