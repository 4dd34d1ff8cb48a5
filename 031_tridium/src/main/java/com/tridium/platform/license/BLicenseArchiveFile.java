package com.tridium.platform.license;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.baja.file.BAbstractFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

import com.tridium.sys.license.dom.VendorLicense;

/**
 * BLicenseArchiveFile is a licence archive (".lar"): a zip of licence files.
 */
@NiagaraType(ext = @FileExt(name = "lar"))
public class BLicenseArchiveFile
  extends BAbstractFile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicenseArchiveFile.class);

  public BLicenseArchiveFile() {}

  public BLicenseArchiveFile(BIFileStore store) { super(store); }

  public String getMimeType() { return "application/zip"; }

  /** Every licence of the archive. */
  public VendorLicense[] getLicenses()
    throws Exception
  {
    List<VendorLicense> list = new ArrayList<>();
    try (ZipInputStream zin = new ZipInputStream(getInputStream()))
    {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; )
      {
        // Only ".license" entries are read; directories and other entries are skipped.
        if (e.isDirectory() || !e.getName().endsWith(".license")) continue;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // zin.read() returns -1 at the end of the current entry, so this buffers exactly one
        // licence file.
        for (int n; (n = zin.read(b)) > 0; ) buf.write(b, 0, n);
        XElem x = XParser.make(new ByteArrayInputStream(buf.toByteArray())).parse();
        // The source name joins archive and entry, e.g. "site.lar/acme.license".
        list.add(VendorLicense.make(getFileName() + "/" + e.getName(), x));
      }
    }
    return list.toArray(new VendorLicense[0]);
  }

  /** The licences of the archive for the host (or any host). */
  public VendorLicense[] getLicenses(String hostId)
    throws Exception
  {
    List<VendorLicense> list = new ArrayList<>();
    for (VendorLicense l : getLicenses())
      if ("*".equals(l.getHostId()) || l.getHostId().equalsIgnoreCase(hostId)) list.add(l);
    return list.toArray(new VendorLicense[0]);
  }

  /** Writes the licences as the archive's content, one "vendor.license" entry each. */
  public void writeLicenses(VendorLicense[] licenses)
    throws Exception
  {
    try (ZipOutputStream zout = new ZipOutputStream(getOutputStream()))
    {
      for (VendorLicense l : licenses)
      {
        // One entry per licence, named after its vendor plus ".license".
        zout.putNextEntry(new ZipEntry(l.getVendor() + ".license"));
        // NoClose keeps the writer from closing the zip stream, which has to stay open for the
        // next entry.
        XWriter w = new XWriter(new java.io.OutputStreamWriter(new NoClose(zout), java.nio.charset.StandardCharsets.UTF_8));
        l.getElement().write(w);
        // Flushed before closeEntry(), so the entry holds all of the licence's characters.
        w.flush();
        zout.closeEntry();
      }
    }
  }

  private static final class NoClose
    extends java.io.FilterOutputStream
  {
    NoClose(OutputStream out) { super(out); }
    /**
     * close() only flushes; the zip stream is closed once, by the try block.
     */
    public void close() throws java.io.IOException { flush(); }
  }
}
