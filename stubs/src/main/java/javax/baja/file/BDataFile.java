// Stand-in for the host framework's file with content, read and written through its store (the framework core is absent).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile
  extends BAbstractFile
  implements BIDataFile
{
  public BDataFile(BIFileStore store) { super(store); }
  public BDataFile() {}

  public InputStream getInputStream() throws IOException { return getStore().getInputStream(); }
  public OutputStream getOutputStream() throws IOException { return getStore().getOutputStream(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);
}
