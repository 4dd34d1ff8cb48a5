// Stand-in for the security application's core module (absent): BTenantPhotoIDTemplateJoin, only the members the web UI parts call.
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTenantPhotoIDTemplateJoin extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BTenantPhotoIDTemplateJoin.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
}
