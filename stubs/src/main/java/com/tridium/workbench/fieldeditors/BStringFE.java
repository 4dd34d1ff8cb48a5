// Stand-in for the workbench's string field editor (workbench module absent): edits a string in a text field.
package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = "baja:String"))
public class BStringFE
  extends BWbFieldEditor
{
  public BStringFE() { setContent(field); }

  protected void doLoadValue(BObject v, Context cx) { field.setText(v.toString()); }
  protected BObject doSaveValue(BObject v, Context cx) { return BString.make(field.getText()); }

  public BTextField getTextField() { return field; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStringFE.class);

  private final BTextField field = new BTextField();
}
