// Stand-in for the security application's core module (absent): BIntrusionPin, an intrusion PIN by uuid, of a tenant and schedule.
package com.norderio.entsec.intrusion.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionPin extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BIntrusionPin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property intrusionPinId = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property intrusionPinName = newProperty(0, "", null);
  public static final javax.baja.sys.Property tenant = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BTenant.TYPE.getTypeSpec()), null);
  public static final javax.baja.sys.Property schedule = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BScheduleRec.TYPE.getTypeSpec()), null);
}
