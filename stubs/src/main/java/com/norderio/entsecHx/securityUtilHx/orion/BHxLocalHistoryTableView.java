// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): BHxLocalHistoryTableView, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxLocalHistoryTableView extends javax.baja.hx.BHxView
{
  public static final Type TYPE = Sys.loadType(BHxLocalHistoryTableView.class);
  @Override public Type getType() { return TYPE; }

  /** The command that shows the selected history record, read only, in a dialog. */
  public abstract static class HistorySummaryCommand
    extends com.tridium.smartTableHx.SmartCommand
  {
    public HistorySummaryCommand(javax.baja.hx.BHxView view) { super(view); }

    public String getName(javax.baja.hx.HxOp op) { return "summary"; }

    /** The record shown; with encodeBackup set it is also kept in the page for the dialog's next request. */
    public abstract javax.baja.sys.BObject getRecord(boolean encodeBackup, javax.baja.hx.HxOp op) throws Exception;

    public void handle(javax.baja.hx.HxOp op) throws Exception
    {
      final javax.baja.sys.BComplex rec = (javax.baja.sys.BComplex)getRecord(true, op);
      new javax.baja.hx.Dialog(getName(op), this)
      {
        protected void writeContent(javax.baja.hx.HxOp op) throws Exception
        {
          javax.baja.io.HtmlWriter out = op.getHtmlWriter();
          out.w("<table>");
          for (javax.baja.sys.Property p : rec.getPropertiesArray())
            out.w("<tr><th>").safe(rec.getDisplayName(p, op)).w("</th><td>").safe(rec.get(p).toString(op)).w("</td></tr>");
          out.w("</table>");
        }
      }.open(op);
    }
  }
}
