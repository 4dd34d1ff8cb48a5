// Stand-in for the LonWorks driver's loadable Lon container interface (driver module absent): folders of Lon objects and variables.
package javax.baja.lonworks;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BILonLoadable
{
  Type TYPE = Sys.loadType(BILonLoadable.class);
}
