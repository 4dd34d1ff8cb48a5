package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BIntegerFE edits an integer in a text field.
 */
@NiagaraType(agent = @AgentOn(types = "baja:Integer"))
public class BIntegerFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerFE.class);

  public BIntegerFE()
  {
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    field.setText(String.valueOf(((BInteger)value).getInt()));
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Surrounding spaces are trimmed. Empty text, non-numeric text and text beyond int's range
    // (e.g. "3000000000") all throw NumberFormatException out of the save.
    return BInteger.make(Integer.parseInt(field.getText().trim()));
  }

  private final BTextField field = new BTextField("", 10);
}
