package com.tridium.signing.profile;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.nre.security.SecretChars;
import com.tridium.platcrypto.signing.BCertificateParameter;
import com.tridium.platcrypto.signing.CertificateParameterType;
import com.tridium.signing.BCertificateSigningRecord;
import com.tridium.signing.SigningServiceException;
import com.tridium.signing.SigningServiceUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.security.crypto.IKeyStore;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A signing profile that signs CSRs with a CA certificate kept in the station's key store. The
 * CSR must meet the profile's certificate parameters (its BCertificateParameter children), and
 * the certificate issued for it is valid for the profile's validity period, with the key usages
 * of the profile's key purpose. Its signing records are kept in its certificate store.
 */
@NiagaraType
@NiagaraProperty(
  name = "caAliasAndPassword",
  type = "BCertificateAliasAndPassword",
  defaultValue = "BCertificateAliasAndPassword.DEFAULT",
  facets = @Facet(name = "BFacets.SECURITY", value = "true")
)
@NiagaraProperty(
  name = "keyPurpose",
  type = "BKeyPurpose",
  defaultValue = "BKeyPurpose.client"
)
@NiagaraProperty(
  name = "certificateValidityPeriod",
  type = "BRelTime",
  defaultValue = "BRelTime.makeDays(365)"
)
@NiagaraProperty(
  name = "certificateStore",
  type = "BSigningRecordStore",
  defaultValue = "new BSigningRecordStore()"
)
public final class BSimpleSigningProfile
  extends BAbstractSigningProfile
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  /** The alias and password of the CA certificate and key in the station's key store. */
  public static final Property caAliasAndPassword = newProperty(0, BCertificateAliasAndPassword.DEFAULT, BFacets.make("security", true));
  public BCertificateAliasAndPassword getCaAliasAndPassword() { return (BCertificateAliasAndPassword)get(caAliasAndPassword); }
  public void setCaAliasAndPassword(BCertificateAliasAndPassword v) { set(caAliasAndPassword, v, null); }

  /** The purpose of the certificates the profile issues. */
  public static final Property keyPurpose = newProperty(0, BKeyPurpose.client, null);
  public BKeyPurpose getKeyPurpose() { return (BKeyPurpose)get(keyPurpose); }
  public void setKeyPurpose(BKeyPurpose v) { set(keyPurpose, v, null); }

  /** How long the certificates the profile issues are valid. */
  public static final Property certificateValidityPeriod = newProperty(0, BRelTime.makeDays(365), null);
  public BRelTime getCertificateValidityPeriod() { return (BRelTime)get(certificateValidityPeriod); }
  public void setCertificateValidityPeriod(BRelTime v) { set(certificateValidityPeriod, v, null); }

  /** The signing records of the profile's requesters. */
  public static final Property certificateStore = newProperty(0, new BSigningRecordStore(), null);
  public BSigningRecordStore getCertificateStore() { return (BSigningRecordStore)get(certificateStore); }
  public void setCertificateStore(BSigningRecordStore v) { set(certificateStore, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleSigningProfile.class);

////////////////////////////////////////////////////////////////
// BAbstractSigningProfile
////////////////////////////////////////////////////////////////

  /**
   * A new requester gets a fresh record (one it had before is reset, keeping its ID); a renewal
   * needs the record of a certificate the profile issued.
   */
  @Override
  protected BCertificateSigningRecord doRegisterRequester(String requesterId, boolean tryRenewal)
    throws SigningServiceException
  {
    // The lookup happens before the branch, because both renewal and a fresh registration depend
    // on whether a record exists.
    Optional<BCertificateSigningRecord> existing = getCertificateStore().getRecord(requesterId);
    if (tryRenewal)
    {
      // A renewal never creates a record: a requester with no record fails here.
      return existing.orElseThrow(() -> new SigningServiceException(SigningServiceUtils.SIGNING_MODULE, "signing.service.retrieve.failed", requesterId));
    }
    if (existing.isPresent())
    {
      // The existing record is reset and reused, so the requester keeps its ID.
      BCertificateSigningRecord.resetRecord(existing.get());
      return existing.get();
    }
    return BCertificateSigningRecord.make(requesterId);
  }

  @Override
  protected void doValidateCsr(NPKCS10CertificationRequest csr)
    throws SigningServiceException
  {
    // Checks run in this order and the first one that fails throws: DN, common name template, key
    // type, key size, then key purpose.
    BCertificateParameter[] parameters = getChildren(BCertificateParameter.class);
    SigningServiceUtils.validateDn(csr, parameters);
    SigningServiceUtils.validateCommonNameTemplate(csr, parameters);
    SigningServiceUtils.validateKeyType(csr, parameters);
    SigningServiceUtils.validateKeySize(csr, parameters);
    SigningServiceUtils.checkKeyPurpose(csr, getKeyPurpose());
  }

  /**
   * Issues a certificate for the CSR's subject and key, signed by the CA: the key usages are the
   * profile's purpose's, and the subject alternative names are the CSR's.
   */
  @Override
  protected X509Certificate doSignCertificate(NPKCS10CertificationRequest csr, String requesterId)
    throws SigningServiceException
  {
    // Outside the try, so a missing CA reaches the caller as caNotFound rather than being wrapped
    // as signingFailed.
    X509Certificate ca = getCaCertificate();
    try
    {
      PrivateKey caKey;
      // The password's chars are closed as soon as the key has been read.
      try (SecretChars password = getCaAliasAndPassword().getPassword().getSecretChars())
      {
        caKey = (PrivateKey)keyStore().getKey(getCaAliasAndPassword().getAlias(), password.get());
      }
      long now = BAbsTime.now().getMillis();
      // The issuer is the CA's subject. The serial is a random non-negative 64-bit number, from 0
      // to 2^64-1. Validity runs from now for the period: with the default of 365 days, that is
      // now + 31,536,000,000 ms.
      JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(X500Name.getInstance(ca.getSubjectX500Principal().getEncoded()),
        new BigInteger(64, new SecureRandom()), new Date(now), new Date(now + getCertificateValidityPeriod().getMillis()),
        csr.getSubjectDN(), csr.getPublicKey());
      for (Extension e : purposeExtensions()) b.addExtension(e);
      // Of the extensions the CSR requests, only the subject alternative names are carried over;
      // the rest are dropped.
      Extension san = requestedExtension(csr, Extension.subjectAlternativeName);
      if (san != null) b.addExtension(san);
      // An EC CA key signs with ECDSA; every other key algorithm is taken as RSA.
      String alg = caKey.getAlgorithm().equals("EC") ? "SHA256withECDSA" : "SHA256withRSA";
      return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder(alg).build(caKey)));
    }
    catch (Exception e)
    {
      throw new SigningServiceException(SigningServiceUtils.SIGNING_MODULE, "profile.exception.signingFailed", e, requesterId);
    }
  }

  /** The profile's certificate parameters, with its key purpose unless one of them gives it. */
  @Override
  protected Map<String, BValue> doGetCsrParameters(Context cx)
  {
    Map<String, BValue> parameters = new LinkedHashMap<>();
    boolean purposeGiven = false;
    for (BCertificateParameter parameter : getChildren(BCertificateParameter.class))
    {
      parameters.put(parameter.getName(), parameter.getNewInstanceForCsrGeneration(cx));
      // A child parameter whose type is KEY_PURPOSE takes the place of the profile's own key
      // purpose.
      purposeGiven |= parameter.getParameterType().equals(CertificateParameterType.KEY_PURPOSE.name());
    }
    if (!purposeGiven)
    {
      // Stored under the property name "keyPurpose", with the purpose's ordinal as an integer.
      parameters.put(keyPurpose.getName(), BCertificateParameter.make(CertificateParameterType.KEY_PURPOSE, BInteger.make(getKeyPurpose().getOrdinal())));
    }
    return parameters;
  }

  @Override
  protected Optional<BCertificateSigningRecord> doGetRecord(String requesterId)
    throws SigningServiceException
  {
    return getCertificateStore().getRecord(requesterId);
  }

  @Override
  protected Iterator<BCertificateSigningRecord> doGetAllRecords()
    throws SigningServiceException
  {
    return getCertificateStore().getAllRecords();
  }

  @Override
  protected void updateRecord(BCertificateSigningRecord record)
    throws SigningServiceException
  {
    getCertificateStore().store(record.getRequesterId(), record);
  }

  /** The CA certificate, the one certificate of the chain. */
  @Override
  public X509Certificate[] getCaCertificateChain(String caId)
    throws SigningServiceException
  {
    // The chain holds only the CA certificate, whatever caId is given.
    return new X509Certificate[] { getCaCertificate() };
  }

  /** The SHA-256 digest of the CA certificate, in hex. */
  @Override
  public String getCaFingerprint()
    throws SigningServiceException
  {
    try
    {
      // Signum 1 reads the digest as positive. %064x pads back the leading zeros that BigInteger
      // drops, so the result is always 64 hex digits.
      return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(getCaCertificate().getEncoded())));
    }
    catch (Exception e)
    {
      throw new SigningServiceException(SigningServiceUtils.SIGNING_MODULE, "profile.exception.caNotFound", e, getCaAliasAndPassword().getAlias());
    }
  }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private X509Certificate getCaCertificate()
    throws SigningServiceException
  {
    String alias = getCaAliasAndPassword().getAlias();
    X509Certificate ca = null;
    try
    {
      // A key store failure and an absent alias both end as caNotFound; only the first one carries
      // a cause.
      ca = keyStore().getCertificate(alias);
    }
    catch (Exception e)
    {
      throw new SigningServiceException(SigningServiceUtils.SIGNING_MODULE, "profile.exception.caNotFound", e, alias);
    }
    if (ca == null)
    {
      throw new SigningServiceException(SigningServiceUtils.SIGNING_MODULE, "profile.exception.caNotFound", alias);
    }
    return ca;
  }

  private static IKeyStore keyStore()
  {
    return CertManagerFactory.getInstance().getKeyStore();
  }

  private Extension[] purposeExtensions()
    throws Exception
  {
    // Any ordinal other than server, CA or code signing gets client usages.
    switch (getKeyPurpose().getOrdinal())
    {
      case BKeyPurpose.SERVER:
        return usage(KeyUsage.digitalSignature | KeyUsage.keyEncipherment, KeyPurposeId.id_kp_serverAuth);
      case BKeyPurpose.CA:
        // A CA certificate gets a critical basicConstraints with cA set and critical keyCertSign
        // and cRLSign usages, but no extended key usage.
        return new Extension[] {
          new Extension(Extension.basicConstraints, true, new BasicConstraints(true).getEncoded()),
          new Extension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign).getEncoded()) };
      case BKeyPurpose.CODE_SIGNING:
        return usage(KeyUsage.digitalSignature, KeyPurposeId.id_kp_codeSigning);
      default:
        return usage(KeyUsage.digitalSignature, KeyPurposeId.id_kp_clientAuth);
    }
  }

  private static Extension[] usage(int keyUsage, KeyPurposeId purpose)
    throws Exception
  {
    // The key usage extension is critical and the extended key usage extension is not.
    return new Extension[] {
      new Extension(Extension.keyUsage, true, new KeyUsage(keyUsage).getEncoded()),
      new Extension(Extension.extendedKeyUsage, false, new ExtendedKeyUsage(purpose).getEncoded()) };
  }

  private static Extension requestedExtension(NPKCS10CertificationRequest csr, ASN1ObjectIdentifier oid)
  {
    // The first extension-request attribute that holds the OID wins. A CSR with no such attribute
    // gives null.
    for (Attribute a : csr.getRequest().getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest))
    {
      Extension e = Extensions.getInstance(a.getAttrValues().getObjectAt(0)).getExtension(oid);
      if (e != null) return e;
    }
    return null;
  }
}
