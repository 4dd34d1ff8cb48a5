package com.tridium.nSnmp.table;

import com.tridium.nSnmp.BSnmpDevice;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Reads a whole SNMP table in the background, reporting progress; cancel stops the walk.
 */
@NiagaraType
public class BSnmpTableWalkMibJob
  extends BSimpleJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpTableWalkMibJob.class);

  /**
   * run() needs the table given to the two-argument constructor.
   */
  public BSnmpTableWalkMibJob() { this(null, null); }

  public BSnmpTableWalkMibJob(BSnmpDevice device, BSnmpTable table)
  {
    this.device = device;
    this.table = table;
  }

  public void run(Context cx) { table.readTable(this); }

  public void doCancel(Context cx)
  {
    // The flag is set before super.doCancel(). It is volatile, so the walking thread sees it at
    // its next check.
    walkCanceled = true;
    super.doCancel(cx);
  }

  volatile boolean walkCanceled;
  private final BSnmpDevice device;
  private final BSnmpTable table;
}
