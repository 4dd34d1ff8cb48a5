// Stand-in for the Hx smart-table module (absent): DynamicDialog, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class DynamicDialog extends javax.baja.hx.Dialog
{
  public DynamicDialog(String title, javax.baja.hx.Command handler) { super(title, handler); }
  protected void writeContent(javax.baja.hx.HxOp op) throws Exception {}

  /** The button, with the text, that closes the dialog. */
  public static class CancelCommand
    extends javax.baja.hx.Dialog.Cancel
  {
    public CancelCommand(javax.baja.hx.Dialog dialog, String text) { super(dialog); }
  }
}
