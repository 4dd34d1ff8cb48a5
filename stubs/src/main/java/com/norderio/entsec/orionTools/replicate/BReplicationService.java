// Stand-in for the security application's core module (absent): BReplicationService, the lock that lets one replication or join run at a time.
package com.norderio.entsec.orionTools.replicate;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BReplicationService extends javax.baja.sys.BAbstractService
{
  public static final Type TYPE = Sys.loadType(BReplicationService.class);
  @Override public Type getType() { return TYPE; }
  /** True while a replication or join holds the lock. */
  public synchronized boolean isRunningReplication() { return running != null; }
  /** Takes the lock for the job; false while another job holds it. */
  public synchronized boolean obtainRunningLock(javax.baja.job.BJob job) { if (running != null && running != job) return false; running = job; return true; }
  public synchronized void releaseRunningLock(javax.baja.job.BJob job) { if (running == job) running = null; }
  private javax.baja.job.BJob running;
}
