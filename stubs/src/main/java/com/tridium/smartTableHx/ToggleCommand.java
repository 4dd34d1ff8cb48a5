// Stand-in for the Hx smart-table module (absent): ToggleCommand, a button that is on or off; firing it hands its state to handle(selected, op).
package com.tridium.smartTableHx;

public class ToggleCommand extends com.tridium.smartTableHx.SmartCommand
{
  public ToggleCommand(javax.baja.hx.BHxView view) { super(view); }

  public void handle(javax.baja.hx.HxOp op) throws Exception { handle(isSelected(op), op); }

  /** Handles the button fired in the state; answers the new state. */
  public boolean handle(boolean selected, javax.baja.hx.HxOp op) throws Exception { return !selected; }

  /** True while the button is on. */
  public boolean isSelected(javax.baja.hx.HxOp op) { return false; }
}
