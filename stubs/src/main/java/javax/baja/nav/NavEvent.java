// Stand-in for the host framework's change of the navigation tree (the framework core is absent): a child added (1), removed (2) or renamed (5) under a parent.
package javax.baja.nav;

import javax.baja.naming.BOrd;

public class NavEvent
{
  public static final int ADDED = 1;
  public static final int REMOVED = 2;
  public static final int RENAMED = 5;

  public NavEvent(int id, BOrd parentOrd)
  {
    this.id = id;
    this.parentOrd = parentOrd;
  }

  public int getId() { return id; }
  public BOrd getParentOrd() { return parentOrd; }

  private final int id;
  private final BOrd parentOrd;
}
