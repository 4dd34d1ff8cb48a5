// Stand-in for the security application's core module (absent): BLayoutOptions, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.alarm;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLayoutOptions extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BLayoutOptions.class);
  @Override public Type getType() { return TYPE; }
}
