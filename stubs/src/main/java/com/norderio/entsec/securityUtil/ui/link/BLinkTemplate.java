// Stand-in for the security application's core module (absent): BLinkTemplate, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.ui.link;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLinkTemplate extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLinkTemplate.class);
  @Override public Type getType() { return TYPE; }
  public BLinkTemplate(javax.baja.sys.Type type, javax.baja.sys.Property sourceProp, javax.baja.sys.Property targetProp) {}
}
