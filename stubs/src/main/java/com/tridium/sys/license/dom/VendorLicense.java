// Stand-in for the host framework's licence document model (module absent): a vendor licence element, <license vendor hostId version generated expiration> with a <signature>.
package com.tridium.sys.license.dom;

import com.tridium.sys.license.LicenseUtil;

import javax.baja.util.Version;
import javax.baja.xml.XElem;

public final class VendorLicense
{
  public static VendorLicense make(String source, XElem elem)
  {
    if (!elem.name().equals("license")) throw new IllegalArgumentException(source + " is not a licence");
    return new VendorLicense(elem);
  }

  /** The licence read from a stream of its XML. */
  /** The licence of a licence file. */
  public static VendorLicense make(javax.baja.file.BIFile file) throws Exception
  {
    try (java.io.InputStream in = file.getInputStream()) { return make(file.getFileName(), in); }
  }

  public static VendorLicense make(String source, java.io.InputStream in)
  {
    try
    {
      return make(source, javax.baja.xml.XParser.make(in).parse());
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(source + " is not a licence", e);
    }
  }

  private VendorLicense(XElem elem)
  {
    this.elem = elem;
    vendor = elem.get("vendor");
    hostId = elem.get("hostId", "*");
    version = new Version(elem.get("version", "0"));
    generated = LicenseUtil.parseDate(elem.get("generated"), true);
    expiration = LicenseUtil.parseDate(elem.get("expiration", "never"), false);
    XElem sig = elem.elem("signature");
    signature = sig == null ? null : sig.string().trim();
  }

  public String getVendor() { return vendor; }
  public String getHostId() { return hostId; }
  public Version getVersion() { return version; }
  public long getGenerated() { return generated; }
  public long getExpiration() { return expiration; }
  public String getSignature() { return signature; }

  /** The licence element. */
  public XElem getElement() { return elem; }

  /** Checks that the element read from the source is this licence's (it was read when made). */
  public void load(String source, XElem e)
  {
    if (!e.get("vendor").equals(vendor)) throw new IllegalArgumentException(source + " holds another vendor's licence");
  }

  /** The licence's file name without extension: its vendor. */
  public String getLicenseName() { return vendor; }

  /** The brand feature (a feature named "brand" with a brand.id), or null. */
  public Feature.Brand getBrandFeature()
  {
    for (XElem f : elem.elems("feature"))
      if ("brand".equals(f.get("name", null))) return new Feature.Brand(f);
    return null;
  }

  /** The brand of the licence, or null when it names none. */
  public String getBrandId() { Feature.Brand b = getBrandFeature(); return b == null ? null : b.getBrandId(); }

  private final String vendor;
  private final String hostId;
  private final Version version;
  private final long generated;
  private final long expiration;
  private final String signature;
  private final XElem elem;
}
