// Stand-in for the security application's core module (absent): BPhotoIDNetwork, the station's service holding the photo ID (camera) devices.
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDNetwork extends javax.baja.sys.BAbstractService
{
  public static final Type TYPE = Sys.loadType(BPhotoIDNetwork.class);
  @Override public Type getType() { return TYPE; }
  /** The format (file extension) new photos are saved in unless a template names another. */
  public static final javax.baja.sys.Property defaultImageFormat = newProperty(0, new com.norderio.entsec.photoID.orion.BOrionImageFormat(), null);
  public com.norderio.entsec.photoID.orion.BOrionImageFormat getDefaultImageFormat() { return (com.norderio.entsec.photoID.orion.BOrionImageFormat)get(defaultImageFormat); }
  /** The ratio a new photo is cropped to unless the user picks another. */
  public static final javax.baja.sys.Property defaultImageRatio = newProperty(0, com.norderio.entsec.photoID.crop.BPaperRatio.DEFAULT, null);
  public com.norderio.entsec.photoID.crop.BPaperRatio getDefaultImageRatio() { return (com.norderio.entsec.photoID.crop.BPaperRatio)get(defaultImageRatio); }
}
