// Stand-in for the security application's core module (absent): BActivityMonitor, only the members the web UI parts call.
package com.norderio.entsec.securityUtil;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BActivityMonitor extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BActivityMonitor.class);
  @Override public Type getType() { return TYPE; }
  public static final int MAX_RESULT_SIZE = 10000;
}
