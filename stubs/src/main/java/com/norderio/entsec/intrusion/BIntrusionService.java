// Stand-in for the security application's core module (absent): BIntrusionService, only the members the web UI parts call.
package com.norderio.entsec.intrusion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntrusionService extends javax.baja.sys.BAbstractService
{
  public static final Type TYPE = Sys.loadType(BIntrusionService.class);
  @Override public Type getType() { return TYPE; }
  public void cleanupAfterReplication() { }
}
