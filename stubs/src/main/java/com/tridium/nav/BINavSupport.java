// Stand-in for the workbench's navigation tree support (workbench absent): none is installed in a station.
package com.tridium.nav;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINavSupport
  extends BInterface
{
  Type TYPE = Sys.loadType(BINavSupport.class);

  /** The installed nav support, or null when there is no workbench. */
  static BINavSupport getNavSupport() { return null; }

  /** Work that refreshes the nav tree under the node. */
  Runnable makeNavTreeWork(Object node);

  void runNavTreeWork(Runnable work);

  /** Depth for {@link #encodeToJson}: every level of nav children. */
  int ENCODE_ALL_NAV_CHILDREN = -1;

  /** Writes a nav node as {n, dn, o, kids} to the given depth of children (-1 for all). */
  static void encodeToJson(javax.baja.nav.BINavNode node, com.tridium.json.JSONWriter out, int depth, javax.baja.sys.Context cx)
  {
    out.object()
      .key("n").value(node.getNavName())
      .key("dn").value(node.getNavDisplayName(cx))
      .key("o").value(String.valueOf(node.getNavOrd()));
    if (depth != 0)
    {
      out.key("kids").array();
      for (javax.baja.nav.BINavNode kid : node.getNavChildren()) encodeToJson(kid, out, depth < 0 ? depth : depth - 1, cx);
      out.endArray();
    }
    out.endObject();
  }
}
