package com.tridium.platform.license;

import com.tridium.platform.SystemFilePaths;
import com.tridium.sys.license.LicenseUtil;
import com.tridium.sys.license.dom.VendorLicense;

import java.util.Optional;

import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.TextUtil;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * A vendor licence read from a licence file, with the encoded bytes that its
 * signature covers.
 */
public class LicenseInfo
  implements IFileInfo
{
  public static LicenseInfo[] make(BIFile[] files) throws Exception
  {
    // A null array gives an empty result instead of failing.
    if (files == null) return new LicenseInfo[0];
    LicenseInfo[] result = new LicenseInfo[files.length];
    // Any file that does not read as a licence fails the whole call.
    for (int i = 0; i < files.length; i++) result[i] = new LicenseInfo(files[i]);
    return result;
  }

  public LicenseInfo(BIFile file) throws Exception
  {
    this(XParser.make(file.getInputStream()).parse(true), file);
  }

  public static LicenseInfo[] make(VendorLicense[] licenses) throws Exception
  {
    LicenseInfo[] result = new LicenseInfo[licenses.length];
    // Without a file, the licence's source name is "LicenseInfo".
    for (int i = 0; i < licenses.length; i++) result[i] = new LicenseInfo(licenses[i], null);
    return result;
  }

  public LicenseInfo(VendorLicense license, BIFile file)
  {
    this(license.getElement(), file);
  }

  /** The licences in the licences directory of this host. */
  public static LicenseInfo[] listLocal(boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    java.util.List<LicenseInfo> result = new java.util.ArrayList<>();
    BIFile dir = javax.baja.file.BFileSystem.INSTANCE.findFile(SystemFilePaths.getLicensesDirPath(true, isPerpetual, isNiagaraHomeReadonly));
    if (dir != null)
      for (BIFile f : javax.baja.file.BFileSystem.INSTANCE.getChildren(dir))
        if ("license".equalsIgnoreCase(f.getExtension()))
          try { result.add(new LicenseInfo(f)); } catch (Exception e) { /* not a licence */ }
    return result.toArray(new LicenseInfo[0]);
  }

  /** How many of the licences have not expired at the time. */
  public static int countActiveLicenses(LicenseInfo[] licenses, javax.baja.sys.BAbsTime now)
  {
    int n = 0;
    for (LicenseInfo l : licenses)
      if (l.vendorLicense.getExpiration() <= 0 || l.vendorLicense.getExpiration() > now.getMillis()) n++;
    return n;
  }

  /** True when the licence lets a local desktop client in: one with a "workbench" feature. */
  public boolean allowsLocalWbAccess()
  {
    // Only a feature named exactly "workbench" counts, case included.
    for (XElem f : xml.elems("feature")) if ("workbench".equals(f.get("name", null))) return true;
    return false;
  }

  public BIFile getFile() { return file; }
  public String getXmlSummary() { return vendorLicense.getVendor() + " " + vendorLicense.getVersion() + " (" + vendorLicense.getHostId() + ")"; }
  public String toString(javax.baja.sys.Context cx) { return toString(); }
  /**
   * Defaults to the non-perpetual directory in a writable Niagara home.
   */
  public FilePath getInstalledFilePath(boolean forNiagara4) { return getInstalledFilePath(forNiagara4, true, false); }
  public String getXmlContent()
  {
    java.io.StringWriter w = new java.io.StringWriter();
    javax.baja.xml.XWriter out = new javax.baja.xml.XWriter(w);
    try { xml.write(out); } catch (java.io.IOException e) { throw new IllegalStateException(e); }
    out.flush();
    return w.toString();
  }
  public void write(java.io.OutputStream out) throws Exception { write(out, false); }
  public void write(java.io.OutputStream out, boolean leaveOpen) throws Exception
  {
    out.write(getXmlContent().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    // With leaveOpen the stream is only flushed, so the caller can keep writing to it.
    if (leaveOpen) out.flush(); else out.close();
  }

  public LicenseInfo(XElem license, BIFile file)
  {
    // The file name serves as the licence's source name, or "LicenseInfo" when there is no file.
    vendorLicense = VendorLicense.make(file == null ? "LicenseInfo" : file.getFileName(), license);
    this.file = file;
    this.xml = license;
    XElem withoutSignature = license;
    // The signature is removed only from a copy, so xml and getXmlContent() keep it.
    if (license.elem("signature") != null)
    {
      withoutSignature = license.deepcopy();
      withoutSignature.removeContent(withoutSignature.elem("signature"));
    }
    try
    {
      // encoded holds the signed content, the bytes the signature is checked against.
      encoded = LicenseUtil.encode(withoutSignature);
    }
    catch (java.io.IOException e)
    {
      // Rethrown unchecked, since this constructor declares no exception.
      throw new java.io.UncheckedIOException(e);
    }
  }

  /**
   * The licence without its signature element, as the signature covers it.
   */
  public Optional<byte[]> getEncodedLicense() { return Optional.of(encoded); }

  public String getInstalledFileName()
  {
    // Named after the vendor only, so two licences of one vendor share an installed file name.
    return TextUtil.capitalize(vendorLicense.getVendor()) + ".license";
  }

  public FilePath getInstalledFilePath(boolean forNiagara4, boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    return SystemFilePaths.getLicensesDirPath(forNiagara4, isPerpetual, isNiagaraHomeReadonly).merge(getInstalledFileName());
  }

  public String toString() { return getInstalledFileName() + " (" + vendorLicense.getHostId() + ")"; }

  public final VendorLicense vendorLicense;
  public final BIFile file;
  private final XElem xml;
  private final byte[] encoded;
}
