// Stand-in for the Hx smart-table module (absent): ConfirmDialog, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class ConfirmDialog extends javax.baja.hx.Dialog
{
  public ConfirmDialog(String title, javax.baja.hx.Command handler) { super(title, handler); }

  /** Opens the dialog asking the message. */
  public void open(String message, javax.baja.hx.HxOp op) throws Exception
  {
    this.message = message;
    open(op);
  }

  protected void writeContent(javax.baja.hx.HxOp op) throws Exception
  {
    if (message != null) op.getHtmlWriter().w("<p>").safe(message).w("</p>");
  }

  private String message;
}
