// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BEntsecJsBuild, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.alarm.console;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BEntsecJsBuild extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BEntsecJsBuild.class);
  @Override public Type getType() { return TYPE; }
}
