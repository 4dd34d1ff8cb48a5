/*
 * Wraps one vendor certificate, read from an XML element, a file, a stream or given directly, with
 * an optional backing file. Certificate and license signatures are checked against the
 * certificate's XML with its signature element removed. Constructors that start from XML store
 * those bytes in `encoded`. Otherwise they are rebuilt from the backing file when asked for. The
 * class also lists the installed certificates, builds summary and display text from lexicon
 * formats, and writes the certificate out as XML.
 */
package com.tridium.platform.license;

import com.tridium.file.types.text.BCertificateFile;
import com.tridium.nre.util.NiagaraFiles;
import com.tridium.platform.SystemFilePaths;
import com.tridium.sys.license.LicenseUtil;
import com.tridium.sys.license.dom.VendorCertificate;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.util.LexiconText;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class CertificateInfo implements IFileInfo {
  /**
   * Null input gives an empty array; each file is parsed in turn, and the first one that fails
   * throws, so no partial array is returned.
   */
  public static CertificateInfo[] make(BIFile[] files) throws Exception {
    if (files == null) {
      return new CertificateInfo[0];
    }
    CertificateInfo[] result = new CertificateInfo[files.length];
    for (int i = 0; i < files.length; i++) {
      result[i] = new CertificateInfo(files[i]);
    }
    return result;
  }

  /**
   * Null input gives an empty array; the first element that fails to build a certificate throws.
   */
  public static CertificateInfo[] make(XElem[] certs) throws Exception {
    if (certs == null) {
      return new CertificateInfo[0];
    }
    CertificateInfo[] result = new CertificateInfo[certs.length];
    for (int i = 0; i < certs.length; i++) {
      result[i] = new CertificateInfo(certs[i]);
    }
    return result;
  }

  /**
   * These instances have no file and no stored encoding, so getEncodedCertificate returns empty
   * and verifyCertificate returns false for them.
   */
  public static CertificateInfo[] make(VendorCertificate[] certs) throws Exception {
    if (certs == null) {
      return new CertificateInfo[0];
    }
    CertificateInfo[] result = new CertificateInfo[certs.length];
    for (int i = 0; i < certs.length; i++) {
      result[i] = new CertificateInfo(certs[i], null);
    }
    return result;
  }

  public static CertificateInfo[] listLocal() {
    return listLocal(true, NiagaraFiles.isNiagaraHomeReadonly());
  }

  /**
   * Only BCertificateFile entries in the directory chosen by the two flags are read. A file that
   * fails to parse is logged and skipped, so the others are still returned.
   */
  public static CertificateInfo[] listLocal(boolean isPerpetual, boolean isNiagaraHomeReadonly) {
    List<CertificateInfo> result = new ArrayList<>();
    BDirectory certsDir =
            (BDirectory) BFileSystem.INSTANCE.
                    findFile(SystemFilePaths.getCertificatesDirPath(true, isPerpetual, isNiagaraHomeReadonly));
    for (BIFile file : certsDir.listFiles()) {
      if (file instanceof BCertificateFile) {
        try {
          result.add(new CertificateInfo(file));
        } catch (Exception e) {
          logger.log(Level.WARNING, "Failed to create CertificateInfo for file '" + file +
                  "', ignoring result", e);
        }
      }
    }
    return result.toArray(new CertificateInfo[0]);
  }

  public CertificateInfo(XElem certificate) throws Exception {
    this(certificate, null);
  }

  /**
   * parse(true) closes the file's input stream once parsing ends.
   */
  public CertificateInfo(BIFile file) throws Exception {
    this(XParser.make(file.getInputStream()).parse(true), file);
  }

  /**
   * The file name, or the fixed text "CertificateInfo" when there is no file, is passed to
   * VendorCertificate.make. The element is deep-copied before the signature is removed, so the
   * caller's element keeps its signature. The signature is left out of the encoding because it is
   * checked against the remaining content.
   */
  public CertificateInfo(XElem certificate, BIFile file) throws Exception {
    this(VendorCertificate.make(file == null ? "CertificateInfo" : file.getFileName(), certificate), file);
    XElem withoutSignature = certificate;
    if (withoutSignature.elem("signature") != null) {
      withoutSignature = certificate.deepcopy();
      withoutSignature.removeContent(withoutSignature.elem("signature"));
    }
    encoded = Optional.of(LicenseUtil.encode(withoutSignature));
  }

  /**
   * Leaves `encoded` empty; getEncodedCertificate then falls back to reparsing the file, if there
   * is one.
   */
  public CertificateInfo(VendorCertificate vendorCertificate, BIFile file) {
    this.vendorCertificate = vendorCertificate;
    this.file = file;
  }

  public CertificateInfo(InputStream contentStream) throws Exception {
    this(contentStream, true);
  }

  public CertificateInfo(InputStream contentStream, boolean close)
          throws Exception {
    this(XParser.make(contentStream).parse(close), null);
  }

  /**
   * Built from the vendor name with TextUtil.capitalize, so it does not depend on the backing
   * file's actual name.
   */
  public String getInstalledFileName() {
    return TextUtil.capitalize(vendorCertificate.getVendor()) + ".certificate";
  }

  /**
   * Checked exceptions from save are wrapped in BajaRuntimeException, while runtime ones are
   * rethrown unchanged so they are not wrapped twice; the bytes are decoded with the platform
   * default charset.
   */
  public String getXmlContent() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      vendorCertificate.save(bytes);
      return bytes.toString();
    } catch (RuntimeException re) {
      throw re;
    } catch (Exception e) {
      throw new BajaRuntimeException(e);
    }
  }

  public String getXmlSummary() {
    return getXmlSummary(vendorCertificate);
  }

  public static String getXmlSummary(VendorCertificate cert) {
    return String.format(
            "<certificateSummary vendor=\"%s\" expiration=\"%s\" signature=\"%s\"/>"
            , cert.getVendor()
            , LicenseUtil.formatDate(cert.getExpiration())
            , cert.getSignature()
    );
  }

  /**
   * Returns the encoded certificate without its signature element.
   * <p>
   * This is empty if the certificate was neither created from xml nor
   * backed by a file.
   */
  public Optional<byte[]> getEncodedCertificate() throws Exception {
    // A stored encoding is returned as is. The file-based path below reparses on every call and
    // does not store its result.
    if (encoded.isPresent()) return encoded; // already encoded
    if (file == null) return Optional.empty();

    // encode from the backing file
    XElem withoutSignature = XParser.make(file.getInputStream()).parse(true);
    if (withoutSignature.elem("signature") != null) {
      withoutSignature = withoutSignature.deepcopy();
      withoutSignature.removeContent(withoutSignature.elem("signature"));
    }
    return Optional.of(LicenseUtil.encode(withoutSignature));
  }

  public FilePath getInstalledFilePath(boolean forNiagara4) {
    return SystemFilePaths.getCertificatesDirPath(true).merge(getInstalledFileName());
  }

  public FilePath getInstalledFilePath(boolean forNiagara4, boolean isPerpetual, boolean isNiagaraHomeReadonly) {
    return SystemFilePaths.getCertificatesDirPath(forNiagara4, isPerpetual, isNiagaraHomeReadonly).merge(getInstalledFileName());
  }

  public void write(OutputStream out) throws Exception {
    write(out, true);
  }

  public void write(OutputStream out, boolean close) throws Exception {
    vendorCertificate.save(out, close);
  }

  public String toString() {
    return toString(null);
  }

  public static String getSummaryText(VendorCertificate vendorCert, Context cx) {
    return getSummaryText(vendorCert.getVendor() + ".certificate", vendorCert, cx);
  }

  @Override
  public String toString(Context cx) {
    String fileName;
    // A backing certificate file supplies its real name; any other case uses the derived installed
    // name.
    if (file != null && file instanceof BCertificateFile) {
      fileName = file.getFileName();
    } else {
      fileName = getInstalledFileName();
    }
    return getSummaryText(fileName, vendorCertificate, cx);
  }

  public static String getSummaryText(String fileName, VendorCertificate vendorCert, Context cx) {
    // Long.MAX_VALUE marks a certificate that never expires, so the format without a date is used.
    if (vendorCert.getExpiration() == Long.MAX_VALUE) {
      return neverExpiresFmt.getText(cx, new Object[] {fileName, vendorCert.getVendor()});
    } else {
      return defaultFmt.getText(cx, new Object[]{fileName, vendorCert.getVendor(),
              LicenseUtil.formatDate(vendorCert.getExpiration())});
    }
  }

  /**
   * Checks the license's signature over its encoded bytes using this certificate's public key and
   * key algorithm; both values are MIME base64. Any exception, including get() on an empty
   * encoding or bad base64, yields false instead of propagating.
   */
  public boolean verify(LicenseInfo license) {
    try {
      return LicenseUtil.verify(
              license.getEncodedLicense().get(),
              // license signature is encoded as base64
              Base64.getMimeDecoder().decode(license.vendorLicense.getSignature()),
              // public key is encoded as base64
              Base64.getMimeDecoder().decode(vendorCertificate.getPublicKey()),
              vendorCertificate.getPublicKeyAlgorithm()
      );
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Checks the certificate's own signature over its signature-free encoding, passing the
   * certificate version to LicenseUtil.verify. A missing encoding or any exception yields false.
   */
  public boolean verifyCertificate() {
    try {
      return LicenseUtil.verify(getEncodedCertificate().get(),
              // certificate signature is encoded as base64
              Base64.getMimeDecoder().decode(vendorCertificate.getSignature()),
              vendorCertificate.getVersion()
      );
    } catch (Exception e) {
      return false;
    }
  }

  public VendorCertificate vendorCertificate;
  /**
   * Present only when an XML constructor ran; getEncodedCertificate does not fill it.
   */
  public Optional<byte[]> encoded = Optional.empty();
  private static final Logger logger = Logger.getLogger("platform");
  private static final LexiconText neverExpiresFmt = LexiconText.make("platform", "CertificateInfo.neverExpiresFormat");
  private static final LexiconText defaultFmt = LexiconText.make("platform", "CertificateInfo.format");
  /**
   * Null when the certificate came from a stream, an element or a VendorCertificate without a
   * file.
   */
  public BIFile file;

  @Override
  public BIFile getFile() {
    return file;
  }
}
