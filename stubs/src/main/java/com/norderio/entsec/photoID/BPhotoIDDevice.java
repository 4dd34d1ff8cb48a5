// Stand-in for the security application's core module (absent): BPhotoIDDevice, only the members the web UI parts call.
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDDevice extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BPhotoIDDevice.class);
  @Override public Type getType() { return TYPE; }
  public javax.baja.naming.BOrd doCaptureImage() { return null; }
  public static final javax.baja.sys.Property captureImage = newProperty(0, "", null);
}
