// Stand-in for the security application's core module (absent): BEntsecNavNode, only the members the web UI parts call.
package com.norderio.entsec.nav;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEntsecNavNode extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BEntsecNavNode.class);
  @Override public Type getType() { return TYPE; }
  /** The ord the node links to: its own place in the station. */
  public javax.baja.naming.BOrd getEntsecNavOrd() { return javax.baja.naming.BOrd.make("station:|" + getSlotPath()); }
  /** True when the node is shown; a plain node always is. */
  public boolean include(javax.baja.sys.Context cx) { return true; }
  public boolean isNavGroup() { return false; }
  public boolean isSpecial() { return false; }
  /** The node a special node stands for: the node itself. */
  public javax.baja.nav.BINavNode getTarget(javax.baja.sys.Context cx) { return this; }

  /** The icon of a nav node: its own nav icon. */
  public static javax.baja.sys.BIcon getNavIcon(javax.baja.nav.BINavNode node, javax.baja.sys.Context cx) { return node.getNavIcon(); }
}
