// Stand-in for the workbench's ord field editor (workbench module absent): edits an ord as text.
package com.tridium.workbench.fieldeditors;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = "baja:Ord"))
public class BOrdFE
  extends BWbFieldEditor
{
  public BOrdFE() { setContent(field); }

  protected void doLoadValue(BObject v, Context cx) { field.setText(v.toString()); }
  protected BObject doSaveValue(BObject v, Context cx) { return BOrd.make(field.getText()); }

  public BTextField getTextField() { return field; }

  /** How many characters wide the ord field shows. */
  public void setOrdFieldLength(int columns) { field.setVisibleColumns(columns); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdFE.class);

  private final BTextField field = new BTextField();
}
