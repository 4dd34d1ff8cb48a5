// Stand-in for the report module's grid interface (report core absent): an object that resolves to a grid of values.
package javax.baja.report.grid;

import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIGrid
  extends BInterface
{
  Type TYPE = Sys.loadType(BIGrid.class);

  /** The rows and columns of this grid, ords resolved against base. */
  GridModel resolve(BObject base, Context cx);
}
