// Stand-in for the host framework's change of the navigation tree (the framework core is absent): a child added (1), removed (2) or renamed (3) under a parent.
package javax.baja.nav;

import javax.baja.naming.BOrd;

public class NavEvent
{
  public static final int ADDED = 1;
  public static final int REMOVED = 2;
  public static final int RENAMED = 3;

  public NavEvent(int id, BOrd parentOrd)
  {
    this.id = id;
    this.parentOrd = parentOrd;
  }

  public int getId() { return id; }
  public BOrd getParentOrd() { return parentOrd; }

  private final int id;
  private final BOrd parentOrd;

  /** An event under a parent node, with the names of the child that it concerns. */
  public NavEvent(int id, BINavNode parent, String newChildName, String oldChildName)
  {
    this(id, parent.getNavOrd());
    this.parent = parent;
    this.newChildName = newChildName;
    this.oldChildName = oldChildName;
  }

  /** The same event under another parent. */
  public static NavEvent make(NavEvent event, BINavNode parent)
  {
    return new NavEvent(event.id, parent, event.newChildName, event.oldChildName);
  }

  /** The parent node; resolved from its ord when the event was made with the ord only. */
  public BINavNode getParent()
  {
    if (parent == null && parentOrd != null && !parentOrd.isNull()) parent = (BINavNode)parentOrd.get();
    return parent;
  }

  /** The name the child has after the event: the added or renamed child; null for a removal. */
  public String getNewChildName() { return newChildName; }

  /** The name the child had before the event: the removed or renamed child; null for an addition. */
  public String getOldChildName() { return oldChildName; }

  private BINavNode parent;
  private String newChildName;
  private String oldChildName;
}
