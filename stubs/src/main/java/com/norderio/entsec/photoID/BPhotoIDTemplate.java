// Stand-in for the security application's core module (absent): BPhotoIDTemplate, only the members the web UI parts call.
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPhotoIDTemplate extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BPhotoIDTemplate.class);
  @Override public Type getType() { return TYPE; }
}
