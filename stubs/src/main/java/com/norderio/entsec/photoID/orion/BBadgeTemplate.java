// Stand-in for the security application's core module (absent): BBadgeTemplate, the record of the photo ID template a badge is printed with, keyed by its badge.
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBadgeTemplate extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BBadgeTemplate.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  public static final javax.baja.sys.Property badge = newProperty(0, com.tridium.orion.BRef.make(com.norderio.entsec.access.orion.BBadge.TYPE.getTypeSpec()), javax.baja.sys.BFacets.make("key", true));
  public void setBadge(com.tridium.orion.BRef ref) { set(badge, ref); }
  public com.norderio.entsec.photoID.orion.BPhotoIDTemplateRec resolveTemplate(com.tridium.orion.OrionSession session) { return null; }
  public void init(javax.baja.sys.Property prop, com.tridium.orion.BRef ref) { set(prop, ref); }
  public void setTemplate(java.lang.String template) { }
}
