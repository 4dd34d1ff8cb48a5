// Stand-in for the host framework's mark of a log file type (file module absent).
package javax.baja.file.types.log;

import javax.baja.file.BIFile;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BILogFile
  extends BIFile
{
  Type TYPE = Sys.loadType(BILogFile.class);
}
