package javax.baja.history;

import com.tridium.history.BRootHistoryFolder;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistorySpace is the space that holds a set of histories.
 */
@NiagaraType
public abstract class BHistorySpace
  extends BSpace
{
  protected BHistorySpace(String name)
  {
    super(name);
  }

  public abstract HistorySpaceConnection getConnection(Context cx);

  /** The records of a history of this space from start to end, both included, as the client of cx sees them. */
  public abstract Cursor<BHistoryRecord> timeQueryCursor(BIHistory history, BAbsTime start, BAbsTime end,
                                                         boolean descending, Context cx);

  /** The histories of the space; a space that cannot list them has none. */
  public BIHistory[] getHistories() { return new BIHistory[0]; }

////////////////////////////////////////////////////////////////
// Navigation
////////////////////////////////////////////////////////////////

  /** A root folder for each device that has histories in the space ("history:/device"), holding them. */
  @Override
  public BINavNode[] getNavChildren()
  {
    // The linked set keeps one folder per device, in the order each device first appears among the
    // histories.
    Set<String> devices = new LinkedHashSet<>();
    for (BIHistory h : getHistories()) devices.add(h.getId().getDeviceName());
    List<BINavNode> kids = new ArrayList<>();
    // Each folder's path is just the device name.
    for (String d : devices) kids.add(new BRootHistoryFolder(this, new String[] { d }, this));
    return kids.toArray(new BINavNode[0]);
  }

  @Override
  public BINavNode getNavChild(String navName)
  {
    // All children are rebuilt for each lookup; the first with the nav name wins.
    for (BINavNode n : getNavChildren()) if (n.getNavName().equals(navName)) return n;
    return null;
  }

  @Override
  public boolean hasNavChildren() { return getHistories().length > 0; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistorySpace.class);
}
