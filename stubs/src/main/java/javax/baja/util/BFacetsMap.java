// Stand-in for the host framework's map of slot names to facets (the framework core is absent).
package javax.baja.util;

import javax.baja.sys.BStruct;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFacetsMap
  extends BStruct
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsMap.class);
}
