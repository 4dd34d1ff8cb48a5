// Stand-in for the host framework's zip file (the framework core is absent): a local zip file opened as a file space.
package javax.baja.file.zip;

import java.io.IOException;
import java.util.zip.ZipFile;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.BLocalFileStore;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipFile
  extends BDataFile
{
  public BZipFile() {}

  public BZipFile(BIFileStore store) { super(store); }

  /** Opens the zip, which must be a local file, as a space of its entries. */
  public BZipSpace open() throws IOException
  {
    space = new BZipSpace(new ZipFile(((BLocalFileStore)getStore()).getLocalFile()));
    return space;
  }

  public void close() throws IOException
  {
    if (space != null) space.close();
    space = null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipFile.class);

  private BZipSpace space;
}
