/*
 * Sets the category mask and permissions for the root folder of a history space. Categories are
 * looked up by the folder's ord in the session and the local station name. Permissions for a
 * fox-backed space are fetched once over the fox channel and cached in a package-visible field.
 * Otherwise they come from the context's user, or are granted in full. Read and write checks use
 * the permissions of the ord target, and invoke is always refused.
 */
package com.tridium.history;

import com.tridium.history.fox.BFoxHistorySpace;
import com.tridium.util.HistoryCategoryUtil;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BICategorizable;
import javax.baja.history.BHistorySpace;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Root history folder that overrides categories and security for its ord.
 */
@NiagaraType
public class BRootHistoryFolder
   extends BHistoryFolder
   implements BICategorizable, BIProtected
{


////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////
  public BRootHistoryFolder(BHistorySpace space, String[] folderPath, BINavNode navParent)
  {
    super(space, folderPath, navParent);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRootHistoryFolder.class);

  @Override
  public BCategoryMask getCategoryMask()
  {
    return HistoryCategoryUtil.getCategoryMask(getOrdInSession(), Sys.getStation().getStationName());
  }

  @Override
  public BCategoryMask getAppliedCategoryMask()
  {
    return HistoryCategoryUtil.getAppliedCategoryMask(getOrdInSession(), Sys.getStation().getStationName());
  }

  @Override
  public BPermissions getPermissions(Context cx)
  {
    // Use cached permissions
    if (permissions != null)
    {
      return permissions;
    }

    // The remote result is cached for every later call, whatever context those calls pass. On
    // failure nothing is cached, so this call returns no permissions and the next call tries the
    // channel again.
    if (space instanceof BFoxHistorySpace)
    {
      try
      {
        // Use BFoxChannel to bypass BOrd resolution
        permissions = ((BFoxHistorySpace) space).channel().getPermissionsByOrd(getOrdInSession());
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return BPermissions.none;
      }
      return permissions;
    }
    else if (cx != null && cx.getUser() != null)
    {
      // Outside a fox space nothing is cached, so the user is asked again on each call.
      return cx.getUser().getPermissionsFor(this);
    }

    // Reached only when the space is not fox-backed and the context carries no user.
    return BPermissions.all;
  }

  @Override
  public boolean canRead(OrdTarget cx)
  {
    return cx.getPermissionsForTarget().hasOperatorRead();  // use property space read permission
  }

  public boolean canWrite(OrdTarget cx)
  {
    // Writing needs admin-level write, which is stricter than the operator read that canRead
    // checks.
    return cx.getPermissionsForTarget().hasAdminWrite();
  }

  public boolean canInvoke(OrdTarget cx)
  {
    return false;
  }

  BPermissions permissions = null;
}
