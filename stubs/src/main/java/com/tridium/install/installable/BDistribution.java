// Stand-in for the host framework's installables (module absent): a distribution file ("name-1.2.3.dist") that provides a part of its name.
package com.tridium.install.installable;

import com.tridium.install.BVersion;
import com.tridium.install.part.BGenericPart;

import javax.baja.file.BIFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDistribution
  extends BInstallable
{
  public BDistribution() { super("", null); }

  public BDistribution(BIFile file)
  {
    super(baseName(file.getFileName()), new BGenericPart(baseName(file.getFileName())), version(file.getFileName()));
    this.file = file;
  }

  /** The file name less its extension and trailing "-version". */
  private static String baseName(String fileName)
  {
    String s = fileName.endsWith(".dist") ? fileName.substring(0, fileName.length() - 5) : fileName;
    int i = s.lastIndexOf('-');
    return i > 0 && Character.isDigit(s.charAt(i + 1 < s.length() ? i + 1 : i)) ? s.substring(0, i) : s;
  }

  private static BVersion version(String fileName)
  {
    String s = fileName.endsWith(".dist") ? fileName.substring(0, fileName.length() - 5) : fileName;
    int i = s.lastIndexOf('-');
    return i > 0 && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)) ? new BVersion(s.substring(i + 1)) : BVersion.ZERO;
  }

  public BIFile getFile() { return file; }

  /** What the distribution says of itself: its "dist.xml" entry. */
  public static final class Manifest
  {
    Manifest(javax.baja.xml.XElem root) { this.root = root; }

    /** The key the distribution's files are encrypted with, null when they are not. */
    public com.tridium.nre.security.PBEEncodingInfo getPBEEncodingInfo()
    {
      if (root == null || root.get("pbeValidator", null) == null) return null;
      return new com.tridium.nre.security.PBEEncodingInfo()
      {
        public String getEncodedValidator() { return root.get("pbeValidator", null); }
        public int getEncodingIterationCount() { return Integer.parseInt(root.get("pbeIterations", "10000")); }
        public String getEncodingSaltHex() { return root.get("pbeSalt", ""); }
      };
    }

    private final javax.baja.xml.XElem root;
  }

  /** The manifest of the distribution file; an empty one when the file has no "dist.xml". */
  public Manifest getManifest()
    throws Exception
  {
    try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(file.getInputStream()))
    {
      for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; )
        if (e.getName().equals("dist.xml")) return new Manifest(javax.baja.xml.XParser.make(in).parse());
    }
    return new Manifest(null);
  }

  /** The distribution's files (its entries but "dist.xml"), sent to the platform's user home under their paths in the distribution. */
  public com.tridium.platform.daemon.message.FileTransferMessageElement[] getTransferElements(com.tridium.install.BDaemonPlatform target,
    com.tridium.platform.daemon.file.StoreCache cache, javax.baja.platform.ICancelHint cancelHint,
    com.tridium.platform.daemon.task.DaemonSessionTaskListener taskListener)
    throws Exception
  {
    if (file == null || target.getDaemonSession() == null) return super.getTransferElements(target, cache, cancelHint, taskListener);
    java.util.List<com.tridium.platform.daemon.message.FileTransferMessageElement> list = new java.util.ArrayList<>();
    try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(file.getInputStream()))
    {
      for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; )
      {
        if (e.isDirectory() || e.getName().equals("dist.xml")) continue;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
        byte[] data = bytes.toByteArray();
        list.add(new com.tridium.platform.daemon.message.FileTransferMessageElement(new javax.baja.file.FilePath("~" + e.getName()),
          new java.io.ByteArrayInputStream(data), data.length, target.getDaemonSession().getFileSpace()));
      }
    }
    return list.toArray(new com.tridium.platform.daemon.message.FileTransferMessageElement[0]);
  }

  /** A distribution that needs no other part stands alone. */
  public boolean getIsStandalone() { return getAllDependencies().length == 0; }

  /** True when installing the distribution would change files on the target. */
  public boolean hasFileUpdates(Object target, Object cache, Object cancelHint, Object listener)
  {
    return target != null && file != null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDistribution.class);

  private transient BIFile file;
}
