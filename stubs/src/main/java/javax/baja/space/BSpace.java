// Stand-in for the host framework's space: a named tree of objects reached by ords (the framework core is absent).
package javax.baja.space;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSpace
  extends BComponent
  implements BINavNode
{
  protected BSpace(String name) { this.spaceName = name; }
  protected BSpace() { this("space"); }

  public String getNavName() { return spaceName; }
  public String getNavDisplayName(Context cx) { return spaceName; }
  public BIcon getNavIcon() { return BIcon.NULL; }

  /** The ord from the local host to this space. */
  public BOrd getAbsoluteOrd() { return absoluteOrd == null ? BOrd.NULL : absoluteOrd; }
  public BOrd getNavOrd() { return getAbsoluteOrd(); }
  public void setAbsoluteOrd(BOrd ord) { absoluteOrd = ord; }
  public boolean isSpaceReadonly() { return false; }

  public static final Type TYPE = Sys.loadType(BSpace.class);

  private final String spaceName;
  private BOrd absoluteOrd;
}
