package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BRelTimeFE edits a duration in a text field, in milliseconds (its encoded form).
 */
@NiagaraType(agent = @AgentOn(types = "baja:RelTime"))
public class BRelTimeFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTimeFE.class);

  public BRelTimeFE()
  {
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // The text is the duration's encoded form, the same form that save decodes.
    field.setText(((BRelTime)value).encodeToString());
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // DEFAULT serves only as the prototype to decode with; text that does not decode throws out of
    // the save.
    return BRelTime.DEFAULT.decodeFromString(field.getText());
  }

  /**
   * Read-only only stops editing; the text stays shown.
   */
  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField("", 12);
}
