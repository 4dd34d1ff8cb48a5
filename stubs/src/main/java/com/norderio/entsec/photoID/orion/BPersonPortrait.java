// Stand-in for the security application's core module (absent): BPersonPortrait, the record of a person's cropped portrait image.
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPersonPortrait extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BPersonPortrait.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  /** The portrait's uuid, its key: the crop dialog names the cropped image's file by it. */
  public static final javax.baja.sys.Property portraitId = newProperty(0, javax.baja.util.BUuid.DEFAULT, javax.baja.sys.BFacets.make("key", true));
  /** The ord of the portrait's image file. */
  public static final javax.baja.sys.Property imageOrd = newProperty(0, javax.baja.naming.BOrd.DEFAULT, null);
  public javax.baja.naming.BOrd getImageOrd() { return (javax.baja.naming.BOrd)get(imageOrd); }
}
