// Stand-in for the host framework's interface of files with content (the framework core is absent).
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDataFile
  extends BIFile
{
  Type TYPE = Sys.loadType(BIDataFile.class);

  InputStream getInputStream() throws IOException;
  OutputStream getOutputStream() throws IOException;
}
