// Stand-in for the security application's core module (absent): BPersonPortrait, only the members the web UI parts call.
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPersonPortrait extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BPersonPortrait.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  public static final com.tridium.orion.OrionType ORION_TYPE = (com.tridium.orion.OrionType)TYPE;
  /** The ord of the portrait's image file. */
  public static final javax.baja.sys.Property imageOrd = newProperty(0, javax.baja.naming.BOrd.DEFAULT, null);
  public javax.baja.naming.BOrd getImageOrd() { return (javax.baja.naming.BOrd)get(imageOrd); }
}
