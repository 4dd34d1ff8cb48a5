// Stand-in for the workbench's font field editor (workbench module absent): edits a font (or a string naming one, as 032_ace's text block font is) as its encoded text in a text field.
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

@NiagaraType(agent = @AgentOn(types = "gx:Font"))
public class BFontFE
  extends BWbFieldEditor
{
  public BFontFE() { setContent(field); }

  protected void doLoadValue(BObject v, Context cx) throws Exception { field.setText(((BSimple)v).encodeToString()); }
  protected BObject doSaveValue(BObject v, Context cx) throws Exception { return ((BSimple)v).decodeFromString(field.getText()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFontFE.class);

  private final BTextField field = new BTextField();
}
