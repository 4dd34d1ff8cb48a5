// Stand-in for the security application's core module (absent): BAccessRightLdapGroupJoin, only the members the web UI parts call.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessRightLdapGroupJoin extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BAccessRightLdapGroupJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
