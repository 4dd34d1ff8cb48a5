package com.tridium.devVideoDriver;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Old-driver types, as a station saved by the old video driver holds them. */
public class BDdfVideoCameraInfo extends BStruct
{
  public static final Property supportsZoom = newProperty(0, true, null);
  public static final Property oldOnly = newProperty(0, true, null);
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDdfVideoCameraInfo.class);

  public static class BDdfVideoLocation extends BStruct
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BDdfVideoLocation.class);
  }
}
