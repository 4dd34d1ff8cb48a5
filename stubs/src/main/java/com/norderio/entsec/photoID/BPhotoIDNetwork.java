// Stand-in for the security application's core module (absent): BPhotoIDNetwork, only the members the web UI parts call.
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDNetwork extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BPhotoIDNetwork.class);
  @Override public Type getType() { return TYPE; }
  public com.norderio.entsec.photoID.orion.BOrionImageFormat getDefaultImageFormat() { return null; }
  /** The ratio a new photo is cropped to unless the user picks another. */
  public static final javax.baja.sys.Property defaultImageRatio = newProperty(0, com.norderio.entsec.photoID.crop.BPaperRatio.DEFAULT, null);
  public com.norderio.entsec.photoID.crop.BPaperRatio getDefaultImageRatio() { return (com.norderio.entsec.photoID.crop.BPaperRatio)get(defaultImageRatio); }
}
