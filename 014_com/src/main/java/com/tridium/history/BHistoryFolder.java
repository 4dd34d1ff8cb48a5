package com.tridium.history;

import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHistoryFolder is a folder of a history space's navigation tree,
 * named by its path of folder names.
 */
@NiagaraType
public class BHistoryFolder
  extends BObject
  implements BINavNode
{
  public BHistoryFolder(BHistorySpace space, String[] folderPath, BINavNode navParent)
  {
    this.space = space;
    // The path is cloned, so a caller changing its array later does not rename the folder.
    this.folderPath = folderPath.clone();
    this.navParent = navParent;
  }

  /** The ord of the folder within its session: "history:/folder/path" (a device's folder "history:/device"). */
  public BOrd getOrdInSession()
  {
    // An empty path gives "history:/".
    return BOrd.make("history:/" + String.join("/", folderPath));
  }

  @Override
  public String getNavName() { return folderPath.length == 0 ? "/" : folderPath[folderPath.length - 1]; }

  @Override
  public String getNavDisplayName(Context cx) { return getNavName(); }

  @Override
  public BINavNode getNavParent() { return navParent; }

  @Override
  public boolean hasNavChildren() { return getNavChildren().length > 0; }

  @Override
  public BINavNode getNavChild(String navName)
  {
    for (BINavNode n : getNavChildren()) if (n.getNavName().equals(navName)) return n;
    return null;
  }

  /** A device's folder ("history:/device") holds the device's histories; other folders hold none. */
  @Override
  public BINavNode[] getNavChildren()
  {
    List<BINavNode> kids = new ArrayList<>();
    // Only one-level paths are device folders; empty and deeper paths have no children. The list
    // is built again from every history in the space on each call, so hasNavChildren and
    // getNavChild each scan the whole space.
    if (folderPath.length == 1)
      for (BIHistory h : space.getHistories()) if (h.getId().getDeviceName().equals(folderPath[0])) kids.add(h);
    return kids.toArray(new BINavNode[0]);
  }

  @Override
  public BOrd getNavOrd() { return BOrd.make(space.getNavOrd(), getOrdInSession()); }

  @Override
  public BIcon getNavIcon() { return BIcon.NULL; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryFolder.class);

  protected final BHistorySpace space;
  private final String[] folderPath;
  private final BINavNode navParent;
}
