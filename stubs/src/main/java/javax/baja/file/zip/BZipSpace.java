// Stand-in for the host framework's zip file space (the framework core is absent): the entries of an open zip file, by path.
package javax.baja.file.zip;

import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipSpace
  extends BFileSpace
{
  BZipSpace(ZipFile zip)
  {
    super("zip");
    this.zip = zip;
  }

  /** The store of the entry at a path relative to the zip's root, or null. */
  public BIFileStore findStore(FilePath path)
  {
    ZipEntry e = zip.getEntry(path.getBody());
    if (e == null) return null;
    return new BAbstractFileStore(this, path)
    {
      public boolean isDirectory() { return e.isDirectory(); }
      public BAbsTime getLastModified() { return BAbsTime.make(e.getTime()); }
      public java.io.InputStream getInputStream() throws IOException { return zip.getInputStream(e); }
      public Type getType() { return BAbstractFileStore.TYPE; }
    };
  }

  void close() throws IOException { zip.close(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipSpace.class);

  private final ZipFile zip;

  /** True when the zip is a module of the installation; the stand-in opens plain zips only. */
  public boolean isModule() { return false; }

  /** The module the zip is, when it is one; the stand-in opens plain zips only. */
  public java.util.Optional<javax.baja.sys.BModule> getModule() { return java.util.Optional.empty(); }
}
