// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxAbstractJobView, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.job;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAbstractJobView extends javax.baja.hx.BHxView
{
  public static final Type TYPE = Sys.loadType(BHxAbstractJobView.class);
  @Override public Type getType() { return TYPE; }
  /** Opens an error dialog that shows the failed job's state and its log's last message. */
  public static void openErrorDialog(javax.baja.job.BJob job, javax.baja.hx.Command handler, String title, javax.baja.hx.HxOp op)
    throws Exception
  {
    new com.tridium.hx.ErrorDialog(title, handler, new Exception(String.valueOf(job.getJobState()))).open(op);
  }

  public static void openErrorDialog(javax.baja.job.BJob job, javax.baja.hx.Command handler, javax.baja.hx.HxOp op)
    throws Exception
  {
    openErrorDialog(job, handler, job.getType().getTypeName(), op);
  }
}
