// Stand-in for the workbench's brush field editor (workbench module absent): edits a brush as its encoded text in a text field.
package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(agent = @AgentOn(types = "gx:Brush"))
public class BBrushFE
  extends BWbFieldEditor
{
  public BBrushFE() { setContent(field); }

  protected void doLoadValue(BObject v, Context cx) throws Exception { field.setText(((BSimple)v).encodeToString()); }
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return ((BSimple)v).decodeFromString(field.getText()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrushFE.class);

  private final BTextField field = new BTextField();
}
