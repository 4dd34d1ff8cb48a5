// Stand-in for the security application's core module (absent): BPhotoIDTemplateRec, only the members the web UI parts call.
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDTemplateRec extends com.tridium.orion.BOrionObject implements com.norderio.entsec.orionTools.BIOrdMappable
{
  public static final Type TYPE = Sys.loadType(BPhotoIDTemplateRec.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;

  /** The ord of the photo ID template (a station component) the record stands for. */
  public static final javax.baja.sys.Property mappedOrd = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  public javax.baja.naming.BOrd getMappedOrd() { return (javax.baja.naming.BOrd)get(mappedOrd); }
}
