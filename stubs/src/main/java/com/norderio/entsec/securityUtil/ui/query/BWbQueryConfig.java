// Stand-in for the security application's core module (absent): BWbQueryConfig, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.ui.query;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWbQueryConfig extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BWbQueryConfig.class);
  @Override public Type getType() { return TYPE; }
}
