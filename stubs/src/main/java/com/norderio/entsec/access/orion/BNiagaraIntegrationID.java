// Stand-in for the security application's core module (absent): BNiagaraIntegrationID, an integration id by uuid, of a tenant.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNiagaraIntegrationID extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BNiagaraIntegrationID.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property integrationUuid = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property integrationName = newProperty(0, "", null);
  public static final javax.baja.sys.Property tenant = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BTenant.TYPE.getTypeSpec()), null);
}
