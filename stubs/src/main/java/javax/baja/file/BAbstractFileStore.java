// Stand-in for the host framework's base file store: a path in a file space (the framework core is absent).
package javax.baja.file;

import java.io.IOException;
import java.io.OutputStream;

import javax.baja.security.BPermissions;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BAbstractFileStore
  extends BObject
  implements BIFileStore
{
  public BAbstractFileStore(BFileSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public BFileSpace getFileSpace() { return space; }
  public FilePath getFilePath() { return path; }
  public String getFileName() { return path.getName(); }
  public String getExtension() { return BajaFileUtil.getExtension(getFileName()); }
  public boolean isDirectory() { return false; }
  public boolean isReadonly() { return false; }

  public OutputStream getOutputStream() throws IOException
  {
    throw new IOException("Cannot write " + path);
  }

  public BPermissions getPermissions(BIFile file, Context cx) { return BPermissions.all; }

  public String toString() { return path.toString(); }

  public static final Type TYPE = Sys.loadType(BAbstractFileStore.class);

  private final BFileSpace space;
  private final FilePath path;
}
