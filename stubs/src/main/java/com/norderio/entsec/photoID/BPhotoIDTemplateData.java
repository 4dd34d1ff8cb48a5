// Stand-in for the security application's core module (absent): BPhotoIDTemplateData, only the members the web UI parts call.
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDTemplateData extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BPhotoIDTemplateData.class);
  @Override public Type getType() { return TYPE; }
  public boolean isPhotoData() { return false; }
}
