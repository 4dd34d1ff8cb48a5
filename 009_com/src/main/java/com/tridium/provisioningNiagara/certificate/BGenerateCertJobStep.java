package com.tridium.provisioningNiagara.certificate;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platcrypto.fox.ChannelCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.provisioningNiagara.ProvisioningConnectionUtil;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Collections;
import java.util.Date;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.batchJob.BBatchJobService;
import javax.baja.batchJob.driver.BDeviceJobStep;
import javax.baja.batchJob.driver.BDeviceStepDetails;
import javax.baja.batchJob.driver.DeviceNetworkJobOp;
import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BSession;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/*
 Provides a job step to create a certificate 
 */
@NiagaraType
@NiagaraProperties({

  @NiagaraProperty(name = "alias", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "commonName", type = "String", defaultValue = "BString.DEFAULT"),
  
  @NiagaraProperty(name = "organizationalUnit", type = "String", defaultValue = "BString.DEFAULT"),
  
  @NiagaraProperty(name = "organization", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "locality", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "stateProvince", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "countryCode", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "notBefore", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT"),

  @NiagaraProperty(name = "notAfter", type = "BAbsTime", defaultValue = "BAbsTime.DEFAULT"),

  @NiagaraProperty(name = "keySize", type = "int", defaultValue = "2048"),

  @NiagaraProperty(name = "purpose", type = "int", defaultValue = "KeyPurpose.SERVER_CERT.getValue()"),
  
  @NiagaraProperty(name = "alternateServerName", type = "String", defaultValue = "BString.DEFAULT"),
  
  @NiagaraProperty(name = "alternateServerUri", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "emailAddress", type = "String", defaultValue = "BString.DEFAULT"),

  @NiagaraProperty(name = "password", type = "BPassword", defaultValue = "BPassword.DEFAULT"),
  
  /**
   * The intended use for this NCertificate.  The value is a bit mask of KeyUsage constants.
   * @see com.tridium.crypto.core.cert.KeyUsage KeyUsage
   */
  
  @NiagaraProperty(name = "keyUsage", type = "int", defaultValue = "0"),
})
public class BGenerateCertJobStep
  extends BDeviceJobStep
{
/*+ ------------------------------------------------------------
    BEGIN SCHEMA - DO NOT EDIT
    ------------------------------------------------------------ */

  public static final Property alias = newProperty(0, BString.DEFAULT, null);
  public String getAlias() { return getString(alias); }
  public void setAlias(String v) { setString(alias, v, null); }

  public static final Property commonName = newProperty(0, BString.DEFAULT, null);
  public String getCommonName() { return getString(commonName); }
  public void setCommonName(String v) { setString(commonName, v, null); }

  public static final Property organizationalUnit = newProperty(0, BString.DEFAULT, null);
  public String getOrganizationalUnit() { return getString(organizationalUnit); }
  public void setOrganizationalUnit(String v) { setString(organizationalUnit, v, null); }

  public static final Property organization = newProperty(0, BString.DEFAULT, null);
  public String getOrganization() { return getString(organization); }
  public void setOrganization(String v) { setString(organization, v, null); }

  public static final Property locality = newProperty(0, BString.DEFAULT, null);
  public String getLocality() { return getString(locality); }
  public void setLocality(String v) { setString(locality, v, null); }

  public static final Property stateProvince = newProperty(0, BString.DEFAULT, null);
  public String getStateProvince() { return getString(stateProvince); }
  public void setStateProvince(String v) { setString(stateProvince, v, null); }

  public static final Property countryCode = newProperty(0, BString.DEFAULT, null);
  public String getCountryCode() { return getString(countryCode); }
  public void setCountryCode(String v) { setString(countryCode, v, null); }

  public static final Property notBefore = newProperty(0, BAbsTime.DEFAULT, null);
  public BAbsTime getNotBefore() { return (BAbsTime)get(notBefore); }
  public void setNotBefore(BAbsTime v) { set(notBefore, v, null); }

  public static final Property notAfter = newProperty(0, BAbsTime.DEFAULT, null);
  public BAbsTime getNotAfter() { return (BAbsTime)get(notAfter); }
  public void setNotAfter(BAbsTime v) { set(notAfter, v, null); }

  public static final Property keySize = newProperty(0, 2048, null);
  public int getKeySize() { return getInt(keySize); }
  public void setKeySize(int v) { setInt(keySize, v, null); }

  public static final Property purpose = newProperty(0, KeyPurpose.SERVER_CERT.getValue(), null);
  public int getPurpose() { return getInt(purpose); }
  public void setPurpose(int v) { setInt(purpose, v, null); }
  
  public static final Property alternateServerName = newProperty(0, BString.DEFAULT, null);
  public String getAlternateServerName() { return getString(alternateServerName); }
  public void setAlternateServerName(String v) { setString(alternateServerName, v, null); }
  
  public static final Property alternateServerUri = newProperty(0, BString.DEFAULT, null);
  public String getAlternateServerUri() { return getString(alternateServerUri); }
  public void setAlternateServerUri(String v) { setString(alternateServerUri, v, null); }
  
  public static final Property emailAddress = newProperty(0, BString.DEFAULT, null);
  public String getEmailAddress() { return getString(emailAddress); }
  public void setEmailAddress(String v) { setString(emailAddress, v, null); }

  public static final Property password = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  /**
   * The intended use for this NCertificate.  The value is a bit mask of KeyUsage constants.
   * @see com.tridium.crypto.core.cert.KeyUsage KeyUsage
   */
  public static final Property keyUsage = newProperty(0, 0, null);
  public int getKeyUsage() { return getInt(keyUsage); }
  public void setKeyUsage(int v) { setInt(keyUsage, v, null); }

/*+ ------------------------------------------------------------
    END SCHEMA - DO NOT EDIT
    ------------------------------------------------------------ */

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenerateCertJobStep.class);

  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /** Create a BGenerateCertJobStep with default property values. */
  public BGenerateCertJobStep() {}

  /**
   * Creates a BGenerateCertJobStep with all properties but alternateServerUri and keyUsage specified.
   * The alternateServerUri is set to an empty string and keyUsage to 0.
   */
  public BGenerateCertJobStep(String alias, String commonName, String organizationalUnit, String organization,
                              String locality, String stateProvince, String countryCode, BAbsTime notBefore,
                              BAbsTime notAfter, int keySize,int purpose, String alternativeServerName, String emailAddress,
                              BPassword password)
  {
    this(alias, commonName, organizationalUnit, organization, locality, stateProvince, countryCode, notBefore,
         notAfter, keySize, purpose, alternativeServerName, "", emailAddress, password, 0);
  }

  /** Creates a BGenerateCertJobStep with all properties specified. */
  public BGenerateCertJobStep(String alias, String commonName, String organizationalUnit, String organization,
                              String locality, String stateProvince, String countryCode, BAbsTime notBefore,
                              BAbsTime notAfter, int keySize, int purpose, String alternativeServerName,
                              String alternativeServerUri,
                              String emailAddress, BPassword password, int keyUsage)
  {
    setAlias(alias);
    setCommonName(commonName);
    setOrganizationalUnit(organizationalUnit);
    setOrganization(organization);
    setLocality(locality);
    setStateProvince(stateProvince);
    setCountryCode(countryCode);
    setNotBefore(notBefore);
    setNotAfter(notAfter);
    setKeySize(keySize);
    setPurpose(purpose);
    setAlternateServerName(alternativeServerName);
    setAlternateServerUri(alternativeServerUri);
    setEmailAddress(emailAddress);
    if (password != null)
      setPassword(password);

    setKeyUsage(keyUsage);
  }

  ////////////////////////////////////////////////////////////////
  // Overridden Job Stage Methods
  ////////////////////////////////////////////////////////////////

  @Override
  protected void doRun(BBatchJobService svc,
                       BDeviceStepDetails details,
                       BDevice device,
                       DeviceNetworkJobOp op)
    throws Exception
  {
    try (ProvisioningConnectionUtil util = new ProvisioningConnectionUtil(device, details))
    {
      BSession session = getSession(util);

      // if "hostname" was chosen as the common name, use the session host's name instead
      String tempName = getCommonName();
      if (tempName.equals(lex.getText("GenerateCertDialog.hostname")))
      {
        tempName = session.getHost().getHostname();
      }
      String dn = CertUtils.assembleDN(tempName.length() > 0 ? tempName : null,
        getOrganizationalUnit().length() > 0 ? getOrganizationalUnit() : null,
        getOrganization().length() > 0 ? getOrganization() : null,
        getLocality().length() > 0 ? getLocality() : null,
        getStateProvince().length() > 0 ? getStateProvince() : null,
        getCountryCode().length() > 0 ? getCountryCode() : null);

      NCertificateParameters certParams = new NCertificateParameters(getAlias(), // alias
        dn,                                                                         // issuerDN
        dn,                                                                         // subjectDN
        new Date(getNotBefore().getMillis()),
        new Date(getNotAfter().getMillis()),
        getKeySize(),
        KeyPurpose.values()[getPurpose()],
        getAlternateServerName().length() > 0 ? getAlternateServerName() : null,
        getAlternateServerUri().length() > 0 ? getAlternateServerUri() : null,
        getEmailAddress().length() > 0 ? getEmailAddress() : null,
        (getPassword() == null || getPassword().isDefault()) ? null : AccessController
          .doPrivileged((PrivilegedAction<String>)getPassword()::getValue),
        getKeyUsage());
      NX509CertificateBuilder builder = CertUtils.createCertBuilderFromParameters(certParams);
      ICoreCryptoManager ccm = getPlatCryptoManager(session, util);
      try
      {
        details.message("provisioningNiagara", "GenerateCertJobStep.generating");
        SecretChars password = (getPassword() == null || getPassword().isDefault()) ? null : new SecretChars(AccessController
          .doPrivileged((PrivilegedAction<String>)getPassword()::getValue).toCharArray(), false);
        int requestId = ccm.generateSelfSignedCert(builder, new NRsaKeyPairGenerator(getKeySize()), password);
        // Poll once a second until the certificate generation has failed or finished
        while (true)
        {
          int status = ccm.getCertGenerationStatus(requestId);
          if (status == -1)
          {
            details.failed("provisioningNiagara", "GenerateCertJobStep.failed");
            details.complete(BJobState.failed);
            break;
          }
          else if (status == 2)
          {
           details.message("provisioningNiagara", "GenerateCertJobStep.generated");
           details.success();
           break;
          }
          try
          {
            Thread.sleep(1000);
          }
          catch (Exception e)
          { }
        }
      }
      finally
      {
        util.reset();
      }
    }
    catch(Exception e)
    {
      logger.log(Level.WARNING, lexValue("unexpectedError"), e);
      throw e;
    }
  }

  protected BSession getSession(ProvisioningConnectionUtil util) throws Exception
  {
    BSession session;
    if (util.hasRunningStation())
    {
      session = util.getEngagedFoxSession();
    }
    else
    {
      session = util.getDaemonSession();
    }
    return session;
  }

  protected ICoreCryptoManager getPlatCryptoManager(BSession session, ProvisioningConnectionUtil util)
    throws Exception
  {
    ICoreCryptoManager ccm;
  
    if (util.hasRunningStation())
    {
      BCertManagerService remoteCertService = (BCertManagerService)BOrd.make("service:platCrypto:CertManagerService").get(session);
      ccm = new ChannelCryptoManager(remoteCertService);
    }
    else
    {
      ccm = new BPlatCryptoManager((BDaemonSession)session);
    }
    return ccm;
  }
  
  @Override
  public Set<BDevice> getParallelExecutionConflicts(BBatchJobService svc,
                                                    BDevice device,
                                                    Set<BDevice> allDevices,
                                                    DeviceNetworkJobOp op)
  {
    return Collections.singleton(device);
  }

  @Override
  public String toString(Context context)
  {
    String alias = getAlias();
    String commonName = getCommonName();
    String organization = getOrganization();
    return getLexicon().getText("GenerateCertJobStep.display", new Object[] { alias, commonName, organization });
  }

  public static final Lexicon lex = Lexicon.make("provisioningNiagara");

  private static final Logger logger = Logger.getLogger("provisioningNiagara");
}
