// Stand-in for the host framework's space of installed modules (the framework core is absent).
package javax.baja.sys;

import javax.baja.space.BSpace;

public class BModuleSpace
  extends BSpace
{
  public BModuleSpace() { super("module"); }

  /**
   * This stub has no nav children, unlike the framework, whose module space lists the installed
   * modules.
   */
  public boolean hasNavChildren() { return false; }
  public javax.baja.nav.BINavNode getNavChild(String name) { return null; }
  public javax.baja.nav.BINavNode[] getNavChildren() { return new javax.baja.nav.BINavNode[0]; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModuleSpace.class);
}
