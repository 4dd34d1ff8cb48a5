// Stand-in for the security application's core module (absent): BPhotoIDViewerComponent, only the members the web UI parts call.
package com.norderio.entsec.photoID.video;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDViewerComponent extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BPhotoIDViewerComponent.class);
  @Override public Type getType() { return TYPE; }
}
