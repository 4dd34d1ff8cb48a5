// Stand-in for the host framework's navigation container (the framework core is absent): the nav children a context may list.
package javax.baja.nav;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Context;

public final class BNavContainer
{
  private BNavContainer() {}

  /** The nodes that are nav children; the stand-in drops only null nodes. */
  public static List<BINavNode> filter(BINavNode[] nodes, Context cx)
  {
    List<BINavNode> list = new ArrayList<>();
    for (BINavNode n : nodes) if (n != null) list.add(n);
    return list;
  }
}
