// Stand-in for the host framework's directory file object (the framework core is absent).
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory
  extends BAbstractFile
  implements BIDirectory
{
  public BDirectory(BIFileStore store) { super(store); }
  public BDirectory() {}

  public String getMimeType() { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectory.class);
}
