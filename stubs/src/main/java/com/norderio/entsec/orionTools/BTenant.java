// Stand-in for the security application's core module (absent): BTenant, a tenant by uuid and name.
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTenant extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BTenant.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property tenantId = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property tenantName = newProperty(0, "", null);
}
