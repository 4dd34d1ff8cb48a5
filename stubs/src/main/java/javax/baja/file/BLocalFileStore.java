// Stand-in for the host framework's file store over a file of the local file system (the framework core is absent).
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalFileStore
  extends BAbstractFileStore
{
  public BLocalFileStore(BFileSpace space, FilePath path, File file)
  {
    super(space, path);
    this.file = file;
  }

  public File getLocalFile() { return file; }

  public boolean isDirectory() { return file.isDirectory(); }
  public boolean isReadonly() { return file.exists() && !file.canWrite(); }
  public BAbsTime getLastModified() { return BAbsTime.make(file.lastModified()); }
  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  public OutputStream getOutputStream() throws IOException
  {
    File dir = file.getParentFile();
    if (dir != null) dir.mkdirs();
    return new FileOutputStream(file);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalFileStore.class);

  private final File file;
}
