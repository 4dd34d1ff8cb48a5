// Stand-in for the security application's core module (absent): EntsecNavTree, only the members the web UI parts call.
package com.norderio.entsec.nav;

public class EntsecNavTree
{
  /** A tree of the nav nodes under the root. */
  public EntsecNavTree(javax.baja.nav.BINavNode root) { this.root = root; }

  public javax.baja.nav.BINavNode getRoot() { return root; }

  /** The node that is the object, links to it (an ord) or stands for it; null when none does. */
  public javax.baja.nav.BINavNode findNavNode(javax.baja.sys.BObject object) { return find(root, object); }

  private static javax.baja.nav.BINavNode find(javax.baja.nav.BINavNode node, javax.baja.sys.BObject object)
  {
    for (javax.baja.nav.BINavNode child : node.getNavChildren())
    {
      if (child == object) return child;
      if (child instanceof BEntsecNavNode)
      {
        BEntsecNavNode n = (BEntsecNavNode)child;
        if (n.getEntsecNavOrd().equals(object) || n.getTarget(null) == object) return child;
      }
      javax.baja.nav.BINavNode found = find(child, object);
      if (found != null) return found;
    }
    return null;
  }

  /** The nodes from below the root down to the node; null when the node is not in the tree. */
  public javax.baja.nav.BINavNode[] getNavPath(javax.baja.nav.BINavNode node)
  {
    java.util.LinkedList<javax.baja.nav.BINavNode> path = new java.util.LinkedList<>();
    for (javax.baja.nav.BINavNode n = node; n != null; n = n.getNavParent())
    {
      if (n == root) return path.toArray(new javax.baja.nav.BINavNode[0]);
      path.addFirst(n);
    }
    return null;
  }

  private final javax.baja.nav.BINavNode root;
  public javax.baja.nav.BINavNode getTypeOwner(javax.baja.util.BTypeSpec typeSpec) { return null; }
}
