// Stand-in for the host framework's category service (the framework core is absent): the ord under which a node's categories are kept.
package javax.baja.category;

import javax.baja.nav.BINavNode;
import javax.baja.sys.Context;

public final class BCategoryService
{
  private BCategoryService() {}

  /** The ord of the node as categories are assigned to it: its nav ord. */
  public static String getCategorizableOrd(BINavNode node, Context cx)
  {
    return String.valueOf(node.getNavOrd());
  }
}
