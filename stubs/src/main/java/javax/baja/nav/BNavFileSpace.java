// Stand-in for the host framework's nav file space (the framework core is absent): the tree of nodes a nav file lists.
package javax.baja.nav;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavFileSpace
  extends BSpace
{
  public BNavFileSpace(NavFileNode root)
  {
    super("navfile");
    this.root = root;
  }

  public BINavNode getRootNode() { return root; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFileSpace.class);

  private final NavFileNode root;

  /** A node of the nav file: a name, a display name and the ord it leads to. */
  public static final class NavFileNode
    implements BINavNode
  {
    public NavFileNode(NavFileNode parent, String name, String displayName, BOrd ord)
    {
      this.parent = parent;
      this.name = name;
      this.displayName = displayName;
      this.ord = ord;
      if (parent != null) parent.kids.add(this);
    }

    public String getNavName() { return name; }
    public String getNavDisplayName(Context cx) { return displayName; }
    public BINavNode getNavParent() { return parent; }
    public boolean hasNavChildren() { return !kids.isEmpty(); }
    public BINavNode[] getNavChildren() { return kids.toArray(new BINavNode[0]); }
    public BOrd getNavOrd() { return ord; }
    public BIcon getNavIcon() { return BIcon.NULL; }
    public Type getType() { return BINavNode.TYPE; }

    public BINavNode getNavChild(String navName)
    {
      for (NavFileNode k : kids) if (k.name.equals(navName)) return k;
      return null;
    }

    private final NavFileNode parent;
    private final String name;
    private final String displayName;
    private final BOrd ord;
    private final List<NavFileNode> kids = new ArrayList<>();
  }
}
