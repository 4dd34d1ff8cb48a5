// Stand-in for the Hx smart-table module (absent): FinishTableThread, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class FinishTableThread
{
  public FinishTableThread(BHxSmartTableView view, javax.baja.hx.HxOp op) { this.view = view; this.op = op; }

  /** Writes the script that fills the table with its rows. */
  public void run() throws Exception { view.reloadTable(op); }

  private final BHxSmartTableView view;
  private final javax.baja.hx.HxOp op;
}
