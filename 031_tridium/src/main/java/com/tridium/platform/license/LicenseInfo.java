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
{
  public static LicenseInfo[] make(BIFile[] files) throws Exception
  {
    if (files == null) return new LicenseInfo[0];
    LicenseInfo[] result = new LicenseInfo[files.length];
    for (int i = 0; i < files.length; i++) result[i] = new LicenseInfo(files[i]);
    return result;
  }

  public LicenseInfo(BIFile file) throws Exception
  {
    this(XParser.make(file.getInputStream()).parse(true), file);
  }

  public LicenseInfo(XElem license, BIFile file) throws Exception
  {
    vendorLicense = VendorLicense.make(file == null ? "LicenseInfo" : file.getFileName(), license);
    this.file = file;
    XElem withoutSignature = license;
    if (license.elem("signature") != null)
    {
      withoutSignature = license.deepcopy();
      withoutSignature.removeContent(withoutSignature.elem("signature"));
    }
    encoded = LicenseUtil.encode(withoutSignature);
  }

  /**
   * The licence without its signature element, as the signature covers it.
   */
  public Optional<byte[]> getEncodedLicense() { return Optional.of(encoded); }

  public String getInstalledFileName()
  {
    return TextUtil.capitalize(vendorLicense.getVendor()) + ".license";
  }

  public FilePath getInstalledFilePath(boolean forNiagara4, boolean isPerpetual, boolean isNiagaraHomeReadonly)
  {
    return SystemFilePaths.getLicensesDirPath(forNiagara4, isPerpetual, isNiagaraHomeReadonly).merge(getInstalledFileName());
  }

  public String toString() { return getInstalledFileName() + " (" + vendorLicense.getHostId() + ")"; }

  public final VendorLicense vendorLicense;
  public final BIFile file;
  private final byte[] encoded;
}
