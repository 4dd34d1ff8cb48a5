// Stand-in for the access-control application's access right record (entsec module absent): a permission by uuid in the Orion database.
package com.norderio.entsec.access.orion;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessRight
  extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property accessRightId = newProperty(0, javax.baja.util.BUuid.DEFAULT, BFacets.make("key", true));
  public static final Property accessRightName = newProperty(0, "", BFacets.make("width", 64));
  public static final Property tenant = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BTenant.TYPE.getTypeSpec()), null);
  public static final Property niagaraIntegrationID = newProperty(0, com.tridium.orion.BRef.make(BNiagaraIntegrationID.TYPE.getTypeSpec()), null);
  /** The threat level group of the right, a foreign key. */
  public static final Property threatLevelGroup = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.threat.BThreatLevelGroupRec.TYPE.getTypeSpec()), null);
  public static final Property schedule = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BScheduleRec.TYPE.getTypeSpec()), null);

  /** A new access right gets a uuid of its own. */
  public BAccessRight() { set(accessRightId, javax.baja.util.BUuid.make()); }

  public Type getType() { return getTypeFromSpace(TYPE); }
  public static final Type TYPE = Sys.loadType(BAccessRight.class);
  public static final OrionType ORION_TYPE = (OrionType)TYPE;
}
