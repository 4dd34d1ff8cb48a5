// Stand-in for the host framework's table column (module absent).
package javax.baja.collection;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public interface Column
{
  String getName();
  String getDisplayName(Context cx);
  Type getType();
  int getFlags();
  BFacets getFacets();
}
