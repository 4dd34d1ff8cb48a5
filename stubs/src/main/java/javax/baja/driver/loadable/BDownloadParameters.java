// Stand-in for the host framework's download action parameters (driver module absent).
package javax.baja.driver.loadable;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDownloadParameters
  extends BStruct
{
  /** Whether the download takes the children of the target too. */
  public static final javax.baja.sys.Property recursive = newProperty(0, false, null);
  public boolean getRecursive() { return getBoolean(recursive); }

  public BDownloadParameters() {}
  public BDownloadParameters(boolean recursive) { setBoolean(BDownloadParameters.recursive, recursive, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDownloadParameters.class);
}
