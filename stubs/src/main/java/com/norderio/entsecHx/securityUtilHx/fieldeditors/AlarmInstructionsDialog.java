// Stand-in for the security application's Hx UI class that 025_entsecHx does not hold (Hx module piece absent): AlarmInstructionsDialog, only the members the web UI parts call.
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

public class AlarmInstructionsDialog extends javax.baja.hx.Dialog
{
  public AlarmInstructionsDialog(String title, javax.baja.hx.Command handler) { super(title, handler); }
  /** Writes the instructions, one a line, in a text area. */
  protected void writeContent(javax.baja.hx.HxOp op) throws Exception
  {
    op.getHtmlWriter().w("<textarea name='").safe(op.scope("instructions")).w("'>")
      .safe(instructions == null ? "" : String.join("\n", instructions.getInstructions())).w("</textarea>");
  }

  /** Opens the dialog on the instructions. */
  public void open(javax.baja.hx.HxOp op, javax.baja.alarm.BAlarmInstructions instructions) throws Exception
  {
    this.instructions = instructions;
    open(op);
  }

  private javax.baja.alarm.BAlarmInstructions instructions;

  /** The posted instructions, one a line. */
  public javax.baja.alarm.BAlarmInstructions save(javax.baja.hx.HxOp op)
  {
    String v = op.getFormValue("instructions");
    return javax.baja.alarm.BAlarmInstructions.make(v == null || v.isEmpty() ? new String[0] : v.split("\r?\n"));
  }
  public boolean process(javax.baja.hx.HxOp op) { return false; }
  public AlarmInstructionsDialog(java.lang.String title, javax.baja.hx.Command handler, javax.baja.hx.BHxView view) { super(title, handler); }
}
