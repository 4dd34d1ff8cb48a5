package com.tridium.provisioningNiagara.saml;

import com.tridium.authn.BAuthenticationService;
import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.fox.sys.NiagaraStation;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.firewall.BServerPort;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.BX509Certificate;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * This job step configures a remote Niagara station to use the local Niagara
 * station as an identity provider for authenticating user logins, using SAML.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "loginButtonTextFormat", type = "BFormat", defaultValue = "BFormat.make(\"Log in with %displayName%\")"),
  @NiagaraProperty(name = "samlSigningCertAlias", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "samlEncryptionCertAlias", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "useSAMLIdPServiceCertificateAlias", type = "boolean", defaultValue = "true"),
  @NiagaraProperty(name = "idpCertificateAlias", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "generateSAMLSigningCertificate", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "generateSAMLEncryptionCertificate", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "commonName", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "encryptionCommonName", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "organizationalUnit", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "organization", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "locality", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "stateProvince", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "countryCode", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "notBefore", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT"),
  @NiagaraProperty(name = "notAfter", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT"),
  @NiagaraProperty(name = "keySize", type = "int", defaultValue = "2048"),
  @NiagaraProperty(name = "alternateServerName", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "alternateServerUri", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "emailAddress", type = "String", defaultValue = "BString.DEFAULT"),
  @NiagaraProperty(name = "password", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
  @NiagaraProperty(name = "keyUsage", type = "int", defaultValue = "0")
})
public class BConfigureNiagaraIdPAndSAMLSchemeJobStep extends BDeviceJobStep {
  /*-
   properties
   loginButtonTextFormat: BFormat
    The text of the SSO button.
    None
   */

//region loginButtonTextFormat

  public static final Property loginButtonTextFormat = newProperty(0, BFormat.make("Log in with %displayName%"), null);

  public BFormat getLoginButtonTextFormat() {
    return (BFormat)get(loginButtonTextFormat);
  }

  public void setLoginButtonTextFormat(BFormat v) {
    set(loginButtonTextFormat, v, null);
  }

//endregion

  /*-
   properties
   samlSigningCertAlias: String
    The alias name for the SAML IdP server signing certificate.
    None
   */

//region samlSigningCertAlias

  public static final Property samlSigningCertAlias = newProperty(0, BString.DEFAULT, null);

  public String getSamlSigningCertAlias() {
    return getString(samlSigningCertAlias);
  }

  public void setSamlSigningCertAlias(String v) {
    setString(samlSigningCertAlias, v, null);
  }

//endregion

  /*-
   properties
   samlEncryptionCertAlias: String
    The alias name for the SAML IdP server encryption certificate.
    None
   */

//region samlEncryptionCertAlias

  public static final Property samlEncryptionCertAlias = newProperty(0, BString.DEFAULT, null);

  public String getSamlEncryptionCertAlias() {
    return getString(samlEncryptionCertAlias);
  }

  public void setSamlEncryptionCertAlias(String v) {
    setString(samlEncryptionCertAlias, v, null);
  }

//endregion

  /*-
   properties
   useSAMLIdPServiceCertificateAlias: boolean
    True to use the certificate alias from the saml:SAMLIdPService component for the identity provider certificate.
    None
   */

//region useSAMLIdPServiceCertificateAlias

  public static final Property useSAMLIdPServiceCertificateAlias = newProperty(0, true, null);

  public boolean getUseSAMLIdPServiceCertificateAlias() {
    return getBoolean(useSAMLIdPServiceCertificateAlias);
  }

  public void setUseSAMLIdPServiceCertificateAlias(boolean v) {
    setBoolean(useSAMLIdPServiceCertificateAlias, v, null);
  }

//endregion

  /*-
   properties
   idpCertificateAlias: String
    The alias name for the SAML Identity Provider certificate.
    None
   */

//region idpCertificateAlias

  public static final Property idpCertificateAlias = newProperty(0, BString.DEFAULT, null);

  public String getIdpCertificateAlias() {
    return getString(idpCertificateAlias);
  }

  public void setIdpCertificateAlias(String v) {
    setString(idpCertificateAlias, v, null);
  }

//endregion

  /*-
   properties
   generateSAMLSigningCertificate: boolean
    True to generate a SAML IdP server signing certificate.
    None
   */

//region generateSAMLSigningCertificate

  public static final Property generateSAMLSigningCertificate = newProperty(0, false, null);

  public boolean getGenerateSAMLSigningCertificate() {
    return getBoolean(generateSAMLSigningCertificate);
  }

  public void setGenerateSAMLSigningCertificate(boolean v) {
    setBoolean(generateSAMLSigningCertificate, v, null);
  }

//endregion

  /*-
   properties
   generateSAMLEncryptionCertificate: boolean
    True to generate a SAML IdP server encryption certificate.
    None
   */

//region generateSAMLEncryptionCertificate

  public static final Property generateSAMLEncryptionCertificate = newProperty(0, false, null);

  public boolean getGenerateSAMLEncryptionCertificate() {
    return getBoolean(generateSAMLEncryptionCertificate);
  }

  public void setGenerateSAMLEncryptionCertificate(boolean v) {
    setBoolean(generateSAMLEncryptionCertificate, v, null);
  }

//endregion

  /*-
   properties
   commonName: String
    The common name of the certificate's subject.
    None
   */

//region commonName

  public static final Property commonName = newProperty(0, BString.DEFAULT, null);

  public String getCommonName() {
    return getString(commonName);
  }

  public void setCommonName(String v) {
    setString(commonName, v, null);
  }

//endregion

  /*-
   properties
   encryptionCommonName: String
    The common name of the encryption certificate's subject.
    None
   */

//region encryptionCommonName

  public static final Property encryptionCommonName = newProperty(0, BString.DEFAULT, null);

  public String getEncryptionCommonName() {
    return getString(encryptionCommonName);
  }

  public void setEncryptionCommonName(String v) {
    setString(encryptionCommonName, v, null);
  }

//endregion

  /*-
   properties
   organizationalUnit: String
    The name of the company unit.
    None
   */

//region organizationalUnit

  public static final Property organizationalUnit = newProperty(0, BString.DEFAULT, null);

  public String getOrganizationalUnit() {
    return getString(organizationalUnit);
  }

  public void setOrganizationalUnit(String v) {
    setString(organizationalUnit, v, null);
  }

//endregion

  /*-
   properties
   organization: String
    The name of the company.
    None
   */

//region organization

  public static final Property organization = newProperty(0, BString.DEFAULT, null);

  public String getOrganization() {
    return getString(organization);
  }

  public void setOrganization(String v) {
    setString(organization, v, null);
  }

//endregion

  /*-
   properties
   locality: String
    The locality.
    None
   */

//region locality

  public static final Property locality = newProperty(0, BString.DEFAULT, null);

  public String getLocality() {
    return getString(locality);
  }

  public void setLocality(String v) {
    setString(locality, v, null);
  }

//endregion

  /*-
   properties
   stateProvince: String
    The state or province.
    None
   */

//region stateProvince

  public static final Property stateProvince = newProperty(0, BString.DEFAULT, null);

  public String getStateProvince() {
    return getString(stateProvince);
  }

  public void setStateProvince(String v) {
    setString(stateProvince, v, null);
  }

//endregion

  /*-
   properties
   countryCode: String
    The country code.
    None
   */

//region countryCode

  public static final Property countryCode = newProperty(0, BString.DEFAULT, null);

  public String getCountryCode() {
    return getString(countryCode);
  }

  public void setCountryCode(String v) {
    setString(countryCode, v, null);
  }

//endregion

  /*-
   properties
   notBefore: BAbsTime
    The first date certificate is valid.
    None
   */

//region notBefore

  public static final Property notBefore = newProperty(0, BAbsTime.DEFAULT, null);

  public BAbsTime getNotBefore() {
    return (BAbsTime)get(notBefore);
  }

  public void setNotBefore(BAbsTime v) {
    set(notBefore, v, null);
  }

//endregion

  /*-
   properties
   notAfter: BAbsTime
    The last date certificate is valid.
    None
   */

//region notAfter

  public static final Property notAfter = newProperty(0, BAbsTime.DEFAULT, null);

  public BAbsTime getNotAfter() {
    return (BAbsTime)get(notAfter);
  }

  public void setNotAfter(BAbsTime v) {
    set(notAfter, v, null);
  }

//endregion

  /*-
   properties
   keySize: int
    The bit length (strength) of the key.
    None
   */

//region keySize

  public static final Property keySize = newProperty(0, 2048, null);

  public int getKeySize() {
    return getInt(keySize);
  }

  public void setKeySize(int v) {
    setInt(keySize, v, null);
  }

//endregion

  /*-
   properties
   alternateServerName: String
    The alternate IP address or DNS name of the server.
    None
   */

//region alternateServerName

  public static final Property alternateServerName = newProperty(0, BString.DEFAULT, null);

  public String getAlternateServerName() {
    return getString(alternateServerName);
  }

  public void setAlternateServerName(String v) {
    setString(alternateServerName, v, null);
  }

//endregion

  /*-
   properties
   alternateServerUri: String
    The alternate URI of the server.
    None
   */

//region alternateServerUri

  public static final Property alternateServerUri = newProperty(0, BString.DEFAULT, null);

  public String getAlternateServerUri() {
    return getString(alternateServerUri);
  }

  public void setAlternateServerUri(String v) {
    setString(alternateServerUri, v, null);
  }

//endregion

  /*-
   properties
   emailAddress: String
    The email address.
    None
   */

//region emailAddress

  public static final Property emailAddress = newProperty(0, BString.DEFAULT, null);

  public String getEmailAddress() {
    return getString(emailAddress);
  }

  public void setEmailAddress(String v) {
    setString(emailAddress, v, null);
  }

//endregion

  /*-
   properties
   password: BPassword
    Password that protects the private key in the keystore.
    None
   */

//region password

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);

  public BPassword getPassword() {
    return (BPassword)get(password);
  }

  public void setPassword(BPassword v) {
    set(password, v, null);
  }

//endregion

  /*-
   properties
   keyUsage: int
    The 16-bit value describing the key usage extensions for the certificate.
    None
   */

//region keyUsage

  public static final Property keyUsage = newProperty(0, 0, null);

  public int getKeyUsage() {
    return getInt(keyUsage);
  }

  public void setKeyUsage(int v) {
    setInt(keyUsage, v, null);
  }

//endregion

//region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BConfigureNiagaraIdPAndSAMLSchemeJobStep.class);
//endregion

  @Override
  protected void doRun(BBatchJobService svc, BDeviceStepDetails details, BDevice device, DeviceNetworkJobOp op)
    throws Exception {
    final BComponent idpService = Sys.getService(Sys.getType(TYPE_SAML_IDP_SERVICE));
    final String stationName = device.getName();

    // The lock is static, so steps running in parallel on different devices share it. The check
    // for an existing encrypter and the add happen as one unit, so the local IdP service ends up
    // with one encrypter rather than one per concurrent step.
    synchronized (encrypterLock) {
      // The encrypter class is loaded by name from the samlEncryption module, so a missing module
      // surfaces here as an exception from doRun.
      Class<?> encrypterClass = Sys.loadClass(CLASS_SAML_ENCRYPTOR_MODULE, CLASS_SAML_ENCRYPTER);
      if (idpService.getChildren(encrypterClass).length == 0) {
        final BTypeSpec encrypterTypeSpec = BTypeSpec.make(TYPE_SAML_ENCRYPTER);
        idpService.add("xmlEncrypter?", (BValue)encrypterTypeSpec.getInstance());
      }
    }

    details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.acquiringIdPCert");
    final X509Certificate idpCertificate = getIdpCertFromService(idpService);

    // find the local circles of trust that include the remote station, used to configure the remote sp auth scheme
    final Set<BComponent> activeCirclesOfTrust = getActiveCirclesOfTrust(idpService, stationName);
    // An empty set only marks the step failed and logs a warning; execution continues. The IdP
    // certificate import and any certificate generation still run on the remote station, but the
    // loop below does nothing.
    if (activeCirclesOfTrust.isEmpty()) {
      details.vaFailed("ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.localCircleOfTrustNotFoundForStation", stationName);
      SAML_PROV_LOG.log(Level.WARNING, STATION_NOT_IN_COT_WARNING_MESSAGE + stationName + '.');
    }

    // The connection is opened with try-with-resources, so it is closed however the block exits,
    // including after a caught configuration exception.
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details)) {
      // This is validated inside the try so that its exception reaches the handlers below and is
      // reported with its lexicon key.
      checkForConfigurationExceptions();
      BFoxSession foxSession = util.getEngagedFoxSession();

      details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.importIdPCert");
      // getIdpCertFromService may already have replaced idpCertificateAlias with the service's
      // alias. That call must come before this import so the trust-store entry and the scheme's
      // idpCert use the same alias.
      importIdPCertificate(foxSession, idpCertificate);

      // Generate server certificates for the remote station, if requested.
      if (getGenerateSAMLSigningCertificate()) {
        details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.genServerCert");
        generateSAMLSigningCertificate(foxSession);
        details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.genServerCert.success");
      }
      if (getGenerateSAMLEncryptionCertificate()) {
        details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.genServerEncryptionCert");
        generateSAMLEncryptionCertificate(foxSession);
        details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.genServerEncryptionCert.success");
      }

      details.message(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.getServerCert");
      // A missing certificate only produces a warning message; the loop below still writes the
      // null result into the service provider.
      X509Certificate samlSigningCert = getSamlSigningCert(foxSession);
      if (samlSigningCert == null) {
        details.vaMessage("ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.getServerCert.not.found.warning", getSamlSigningCertAlias());
      }
      X509Certificate samlEncryptionCert = getSamlEncryptionCert(foxSession);
      if (samlEncryptionCert == null) {
        details.vaMessage("ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.getServerCert.not.found.warning", getSamlEncryptionCertAlias());
      }

      BAuthenticationService authnService =
        (BAuthenticationService)BOrd.make("service:baja:AuthenticationService").get(foxSession);
      // lease the remote service and its schemes
      authnService.lease(2);

      for (BComponent circleOfTrust : activeCirclesOfTrust) {
        // The entity ID depends only on the remote web service and the device, so every circle
        // receives the same value.
        String remoteEntityId = getRemoteEntityId(foxSession, device);
        // Looking up an existing scheme lets a rerun update the scheme in place instead of adding
        // a duplicate for the same circle.
        BComponent existingMatchingScheme = findExistingMatchingScheme(circleOfTrust, authnService);
        if (existingMatchingScheme != null) {
          details.vaMessage("ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.foundRemoteScheme", circleOfTrust.getName(), existingMatchingScheme.getName());
        }

        details.vaMessage("ConfigureNiagaraIdPAndSAMLSchemeJobStep.message.confRemoteScheme", circleOfTrust.getName());
        configureRemoteAuthenticationScheme(authnService, existingMatchingScheme, circleOfTrust, remoteEntityId);

        BComplex circleOfTrustFolder = (BComplex)circleOfTrust.get(PROP_SERVICE_PROVIDERS_FOLDER);
        // This lookup cannot return null here, because getActiveCirclesOfTrust kept only circles
        // whose service-provider folder has a child named exactly stationName.
        BComplex stationServiceProvider = (BComplex)circleOfTrustFolder.get(stationName);
        stationServiceProvider.set(PROP_ISSUER_URL, BString.make(remoteEntityId), op.getUser());
        stationServiceProvider.set(PROP_SIGNING_CERTIFICATE, BX509Certificate.make(samlSigningCert), op.getUser());
        stationServiceProvider.set(PROP_ENCRYPTION_CERTIFICATE, BX509Certificate.make(samlEncryptionCert), op.getUser());
        // Encryption is always switched on for the provider, whether or not an encryption
        // certificate was found.
        stationServiceProvider.set(PROP_USE_ENCRYPTION, BBoolean.TRUE, op.getUser());
      }
    } catch (SAMLIdPConfigurationJobStepArgsException e) {
      // The args are forwarded as the lexicon format arguments for the key, such as the
      // certificate alias or circle name.
      details.vaFailed(e.getLexiconKey(), (Object[])e.getArgs());
      details.complete(BJobState.failed);
      SAML_PROV_LOG.log(Level.FINE, LEX.get("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed", null), e);
    } catch (SAMLIdPConfigurationJobStepException e) {
      details.failed(e.getLexiconModule(), e.getLexiconKey());
      details.complete(BJobState.failed);
      SAML_PROV_LOG.log(Level.FINE, LEX.get("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed", null), e);
    } catch (Exception e) {
      details.failed(LEXICON_MODULE, "ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed", e);
      details.complete(BJobState.failed);
    }
  }

  @Override
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc, BDevice device, Set<BDevice> allDevices,
                                                    DeviceNetworkJobOp op) {
    // The only conflict is the device itself, so this step may run in parallel on different
    // devices but never twice at once on the same device.
    return Collections.singleton(device);
  }

  /**
   * Get the certificate of the entity that is wishing to act as an identity provider.
   * This certificate must be in the local keystore on the station configuring the
   * remote station. If importing self signed certificates on the remote station,
   * This should be the same certificate.
   *
   * @param idpService The IdP service on the local station, which we are trusting to
   *                   store identities for this remote station.
   * @return The IdP certificate.
   * @throws SAMLIdPConfigurationJobStepException if the certificate cannot be
   * retrieved or none is configured.
   */
  private X509Certificate getIdpCertFromService(final BComponent idpService)
    throws SAMLIdPConfigurationJobStepException {
    // The alias is read from the local SAMLIdPService's signing-cert struct, not from this step's
    // idpCertificateAlias property.
    String idpCertificateAlias = ((BStruct)idpService.get(PROP_IDP_SIGNING_CERT))
      .get(PROP_IDP_SIGNING_CERT_ALIAS).toString(null);
    // An empty or null alias means no IdP certificate is configured on the service, so the step
    // cannot continue.
    if ((idpCertificateAlias == null) || idpCertificateAlias.isEmpty()) {
      throw new SAMLIdPConfigurationJobStepException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.noIdPCertConfigured");
    }

    try {
      X509Certificate idpCertificate =
        CoreCryptoManager.get().getKeyStore().getCertificate(idpCertificateAlias);

      if (idpCertificate == null) {
        throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.couldNotRetrieveIdP", idpCertificateAlias);
      }

      // use the service's alias for the entry imported to the remote station
      if (getUseSAMLIdPServiceCertificateAlias()) {
        // This overwrites the step's own idpCertificateAlias property, which persists after the
        // run. With the flag off, the user-entered alias is kept and is used as the remote
        // trust-store alias.
        setIdpCertificateAlias(idpCertificateAlias);
      }

      return idpCertificate;
    } catch (Exception e) {
      // This also catches the not-found exception thrown above and wraps it again under the same
      // key and alias.
      throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.couldNotRetrieveIdP", e, idpCertificateAlias);
    }
  }

  /**
   * Get all active circles of trust on the local station that include the remote station.
   */
  private static Set<BComponent> getActiveCirclesOfTrust(final BComponent idpService, final String stationName) {
    // A HashSet gives no iteration order, so when several circles match, the order in which remote
    // schemes are configured is not fixed.
    final Set<BComponent> activeCirclesOfTrust = new HashSet<>();
    final BComponent circleOfTrustFolder = (BComponent)idpService.get(PROP_CIRCLE_OF_TRUST_FOLDER);
    final BComponent[] circlesOfTrust = circleOfTrustFolder.getChildComponents();

    for (BComponent circleOfTrust : circlesOfTrust) {
      BComponent stationServiceProviderFolder = (BComponent)circleOfTrust.get(PROP_SERVICE_PROVIDERS_FOLDER);
      // Membership is decided only by a child whose name equals the device name in the circle's
      // serviceProviders folder.
      if (stationServiceProviderFolder.get(stationName) != null) {
        activeCirclesOfTrust.add(circleOfTrust);
      }
    }
    return activeCirclesOfTrust;
  }

  /**
   * Export the certificate of the IdP service on the local Niagara installation
   * and import it to the remote Niagara installation.
   *
   * @param foxSession  The FOX session with the configured remote station.
   * @param idpCertificate The certificate of the IdP.
   */
  private void importIdPCertificate(BFoxSession foxSession, X509Certificate idpCertificate)
    throws SAMLIdPConfigurationJobStepException {
    try {
      final BCertManagerService remoteCertService =
        (BCertManagerService)BOrd.make("service:platCrypto:CertManagerService").get(foxSession);

      // The ChannelCryptoManager wraps the remote CertManagerService, so the trust store and
      // keystore reached through it belong to the remote station, not the local one.
      ICoreCryptoManager coreCryptoManager = new ChannelCryptoManager(remoteCertService);

      ICoreTrustStore userTrustStore = coreCryptoManager.getUserTrustStore();

      // import certificate into remote station trust store
      userTrustStore.setCertificateEntry(getIdpCertificateAlias(), idpCertificate);
      // Without save the entry set above is not written to the remote trust store.
      userTrustStore.save();
    } catch (Exception e) {
      throw new SAMLIdPConfigurationJobStepException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.importIdP", e);
    }
  }

  /**
   * Generate a signing certificate for the remote Niagara system to sign its SAML AuthnRequests.
   * @param foxSession  The FOX session with the configured remote station.
   * @throws SAMLIdPConfigurationJobStepException if an error occurs.
   */
  private void generateSAMLSigningCertificate(final BFoxSession foxSession)
    throws SAMLIdPConfigurationJobStepException {
    // The signing certificate uses commonName, while the encryption certificate uses
    // encryptionCommonName. All other subject fields and validity settings are shared by both.
    generateSAMLCertificate(foxSession, getCommonName(), getSamlSigningCertAlias());
  }

  /**
   * Generate an encryption certificate for the remote Niagara system to encrypt
   * and decrypt its SAML messages. This is handled by the encrypter and decrypter
   * components in the remote station.
   *
   * @param foxSession The FOX session with the configured remote station.
   * @throws SAMLIdPConfigurationJobStepException if an error occurs.
   */
  private void generateSAMLEncryptionCertificate(final BFoxSession foxSession)
    throws SAMLIdPConfigurationJobStepException {
    generateSAMLCertificate(foxSession, getEncryptionCommonName(), getSamlEncryptionCertAlias());
  }

  /**
   * Generate a self signed certificate on the remote Niagara system.
   */
  private void generateSAMLCertificate(final BFoxSession foxSession, final String commonName, final String alias)
    throws SAMLIdPConfigurationJobStepException {
    try {
      // Empty optional subject fields are passed as null rather than as empty strings. The common
      // name is passed as is, even when empty.
      final String dn = CertUtils.assembleDN(
        commonName,
        getOrganizationalUnit().isEmpty() ? null : getOrganizationalUnit(),
        getOrganization().isEmpty() ? null : getOrganization(),
        getLocality().isEmpty() ? null : getLocality(),
        getStateProvince().isEmpty() ? null : getStateProvince(),
        getCountryCode().isEmpty() ? null : getCountryCode());

      // The same DN is given as both subject and issuer, which matches the self-signed generation
      // below. notBefore and notAfter are used as set, with no default range applied here.
      final NCertificateParameters certParams =
        new NCertificateParameters(alias, dn, dn, new Date(getNotBefore().getMillis()),
          new Date(getNotAfter().getMillis()), getKeySize(), KeyPurpose.SERVER_CERT,
          (getAlternateServerName().length() > 0) ? getAlternateServerName() : null,
          (getAlternateServerUri().length() > 0) ? getAlternateServerUri() : null,
          (getEmailAddress().length() > 0) ? getEmailAddress() : null,
          ((getPassword() == null) || getPassword().isDefault()) ? null : AccessController.doPrivileged((PrivilegedAction<String>)getPassword()::getValue),
          getKeyUsage());

      final NX509CertificateBuilder builder = CertUtils.createCertBuilderFromParameters(certParams);

      final BCertManagerService remoteCertService =
        (BCertManagerService)BOrd.make("service:platCrypto:CertManagerService").get(foxSession);

      ICoreCryptoManager coreCryptoManager = new ChannelCryptoManager(remoteCertService);

      // A default or absent password is passed as null; otherwise the value is read inside a
      // privileged action.
      SecretChars password = ((getPassword() == null) || getPassword().isDefault()) ? null :
        new SecretChars(AccessController.doPrivileged((PrivilegedAction<String>)getPassword()::getValue).toCharArray(), false);

      // Generation runs asynchronously on the remote station; the returned request ID is what the
      // status is polled with.
      final int requestId = coreCryptoManager.generateSelfSignedCert(builder,
        new NRsaKeyPairGenerator(getKeySize()), password);

      // poll the remote station until the certificate generation fails (-1) or completes (2)
      //noinspection InfiniteLoopStatement
      for (;;) {
        final int status = coreCryptoManager.getCertGenerationStatus(requestId);
        if (status == -1) {
          // This throw is caught by the outer catch and rewrapped under the same key and alias.
          throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.serverCertGen", alias);
        } else if (status == 2) {
          return;
        } else {
          try {
            Thread.sleep(1000);
          } catch (Exception ignore) {
            // do nothing
          }
        }
      }
    } catch (Exception e) {
      throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.serverCertGen", e, alias);
    }
  }

  /**
   * Get the signing certificate of the Niagara system from the its keystore.
   *
   * @param foxSession The FOX session with the configured remote station.
   * @return The signing certificate.
   * @throws SAMLIdPConfigurationJobStepArgsException if the certificate cannot be
   * retrieved.
   */
  private X509Certificate getSamlSigningCert(final BFoxSession foxSession)
    throws SAMLIdPConfigurationJobStepArgsException {
    return getSamlCert(foxSession, getSamlSigningCertAlias());
  }

  /**
   * Get the encryption certificate of the Niagara system from the its keystore.
   *
   * @param foxSession The FOX session with the configured remote station.
   * @return The encryption certificate.
   * @throws SAMLIdPConfigurationJobStepArgsException if the certificate cannot be
   * retrieved.
   */
  private X509Certificate getSamlEncryptionCert(final BFoxSession foxSession)
    throws SAMLIdPConfigurationJobStepArgsException {
    return getSamlCert(foxSession, getSamlEncryptionCertAlias());
  }

  /**
   * Get the certificate of the Niagara system from the its keystore.
   *
   * @param foxSession The FOX session with the configured remote station.
   * @return The certificate.
   * @throws SAMLIdPConfigurationJobStepArgsException if the certificate cannot be
   * retrieved.
   */
  private X509Certificate getSamlCert(final BFoxSession foxSession, final String alias)
    throws SAMLIdPConfigurationJobStepArgsException {
    try {
      final BCertManagerService remoteCertService =
        (BCertManagerService)BOrd.make("service:platCrypto:CertManagerService").get(foxSession);

      ICoreCryptoManager coreCryptoManager = new ChannelCryptoManager(remoteCertService);
      ICoreKeyStore remoteKeyStore = coreCryptoManager.getKeyStore();

      // Callers treat a null result as a missing certificate and only warn.
      return remoteKeyStore.getCertificate(alias);
    } catch (Exception e) {
      throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.serverCertGet", e, alias);
    }
  }

  /**
   * Build the SAML entity ID of the remote station from its web service settings
   * and its host name. Note that the host name can be an IP, so this should match
   * whatever name the IdP uses to identify the remote station.
   *
   * @param foxSession The FOX session with the configured remote station.
   * @return The entity ID of the remote station.
   */
  private static String getRemoteEntityId(BFoxSession foxSession, BDevice device) {
    BComponent webService = (BComponent)BOrd.make("service:web:WebService").get(foxSession);
    // A lease depth of 1 loads the web service's direct properties, so httpsEnabled, httpEnabled
    // and the port structs can be read.
    webService.lease(1);

    boolean useTls = ((BIBoolean)webService.get("httpsEnabled")).getBoolean();
    // For example, httpsEnabled false and httpEnabled true gives http. Both false gives https, and
    // so does https enabled regardless of http.
    if (!useTls && !((BIBoolean)webService.get("httpEnabled")).getBoolean()) {
      // if neither is enabled, assume httpS is okay
      useTls = true;
    }
    String protocol = useTls ? "https" : "http";
    // The protocol picks the port property: "https" reads httpsPort and "http" reads httpPort.
    String portPropertyName = String.format("%sPort", protocol);
    int port = ((BServerPort)webService.get(portPropertyName)).getPublicServerPort();
    String stationName = ((NiagaraStation)device).getRemoteHost().getHostname();
    String remoteStationEntityId = String.format("%s://%s:%s/saml/", protocol, stationName, port);
    SAML_PROV_LOG.fine("Built remote station station id: " + remoteStationEntityId);
    return remoteStationEntityId;
  }

  /**
   * Finds existing SAML authentication schemes on the remote station matching the circle of trust. Types
   * are also checked so that other schemes are not matched on the IdP endpoint path.
   *
   * @param circleOfTrust The circle using on the local station, which will be used to add a new SP on the remote station.
   * @param remoteAuthnService The authentication service on the remote station.
   */
  private static BComponent findExistingMatchingScheme(final BComponent circleOfTrust, final BAuthenticationService remoteAuthnService) {
    // For a circle with uniqueId "abc" this is "/saml/idp/auth/httpredirect/cot/abc". It must
    // equal the idpLoginPath set from the endpoint URL in configureRemoteAuthenticationScheme for
    // reruns to find the scheme.
    String circleOfTrustEndpointPath = SAML_IDP_URL_START + circleOfTrust.get(PROP_CIRCLE_OF_TRUST_UID).toString();
    BComponent[] remoteAuthnSchemes = remoteAuthnService.getAuthenticationSchemes().getChildComponents();
    for (BComponent authnScheme : remoteAuthnSchemes) {
      // Only the first matching scheme is returned; any later scheme with the same path is left
      // untouched.
      if (authnScheme.getType().is(Sys.getType(TYPE_SAML_SCHEME)) && circleOfTrustEndpointPath.equals(authnScheme.get(PROP_IDP_LOGIN_PATH).toString(null))) {
        return authnScheme;
      }
    }
    return null;
  }
  /**
   * Configure the remote Niagara station to use SAML authentication and set the
   * appropriate SAML fields from the circle of trust on the local station.
   *
   * @param remoteAuthnService The authentication service on the remote station.
   * @param circleOfTrust The circle using on the local station, which will be used to add a new SP on the remote station.
   * @param remoteStationEntityId The entity ID for the station, which would match to an SP component on the IdP's station.
   * @throws SAMLIdPConfigurationJobStepException if the circle of trust is not
   * configured correctly.
   */
  private void configureRemoteAuthenticationScheme(final BAuthenticationService remoteAuthnService,
                                                   final BComponent existingAuthnScheme,
                                                   final BComponent circleOfTrust,
                                                   final String remoteStationEntityId) throws SAMLIdPConfigurationJobStepException {
    try {
      BComponent authnScheme = existingAuthnScheme;
      // A new scheme is configured fully while still detached and is added to the remote service
      // only at the end.
      if (existingAuthnScheme == null) {
        final BTypeSpec typeSpec = BTypeSpec.make(TYPE_SAML_SCHEME);
        authnScheme = (BComponent)typeSpec.getInstance();
      }

      // extract the IdP host, port and path from the circle of trust endpoint url
      final String circleOfTrustEndpoint = circleOfTrust.get(PROP_CIRCLE_OF_TRUST_ENDPOINT).toString();
      final URL endpointUrl = new URL(circleOfTrustEndpoint);
      // The format is resolved against the circle of trust, so %displayName% takes that circle's
      // display name.
      authnScheme.set(PROP_SSO_BUTTON, BString.make(getLoginButtonTextFormat().format(circleOfTrust)));
      authnScheme.set(PROP_ENTITY_ID, BString.make(remoteStationEntityId));
      authnScheme.set(PROP_IDP_HOST_URL, BString.make(String.format("%s://%s", endpointUrl.getProtocol(), endpointUrl.getHost())));
      // URL.getPort returns -1 when the endpoint has no explicit port, and that -1 is stored as
      // is.
      authnScheme.set(PROP_IDP_HOST_PORT, BInteger.make(endpointUrl.getPort()));
      authnScheme.set(PROP_IDP_LOGIN_PATH, BString.make(endpointUrl.getPath()));
      authnScheme.set(PROP_IDP_CERT, BString.make(getIdpCertificateAlias()));
      // set the flags of the legacy signing cert slot
      authnScheme.setFlags(authnScheme.getSlot(PROP_SAML_LEGACY_SIGNING_CERT), 268435461);
      ((BStruct)authnScheme.get(PROP_SAML_SIGNING_CERT)).set(PROP_SAML_SIGNING_CERT_ALIAS, BString.make(getSamlSigningCertAlias()));

      // configure the decrypter component
      final BTypeSpec decrypterTypeSpec = BTypeSpec.make(TYPE_SAML_DECRYPTER);

      // load the decrypter class from the samlEncryption module
      Class<?> decrypterClass = Sys.loadClass(CLASS_SAML_DECRYPTER_MODULE, CLASS_SAML_DECRYPTER);

      // Only the first decrypter is updated; a new one is added only when none exists.
      BComponent[] decrypters = (BComponent[])authnScheme.getChildren(decrypterClass);
      if (decrypters.length != 0) {
        decrypters[0].set(PROP_SAML_DECRYPTER, BString.make(getSamlEncryptionCertAlias()));
      } else {
        final BComplex decrypter = (BComplex)decrypterTypeSpec.getInstance();
        decrypter.set(PROP_SAML_DECRYPTER, BString.make(getSamlEncryptionCertAlias()));
        authnScheme.add("samlDecrypter", decrypter);
      }

      if (existingAuthnScheme == null) {
        // For a circle named cot1 the requested name is "NiagaraIdP_cot1?".
        String remoteSchemeName = String.format("NiagaraIdP_%s?", circleOfTrust.getName());
        remoteAuthnService.getAuthenticationSchemes().add(remoteSchemeName, authnScheme);
      }
    } catch (MalformedURLException e) {
      throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.endpointURL",
        e, circleOfTrust.getName());
    } catch (ClassNotFoundException e) {
      throw new SAMLIdPConfigurationJobStepArgsException("ConfigureNiagaraIdPAndSAMLSchemeJobStep.failed.decrypter", e);
    }
  }

  /**
   * Check for incompatible configuration options. Throw an exception if
   * the configuration is invalid, as the job step cannot run with its current
   * configuration.
   *
   * @throws SAMLIdPConfigurationJobStepException if the configuration is not
   * valid.
   */
  private void checkForConfigurationExceptions() throws SAMLIdPConfigurationJobStepException {
    // The aliases conflict only when both certificates are to be generated and the aliases match
    // after trimming. With generation off, a shared alias is allowed.
    if (getGenerateSAMLSigningCertificate() && getGenerateSAMLEncryptionCertificate() &&
      getSamlSigningCertAlias().trim().equals(getSamlEncryptionCertAlias().trim())) {
      throw new SAMLIdPConfigurationJobStepException("ConfigureNiagaraIdPAndSAMLSchemeDialog.samlCertAlias.warning");
    }
  }

  @Override
  public String toString(Context context) {
    final String samlSigningCertAlias = getSamlSigningCertAlias();
    final String samlEncryptionCertAlias = getSamlEncryptionCertAlias();
    // When the service alias is used, the display shows a placeholder, because the actual alias is
    // known only after a run.
    final String idpCertificateAlias = getUseSAMLIdPServiceCertificateAlias() ?
      "<from service>" : getIdpCertificateAlias();
    final Boolean generateSamlSigningCertificate = getGenerateSAMLSigningCertificate();
    final Boolean generateSamlEncryptionCertificate = getGenerateSAMLEncryptionCertificate();
    final String organization = getOrganization();

    return getLexicon().getText("ConfigureNiagaraIdPAndSAMLSchemeJobStep.display",
      new Object[] {
        samlSigningCertAlias, samlEncryptionCertAlias, idpCertificateAlias, generateSamlSigningCertificate,
        generateSamlEncryptionCertificate, organization });
  }

  // region support classes
  private static class SAMLIdPConfigurationJobStepException extends Exception {

    private final String lexiconKey;

    private SAMLIdPConfigurationJobStepException(final String lexiconKey, final Exception e) {
      super(e);
      this.lexiconKey = lexiconKey;
    }

    private SAMLIdPConfigurationJobStepException(final String lexiconKey) {
      this.lexiconKey = lexiconKey;
    }

    String getLexiconModule() {
      return LEXICON_MODULE;
    }

    String getLexiconKey() {
      return lexiconKey;
    }

  }

  // The class is an inner, non-static class, so it can only be created from an instance of the job
  // step, as all its uses here are.
  private class SAMLIdPConfigurationJobStepArgsException extends SAMLIdPConfigurationJobStepException {

    private final String[] args;

    private SAMLIdPConfigurationJobStepArgsException(final String lexiconKey, final Exception e, final String...args) {
      super(lexiconKey, e);
      this.args = args;
    }

    private SAMLIdPConfigurationJobStepArgsException(final String lexiconKey, final String...args) {
      super(lexiconKey);
      this.args = args;
    }

    String[] getArgs() {
      // A copy is returned, so callers cannot change the stored format arguments.
      return args.clone();
    }

  }
  // endregion

  // region variables and constants
  private static final String LEXICON_MODULE = "provisioningNiagara";

  private static final Lexicon LEX = Lexicon.make(LEXICON_MODULE);

  private static final Logger SAML_PROV_LOG = Logger.getLogger(LEXICON_MODULE + ".saml");

  /// Path, from within a station, to the SAML IdP URL
  private static final String SAML_IDP_URL_START = "/saml/idp/auth/httpredirect/cot/";

  /// Warning message used when no Circle of Trust (CoT) is currently configured for the station.
  public static final String STATION_NOT_IN_COT_WARNING_MESSAGE = "At least one Circle of Trust must be configured to include remote station ";

  private static final String CLASS_SAML_ENCRYPTER = "com.tridium.samlEncryption.BSamlXmlEncrypter";
  private static final String CLASS_SAML_ENCRYPTOR_MODULE = "samlEncryption";

  private static final String CLASS_SAML_DECRYPTER = "com.tridium.samlEncryption.BSamlXmlDecrypter";
  private static final String CLASS_SAML_DECRYPTER_MODULE = "samlEncryption";

  private static final String TYPE_SAML_IDP_SERVICE = "saml:SAMLIdPService";
  private static final String TYPE_SAML_SCHEME = "saml:SAMLAuthenticationScheme";
  private static final String TYPE_SAML_DECRYPTER = "samlEncryption:SamlXmlDecrypter";
  private static final String TYPE_SAML_ENCRYPTER = "samlEncryption:SamlXmlEncrypter";

  private static final String PROP_IDP_SIGNING_CERT = "idpSigningCertAliasAndPassword";
  private static final String PROP_IDP_SIGNING_CERT_ALIAS = "alias";

  private static final String PROP_CIRCLE_OF_TRUST_FOLDER = "circleOfTrustFolder";
  private static final String PROP_CIRCLE_OF_TRUST_UID = "uniqueId";
  private static final String PROP_CIRCLE_OF_TRUST_ENDPOINT = "httpRedirectEndpoint";

  private static final String PROP_SERVICE_PROVIDERS_FOLDER = "serviceProviders";
  private static final String PROP_SIGNING_CERTIFICATE = "certificate";
  private static final String PROP_ENCRYPTION_CERTIFICATE = "encryptionCertificate";
  private static final String PROP_ISSUER_URL = "issuerUrl";
  private static final String PROP_USE_ENCRYPTION = "useEncryption";

  private static final String PROP_SSO_BUTTON = "loginButtonText";
  private static final String PROP_ENTITY_ID = "entityId";
  private static final String PROP_IDP_HOST_URL = "idpHostURL";
  private static final String PROP_IDP_HOST_PORT = "idpHostPort";
  private static final String PROP_IDP_LOGIN_PATH = "idpLoginPath";
  private static final String PROP_IDP_CERT = "idpCert";
  private static final String PROP_SAML_LEGACY_SIGNING_CERT = "samlServerCert";
  private static final String PROP_SAML_SIGNING_CERT = "samlServerCertAliasAndPassword";
  private static final String PROP_SAML_SIGNING_CERT_ALIAS = "alias";
  private static final String PROP_SAML_DECRYPTER = "samlServerEncryptionCert";

  private static final Object encrypterLock = new Object();

  // endregion variables and constants
}
