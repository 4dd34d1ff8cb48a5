// Stand-in for the Hx smart-table module (absent): RenameCommand, only the members the web UI parts call.
package com.tridium.smartTableHx;

public class RenameCommand extends com.tridium.smartTableHx.SmartCommand
{
  public RenameCommand(javax.baja.hx.BHxView view, javax.baja.util.LexiconModule lexModule) { super(view, lexModule); }
  public void handle(javax.baja.hx.HxOp op) throws Exception {}
}
