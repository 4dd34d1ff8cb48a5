// Stand-in for the host framework's file store interface: where a file's bytes live (the framework core is absent).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIFileStore
  extends BInterface
{
  Type TYPE = Sys.loadType(BIFileStore.class);

  BFileSpace getFileSpace();
  FilePath getFilePath();
  String getFileName();
  String getExtension();
  boolean isDirectory();
  boolean isReadonly();
  BAbsTime getLastModified();
  InputStream getInputStream() throws IOException;

  /** The whole content of the file. */
  default byte[] read() throws IOException
  {
    try (InputStream in = getInputStream())
    {
      java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      return out.toByteArray();
    }
  }
  OutputStream getOutputStream() throws IOException;

  /** The size of the file in bytes; -1 for a directory or a file that cannot be read. */
  default long getSize()
  {
    if (isDirectory()) return -1;
    try { return read().length; } catch (IOException e) { return -1; }
  }
  BPermissions getPermissions(BIFile file, Context cx);
}
