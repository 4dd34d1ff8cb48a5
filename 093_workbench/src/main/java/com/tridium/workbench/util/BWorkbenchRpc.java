/*
 * Exposes static remote procedures that let a remote caller ask Workbench which view suits an ord
 * and what brand title it shows. getBestViewId resolves a session-relative path, checks read
 * access and then defers to WbUtil. getBrandTitle loads branding before reading the static title.
 */
package com.tridium.workbench.util;

import com.tridium.workbench.shell.WbMain;

import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.PermissionException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * WorkbenchRpc provides remote procedure calls to interact with the
 * Workbench.
 *
 */
@NiagaraType
public final class BWorkbenchRpc
  extends BObject
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWorkbenchRpc.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /** Constructor */  
  public BWorkbenchRpc()
  {
  }

////////////////////////////////////////////////////////////////
// Rpc
////////////////////////////////////////////////////////////////

  /**
   * Resolve the given ord string relative to the session and return the
   * best view id for the target using {@link WbUtil#getBestViewId}.
   * Throws a PermissionException if the target cannot be read.
   */
  @NiagaraRpc(permissions="unrestricted", transports={@Transport(type=TransportType.box),@Transport(type=TransportType.web)})
  public static String getBestViewId(String path, String viewId, List<String> fallbackViewIds, Context cx)
  {
    // A null fallback list becomes an empty array, so WbUtil always gets a non-null array. The
    // shared EMPTY_ARRAY also serves as the element-type hint for toArray.
    String[] fallbacks = EMPTY_ARRAY;
    if (fallbackViewIds != null) fallbacks = fallbackViewIds.toArray(EMPTY_ARRAY);

    // The path is made relative to the session and normalized, then resolved with no base object.
    // A target the caller can't read ends the call with PermissionException, so it returns no view
    // id.
    BOrd ord = BOrd.make(path).relativizeToSession().normalize();
    OrdTarget target = ord.resolve(null, cx);
    if (!target.canRead()) throw new PermissionException();
    BObject obj = target.get();

    return WbUtil.getBestViewId(obj, viewId, null, cx, fallbacks);
  }

  @NiagaraRpc(permissions="unrestricted", transports={@Transport(type=TransportType.box)})
  public static String getBrandTitle(Context cx)
  {
    // loadBrand runs before the static field is read, so brandTitle holds the loaded brand text
    // rather than whatever it held before.
    WbMain.loadBrand();
    return WbMain.brandTitle;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final String[] EMPTY_ARRAY = new String[0];
}
