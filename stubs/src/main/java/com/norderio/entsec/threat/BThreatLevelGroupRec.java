// Stand-in for the security application's core module (absent): BThreatLevelGroupRec, a threat level group, by uuid, kept as a component under its mapped parent.
package com.norderio.entsec.threat;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BThreatLevelGroupRec extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Property uuid = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  public static final Property path = newProperty(0, "", null);
  public static final Property threatLevelGroupName = newProperty(0, "", null);
  public static final Property defaultAccessRightThreatLevel = newProperty(0, 0, null);
  /** The tenant of the group, a foreign key. */
  public static final Property tenant = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.orionTools.BTenant.TYPE.getTypeSpec()), null);
  public static final Property mappedParentOrd = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.util.BUuid getUuid() { return (javax.baja.util.BUuid)get(uuid); }
  public String getThreatLevelGroupName() { return getString(threatLevelGroupName); }
  public javax.baja.naming.BOrd getMappedParentOrd() { return (javax.baja.naming.BOrd)get(mappedParentOrd); }

  /** A new component of the group, to add under its mapped parent. */
  public javax.baja.sys.BComponent mapToNewComponent()
  {
    javax.baja.sys.BComponent c = new javax.baja.sys.BComponent();
    c.add("uuid", getUuid());
    return c;
  }

  public static final Type TYPE = Sys.loadType(BThreatLevelGroupRec.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
