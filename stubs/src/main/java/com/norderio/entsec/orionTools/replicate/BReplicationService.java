// Stand-in for the security application's core module (absent): BReplicationService, only the members the web UI parts call.
package com.norderio.entsec.orionTools.replicate;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BReplicationService extends javax.baja.sys.BAbstractService
{
  public static final Type TYPE = Sys.loadType(BReplicationService.class);
  @Override public Type getType() { return TYPE; }
  public boolean isRunningReplication() { return false; }
  public boolean obtainRunningLock(javax.baja.job.BJob job) { return false; }
  public void releaseRunningLock(javax.baja.job.BJob job) { }
}
