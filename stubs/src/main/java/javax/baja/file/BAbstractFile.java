// Stand-in for the host framework's base file object: answers from its store (the framework core is absent).
package javax.baja.file;

import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractFile
  extends BObject
  implements BIFile
{
  public BAbstractFile(BIFileStore store) { this.store = store; }
  public BAbstractFile() {}

  public BIFileStore getStore() { return store; }
  public void setStore(BIFileStore store) { this.store = store; }

  public BFileSpace getFileSpace() { return store.getFileSpace(); }
  public FilePath getFilePath() { return store.getFilePath(); }
  public String getFileName() { return store.getFileName(); }
  /** The file's path as text. */
  public String toPathString() { return String.valueOf(getFilePath()); }
  public String getExtension() { return store.getExtension(); }
  public boolean isDirectory() { return store.isDirectory(); }
  public BAbsTime getLastModified() { return store.getLastModified(); }
  public String getMimeType() { return "application/octet-stream"; }

  /** The CRC-32 of the file's bytes. */
  public long getCrc() throws java.io.IOException
  {
    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
    try (java.io.InputStream in = store.getInputStream())
    {
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) crc.update(buf, 0, n);
    }
    return crc.getValue();
  }
  public java.io.OutputStream getOutputStream() throws java.io.IOException { return store.getOutputStream(); }

  /** The space's ord followed by the file path; null for a file in no space. */
  public BOrd getNavOrd()
  {
    BFileSpace space = getFileSpace();
    return space == null ? null : BOrd.make(space.getNavOrd(), getFilePath());
  }

  public String toString() { return String.valueOf(store); }

  public static final Type TYPE = Sys.loadType(BAbstractFile.class);

  private BIFileStore store;

  /** The permissions its store grants the context's user. */
  public javax.baja.security.BPermissions getPermissions(javax.baja.sys.Context cx)
  {
    return getStore() == null ? javax.baja.security.BPermissions.all : getStore().getPermissions(this, cx);
  }
}
