package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BAbsTimeFE edits a timestamp in a text field, in its encoded form.
 */
@NiagaraType(agent = @AgentOn(types = "baja:AbsTime"))
public class BAbsTimeFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTimeFE.class);

  public BAbsTimeFE()
  {
    // The field is already set up here, because field initializers run before the constructor
    // body.
    setContent(field);
    // Any edit in the text marks the editor modified.
    linkTo(null, field, BTextField.textModified, setModified);
  }

  /** An editor loaded with the time. */
  public BAbsTimeFE(BAbsTime time)
  {
    // Runs the no-arg constructor first, so the content and the link exist before the value is
    // loaded.
    this();
    loadValue(time);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // A null value shows as empty text.
    field.setText(value == null ? "" : ((BAbsTime)value).encodeToString());
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Surrounding whitespace is trimmed before parsing, so stray spaces do not fail a save.
    return BAbsTime.make(field.getText().trim());
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BTextField field = new BTextField("", 25);
}
