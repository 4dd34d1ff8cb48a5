// Stand-in for the host framework's licence document model (module absent): a vendor certificate element, <certificate vendor version expiration publicKeyAlgorithm publicKey> with a <signature>.
package com.tridium.sys.license.dom;

import com.tridium.sys.license.LicenseUtil;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

public final class VendorCertificate
{
  /** The certificate read from a stream of its XML. */
  public static VendorCertificate make(String source, java.io.InputStream in)
  {
    try
    {
      return make(source, javax.baja.xml.XParser.make(in).parse());
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException(source + " is not a certificate", e);
    }
  }

  public static VendorCertificate make(String source, XElem elem)
  {
    if (!elem.name().equals("certificate")) throw new IllegalArgumentException(source + " is not a certificate");
    return new VendorCertificate(elem);
  }

  private VendorCertificate(XElem elem)
  {
    this.elem = elem;
    XElem sig = elem.elem("signature");
    signature = sig == null ? null : sig.string().trim();
  }

  public String getVendor() { return elem.get("vendor"); }
  public Version getVersion() { return new Version(elem.get("version", "0")); }
  public long getExpiration() { return LicenseUtil.parseDate(elem.get("expiration", "never"), false); }
  /** When the certificate was made, 0 when it says not. */
  public long getGenerated() { String g = elem.get("generated", null); return g == null ? 0 : LicenseUtil.parseDate(g, true); }
  public String getPublicKeyAlgorithm() { return elem.get("publicKeyAlgorithm", "SHA256withRSA"); }
  public String getPublicKey() { return elem.get("publicKey", ""); }
  public String getSignature() { return signature; }

  /** The certificate element. */
  public XElem getElement() { return elem; }

  public void save(OutputStream out) throws IOException { save(out, true); }

  public void save(OutputStream out, boolean close) throws IOException
  {
    XWriter w = new XWriter(out);
    elem.write(w);
    w.flush();
    if (close) w.close();
  }

  private final XElem elem;
  private final String signature;
}
