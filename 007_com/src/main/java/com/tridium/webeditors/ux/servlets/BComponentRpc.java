package com.tridium.webeditors.ux.servlets;

import javax.baja.category.BCategoryMask;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.Transport;
import javax.baja.rpc.TransportType;
import javax.baja.security.BIProtected;
import javax.baja.security.BPermissions;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component servlet define a series of RPC calls that operate on components in the station.
 * These actions include retrieving or setting category masks.
 */
@NiagaraType
public final class BComponentRpc
  extends BObject
{
/*-
  class BComponentRpc
  {
    override Type getType()
  }
-*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentRpc.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /**
   * Get the category mask encoded as a string.  This is the bitset for which
   * categories does a component belong to.
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box) })
  public static String getCategoryMask(String ord, Context cx)
    throws Exception
  {
    // The ord is resolved with no base, so it must be absolute; a target that is not BIProtected
    // fails here with a ClassCastException.
    BIProtected p = (BIProtected) BOrd.make(ord).resolve(null, cx).get();

    // With no context or no user, the read check is skipped and the mask is returned unchecked.
    if (cx != null && cx.getUser() != null)
      cx.getUser().check(p, BPermissions.operatorRead);

    // The result is the encoded bitset of categories this component belongs to, as stored on it.
    return p.getCategoryMask().encodeToString();
  }

  /**
   * Get the applied category mask encoded as a string.
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box) })
  public static String getAppliedCategoryMask(String ord, Context cx)
    throws Exception
  {
    BIProtected p = (BIProtected) BOrd.make(ord).resolve(null, cx).get();

    if (cx != null && cx.getUser() != null)
      cx.getUser().check(p, BPermissions.operatorRead);

    // This differs from getCategoryMask in returning the applied mask rather than the stored one.
    return p.getAppliedCategoryMask().encodeToString();
  }

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

  /**
   * Set category mask from an encoded mask string.
   */
  @NiagaraRpc(
    permissions = "unrestricted",
    transports = { @Transport(type = TransportType.box) })
  public static void setCategoryMask(String ord, String maskEncoding, Context cx)
    throws Exception
  {
    // A null encoding is a silent no-op: the ord is never resolved and no permission is checked.
    if (maskEncoding == null)
      return;

    BIProtected p = (BIProtected) BOrd.make(ord).resolve(null, cx).get();

    // Writing a mask needs admin write on the target, a stronger level than the operator read the
    // getters ask for.
    if (cx != null && cx.getUser() != null)
      cx.getUser().check(p, BPermissions.adminWrite);

    BCategoryMask x = BCategoryMask.make(maskEncoding);

    // A component space has no mask of its own here, so the mask is set on its root component
    // instead.
    if (p instanceof BComponent)
      ((BComponent)p).setCategoryMask(x, cx);
    else if (p instanceof BComponentSpace)
      ((BComponentSpace)p).getRootComponent().setCategoryMask(x, cx);
    else
      throw new IllegalStateException("setCategoryMask does not work with " + p.getType());
  }

}
