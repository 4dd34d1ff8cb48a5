package com.tridium.platform.license;

import com.tridium.sys.license.dom.VendorCertificate;

import javax.baja.file.BIFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The vendor, version and generation time of one vendor certificate of a platform; an empty
 * summary stands for a vendor whose certificate is missing.
 */
@NiagaraType
public class BCertificateSummary
  extends BStruct
{
  public static final Property vendor = newProperty(0, "", null);
  public String getVendor() { return getString(vendor); }
  public void setVendor(String v) { setString(vendor, v, null); }

  public static final Property version = newProperty(0, "", null);
  public String getVersion() { return getString(version); }
  public void setVersion(String v) { setString(version, v, null); }

  /**
   * 0 until set, as in an empty summary.
   */
  public static final Property certificateGenerated = newProperty(0, 0L, null);
  public long getCertificateGenerated() { return getLong(certificateGenerated); }
  public void setCertificateGenerated(long v) { setLong(certificateGenerated, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateSummary.class);

  public static BCertificateSummary make(VendorCertificate cert)
  {
    // Starts from an empty summary of the vendor. Only the version and the generation time are set
    // after it.
    BCertificateSummary s = makeEmpty(cert.getVendor());
    // A non-empty version is what isEmpty() takes as holding a certificate.
    s.setVersion(cert.getVersion().toString());
    s.setCertificateGenerated(cert.getGenerated());
    return s;
  }

  public static BCertificateSummary make(BIFile file) throws Exception
  {
    // Throws when the file cannot be read as a certificate.
    return make(new CertificateInfo(file).vendorCertificate);
  }

  public static BCertificateSummary[] make(CertificateInfo[] certs)
  {
    BCertificateSummary[] r = new BCertificateSummary[certs.length];
    // One summary per certificate, in the same order as the array.
    for (int i = 0; i < certs.length; i++) r[i] = make(certs[i].vendorCertificate);
    return r;
  }

  public static BCertificateSummary makeEmpty(String vendorName)
  {
    BCertificateSummary s = new BCertificateSummary();
    s.setVendor(vendorName);
    return s;
  }

  /** True when the summary holds no certificate. */
  public boolean isEmpty() { return getVersion().isEmpty(); }

  /**
   * An empty summary prints as the vendor followed by a space.
   */
  public String toString() { return getVendor() + " " + getVersion(); }
}
