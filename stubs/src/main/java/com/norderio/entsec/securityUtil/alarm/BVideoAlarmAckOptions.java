// Stand-in for the security application's core module (absent): BVideoAlarmAckOptions, only the members the web UI parts call.
package com.norderio.entsec.securityUtil.alarm;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BVideoAlarmAckOptions extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BVideoAlarmAckOptions.class);
  @Override public Type getType() { return TYPE; }
  public static final javax.baja.sys.Property loadNewestAlarm = newProperty(0, "", null);
}
