// Stand-in for the Hx smart-table module (absent): SaveCommand, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class SaveCommand extends com.tridium.smartTableHx.SmartCommand
{
  public SaveCommand(javax.baja.hx.BHxView view) { super(view); }
  public void handle(javax.baja.hx.HxOp op) throws Exception {}
  /** Writes the script that marks the page as holding unsaved changes. */
  public static void setModified(javax.baja.hx.HxOp op) throws java.io.IOException { op.getHtmlWriter().w("hx.setModified(true);"); }

}
