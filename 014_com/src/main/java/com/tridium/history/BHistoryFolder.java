package com.tridium.history;

import javax.baja.history.BHistorySpace;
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
    this.folderPath = folderPath.clone();
    this.navParent = navParent;
  }

  /** The ord of the folder within its session: "history://folder/path". */
  public BOrd getOrdInSession()
  {
    return BOrd.make("history:/" + (folderPath.length == 0 ? "/" : "/" + String.join("/", folderPath)));
  }

  @Override
  public String getNavName() { return folderPath.length == 0 ? "/" : folderPath[folderPath.length - 1]; }

  @Override
  public String getNavDisplayName(Context cx) { return getNavName(); }

  @Override
  public BINavNode getNavParent() { return navParent; }

  @Override
  public boolean hasNavChildren() { return false; }

  @Override
  public BINavNode getNavChild(String navName) { return null; }

  @Override
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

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
