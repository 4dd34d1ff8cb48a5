// Stand-in for the security application's tenant filter options (entsec module absent): the tenants a user's tables are narrowed to.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTenantFilterOptions
  extends javax.baja.sys.BComponent
{
  public static final Property tenants = newProperty(0, BRefList.DEFAULT, null);

  public BRefList getTenants() { return (BRefList)get(tenants); }
  public void setTenants(BRefList v) { set(tenants, v, null); }

  /** The options the user saved for the op's table. */
  public static BTenantFilterOptions getOptions(javax.baja.hx.HxOp op)
  {
    return (BTenantFilterOptions)new com.tridium.smartTableHx.HxOptionsManager(op).load(TYPE);
  }

  public static final Type TYPE = Sys.loadType(BTenantFilterOptions.class);
  @Override public Type getType() { return TYPE; }
}
