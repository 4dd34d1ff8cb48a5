// Stand-in for the host framework's interface of directories (the framework core is absent).
package javax.baja.file;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIDirectory
  extends BIFile
{
  Type TYPE = Sys.loadType(BIDirectory.class);

  /** The files in the directory. */
  default BIFile[] listFiles() { return getFileSpace().getChildren(this); }
}
