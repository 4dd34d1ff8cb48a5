// Stand-in for the security application's core module (absent): BOrionImageFormat, only the members the web UI parts call.
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BOrionImageFormat extends com.tridium.orion.BOrionObject
{
  public static final Type TYPE = Sys.loadType(BOrionImageFormat.class);
  @Override public Type getType() { return getTypeFromSpace(TYPE); }
  /** The file extension of the format's images. */
  public static final javax.baja.sys.Property tag = newProperty(0, "png", null);
  public String getTag() { return getString(tag); }
}
