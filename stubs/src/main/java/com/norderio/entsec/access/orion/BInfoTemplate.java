// Stand-in for the security application's core module (absent): BInfoTemplate, the template of one of a person's info columns, keyed by its column number.
package com.norderio.entsec.access.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BInfoTemplate extends com.norderio.entsec.orionTools.replicate.BReplicableObject
{
  public static final Type TYPE = Sys.loadType(BInfoTemplate.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property infoTemplateId = newProperty(0, 0, javax.baja.sys.BFacets.make("key", true));
  public static final javax.baja.sys.Property infoTemplateName = newProperty(0, "", null);
}
