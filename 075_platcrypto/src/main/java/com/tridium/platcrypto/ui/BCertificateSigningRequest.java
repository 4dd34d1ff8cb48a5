package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.file.BAbstractFile;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Extension;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component holding one PKCS#10 request read from a file, plus the validity period and extensions
 * that will be used when signing it. The status slot only drives the icon choice.
 */
@NiagaraType
@NiagaraProperties({
  // filename is the name the signed certificate is written under in the chosen output directory.
  // It is editable, so duplicate names are checked by the parent after edits.
  @NiagaraProperty(
    name = "filename",
    type = "BString",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "subject",
    type = "BString",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "subjectDN",
    type = "BString",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "keyAlgorithm",
    type = "BString",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "keySize",
    type = "int",
    defaultValue = "0",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "signatureAlgorithm",
    type = "BString",
    defaultValue = "",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "signatureSize",
    type = "int",
    defaultValue = "0",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "verify",
    type = "boolean",
    defaultValue = "false",
    flags = Flags.READONLY
  ),
  @NiagaraProperty(
    name = "notBefore",
    type = "BAbsTime",
    defaultValue = "BAbsTime.now()"
  ),
  @NiagaraProperty(
    name = "notAfter",
    type = "BAbsTime",
    defaultValue = "BAbsTime.make(Clock.millis() + 2L * 365L * 24L * 60L * 60L * 1000L)"
  ),
  @NiagaraProperty(
    name = "extensions",
    type = "BCertificateExtensionFolder",
    defaultValue = "new BCertificateExtensionFolder()",
    facets = @Facet(name = "BFacets.FIELD_EDITOR", value = "BString.make(\"platCrypto:CertificateExtensionFolderFE\")")
  ),
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 5
  )

})
public final class BCertificateSigningRequest extends BComponent implements BIStatus {
  
  // No-arg constructor for the type system. csrFile and certificationRequest stay null, so
  // getCertificationRequestFileName throws and signing gets no request on an instance built this
  // way.
  public BCertificateSigningRequest() {
    csrFile = null;
    certificationRequest = null;
  }
  
  // Copies the request's read-only details into slots and builds one extension child per request
  // extension. Any exception from the request, including from verify(), aborts construction.
  public BCertificateSigningRequest(BAbstractFile csrFile, NPKCS10CertificationRequest certificationRequest)
    throws Exception
  {
    this.csrFile = csrFile;
    this.certificationRequest = certificationRequest;
    // These properties are READONLY in the UI, but the setters still write them, because flags
    // only limit user edits.
    setSubject(certificationRequest.getSubject());
    setSubjectDN(certificationRequest.getSubjectDN().toString());
    setKeyAlgorithm(certificationRequest.getKeyAlgorithm());
    setKeySize(certificationRequest.getKeySize());
    setSignatureAlgorithm(certificationRequest.getSignatureAlgorithm());
    setSignatureSize(certificationRequest.getSignatureSize());
    // verify holds the outcome of checking the request's own signature at load time; it is not
    // rechecked later.
    setVerify(certificationRequest.verify());
    // Each extension becomes an editable child, so the user can choose per request which ones are
    // carried into the signed certificate.
    for (IX509Extension nx509Extension : certificationRequest.getExtensions()) {
      BCertificateExtension certificateExtension = new BCertificateExtension(nx509Extension);
      // Extensions whose OID is not in OID_READONLY_LIST get their include flag unlocked.
      // Extensions on the list keep the default flags, so the user cannot toggle them.
      if (!checkReadOnlyExtension(certificateExtension.getNx509Extension())) {
        Slot include = certificateExtension.getSlot("include");
        // Clears only READONLY from the slot's default flags and keeps every other default flag
        // bit.
        certificateExtension.setFlags(include, include.getDefaultFlags() & ~Flags.READONLY);
      }
      // The identifier is escaped because slot names only allow a restricted character set. Two
      // extensions with the same identifier would produce the same slot name.
      getExtensions().add(SlotPath.escape(certificateExtension.getIdentifier()),
                          certificateExtension, 0, null, null);
    }
  }
  
  // Any non-ok status shows the warning icon instead of the certificate icon.
  @Override
  public BIcon getIcon() {
    return getStatus().isOk() ? icon : warningIcon;
  }
  
  // Checks by exact match on the dotted OID string. If the OID is not listed, the extension's
  // include flag becomes editable.
  private boolean checkReadOnlyExtension(IX509Extension ext) {
    if( OID_READONLY_LIST.contains( ext.getOid().getId() ) )
      return true;
    return false;
  }
  
  public NPKCS10CertificationRequest getCertificationRequest() {
    return certificationRequest;
  }
  
  // Returns the CSR file name with its last extension removed. For "host.example.csr" it returns
  // "host.example". A name with no dot is returned unchanged.
  public String getCertificationRequestFileName() {
    String fileName = csrFile.getFileName();
    int lastIndexOfDot = fileName.lastIndexOf('.');
    if (lastIndexOfDot != -1) {
      fileName = fileName.substring(0, lastIndexOfDot);
    }
    return fileName;
  }
  
////////////////////////////////////////////////////////////////
// Defines
////////////////////////////////////////////////////////////////
  public static final String SUBJECT_ALTERNATIVE_NAME_OID = "2.5.29.17";
  // Public OID constants that other classes can read; this class does not use them itself.
  public static final String ISSUER_ALTERNATIVE_NAME_OID = "2.5.29.18";
  public static final String TRIDIUM_HOST_ID = "tridiumHostId";

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  //fields
  private final BAbstractFile csrFile;
  // Both fields are final and set once, either to real values or to null by the no-arg
  // constructor.
  private final NPKCS10CertificationRequest certificationRequest;
  // icons
  private static final BIcon icon = BIcon.std("files/certificate.png");
  // Icons are static, so every instance shares them.
  private static final BIcon warningIcon = BIcon.std("warning.png");
  // constants
  public static final List<String> OID_READONLY_LIST = Collections.unmodifiableList(Arrays.asList(
    "2.5.29.19",
    "2.5.29.37",
    "2.5.29.15",
    "2.5.29.14"
  ));
  
  // logger
  private static final Logger LOG = Logger.getLogger("platCrypto"); // NOI18N.
  
//////////////////////////////////////////////////////////////////
// Property "filename"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code filename} property.
   * @see #getFilename
   * @see #setFilename
   */
  public static final Property filename = newProperty(0, "", null);
  
  /**
   * Get the {@code filename} property.
   * @see #filename
   */
  public String getFilename() { return getString(filename); }
  
  /**
   * Set the {@code filename} property.
   * @see #filename
   */
  public void setFilename(String v) { setString(filename, v, null); }

//////////////////////////////////////////////////////////////////
// Property "subject"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code subject} property.
   * @see #getSubject
   * @see #setSubject
   */
  public static final Property subject = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code subject} property.
   * @see #subject
   */
  public String getSubject() { return getString(subject); }
  
  /**
   * Set the {@code subject} property.
   * @see #subject
   */
  public void setSubject(String v) { setString(subject, v, null); }

//////////////////////////////////////////////////////////////////
// Property "subjectDN"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code subjectDN} property.
   * @see #getSubjectDN
   * @see #setSubjectDN
   */
  public static final Property subjectDN = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code subjectDN} property.
   * @see #subjectDN
   */
  public String getSubjectDN() { return getString(subjectDN); }
  
  /**
   * Set the {@code subjectDN} property.
   * @see #subjectDN
   */
  public void setSubjectDN(String v) { setString(subjectDN, v, null); }

//////////////////////////////////////////////////////////////////
// Property "keyAlgorithm"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code keyAlgorithm} property.
   * @see #getKeyAlgorithm
   * @see #setKeyAlgorithm
   */
  public static final Property keyAlgorithm = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code keyAlgorithm} property.
   * @see #keyAlgorithm
   */
  public String getKeyAlgorithm() { return getString(keyAlgorithm); }
  
  /**
   * Set the {@code keyAlgorithm} property.
   * @see #keyAlgorithm
   */
  public void setKeyAlgorithm(String v) { setString(keyAlgorithm, v, null); }

//////////////////////////////////////////////////////////////////
// Property "keySize"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code keySize} property.
   * @see #getKeySize
   * @see #setKeySize
   */
  public static final Property keySize = newProperty(Flags.READONLY, 0, null);
  
  /**
   * Get the {@code keySize} property.
   * @see #keySize
   */
  public int getKeySize() { return getInt(keySize); }
  
  /**
   * Set the {@code keySize} property.
   * @see #keySize
   */
  public void setKeySize(int v) { setInt(keySize, v, null); }

//////////////////////////////////////////////////////////////////
// Property "signatureAlgorithm"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code signatureAlgorithm} property.
   * @see #getSignatureAlgorithm
   * @see #setSignatureAlgorithm
   */
  public static final Property signatureAlgorithm = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code signatureAlgorithm} property.
   * @see #signatureAlgorithm
   */
  public String getSignatureAlgorithm() { return getString(signatureAlgorithm); }
  
  /**
   * Set the {@code signatureAlgorithm} property.
   * @see #signatureAlgorithm
   */
  public void setSignatureAlgorithm(String v) { setString(signatureAlgorithm, v, null); }

//////////////////////////////////////////////////////////////////
// Property "signatureSize"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code signatureSize} property.
   * @see #getSignatureSize
   * @see #setSignatureSize
   */
  public static final Property signatureSize = newProperty(Flags.READONLY, 0, null);
  
  /**
   * Get the {@code signatureSize} property.
   * @see #signatureSize
   */
  public int getSignatureSize() { return getInt(signatureSize); }
  
  /**
   * Set the {@code signatureSize} property.
   * @see #signatureSize
   */
  public void setSignatureSize(int v) { setInt(signatureSize, v, null); }

//////////////////////////////////////////////////////////////////
// Property "verify"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code verify} property.
   * @see #getVerify
   * @see #setVerify
   */
  public static final Property verify = newProperty(Flags.READONLY, false, null);
  
  /**
   * Get the {@code verify} property.
   * @see #verify
   */
  public boolean getVerify() { return getBoolean(verify); }
  
  /**
   * Set the {@code verify} property.
   * @see #verify
   */
  public void setVerify(boolean v) { setBoolean(verify, v, null); }

//////////////////////////////////////////////////////////////////
// Property "notBefore"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code notBefore} property.
   * @see #getNotBefore
   * @see #setNotBefore
   */
  public static final Property notBefore = newProperty(0, BAbsTime.now(), null);
  
  /**
   * Get the {@code notBefore} property.
   * @see #notBefore
   */
  public BAbsTime getNotBefore() { return (BAbsTime)get(notBefore); }
  
  /**
   * Set the {@code notBefore} property.
   * @see #notBefore
   */
  public void setNotBefore(BAbsTime v) { set(notBefore, v, null); }

//////////////////////////////////////////////////////////////////
// Property "notAfter"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code notAfter} property.
   * @see #getNotAfter
   * @see #setNotAfter
   */
  public static final Property notAfter = newProperty(
    0, 
    BAbsTime.make(
      Clock.millis() + 2L * 365L * 24L * 60L * 60L * 1000L
    ), 
    null
  );
  
  /**
   * Get the {@code notAfter} property.
   * @see #notAfter
   */
  public BAbsTime getNotAfter() { return (BAbsTime)get(notAfter); }
  
  /**
   * Set the {@code notAfter} property.
   * @see #notAfter
   */
  public void setNotAfter(BAbsTime v) { set(notAfter, v, null); }

//////////////////////////////////////////////////////////////////
// Property "extensions"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code extensions} property.
   * @see #getExtensions
   * @see #setExtensions
   */
  public static final Property extensions = newProperty(
    0, 
    new BCertificateExtensionFolder(),
    BFacets.make("fieldEditor", BString.make("platCrypto:CertificateExtensionFolderFE"))
  );
  
  /**
   * Get the {@code extensions} property.
   * @see #extensions
   */
  public BCertificateExtensionFolder getExtensions() { return (BCertificateExtensionFolder)get(extensions); }
  
  /**
   * Set the {@code extensions} property.
   * @see #extensions
   */
  public void setExtensions(BCertificateExtensionFolder v) { set(extensions, v, null); }

//////////////////////////////////////////////////////////////////
// Property "status"
//////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(5, BStatus.ok, null);
  
  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  // notBefore and notAfter defaults are computed once, when the class initialises, not per
  // instance. notAfter is 2*365 days after that moment, which is 63,072,000,000 ms and ignores
  // leap days.
  public static final Type TYPE = Sys.loadType(BCertificateSigningRequest.class);
}
