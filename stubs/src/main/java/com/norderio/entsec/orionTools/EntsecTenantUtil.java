// Stand-in for the security application's tenant helpers (entsec module absent): the tenants assigned to the op's user, from the user's "tenants" slot.
package com.norderio.entsec.orionTools;

public class EntsecTenantUtil
{
  /** True when the user is assigned exactly one tenant. */
  public static boolean hasSingleUserTenant(javax.baja.hx.HxOp op) { return getUserTenantList(op).getRefs().length == 1; }

  /** The tenants of the op's user; an empty list when none are assigned. */
  public static BRefList getUserTenantList(javax.baja.hx.HxOp op)
  {
    javax.baja.user.BUser user = op.getUser();
    javax.baja.sys.BValue v = user == null ? null : user.get("tenants");
    return v instanceof BRefList ? (BRefList)v : BRefList.make(BTenant.ORION_TYPE, new com.tridium.orion.BRef[0]);
  }
}
