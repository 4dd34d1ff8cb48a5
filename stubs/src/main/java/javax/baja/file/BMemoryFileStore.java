// Stand-in for the host framework's in-memory file store (the framework core is absent): the bytes written are the bytes read.
package javax.baja.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMemoryFileStore
  extends BAbstractFileStore
{
  public BMemoryFileStore(BFileSpace space, FilePath path) { super(space, path); }

  public InputStream getInputStream() { return new ByteArrayInputStream(bytes); }

  public OutputStream getOutputStream()
  {
    return new ByteArrayOutputStream()
    {
      public void close() { bytes = toByteArray(); }
    };
  }

  public long getSize() { return bytes.length; }
  public javax.baja.sys.BAbsTime getLastModified() { return modified; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMemoryFileStore.class);

  private byte[] bytes = new byte[0];
  private final javax.baja.sys.BAbsTime modified = javax.baja.sys.Clock.time();
}
