package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFloat;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.text.TextController;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BFloatFE edits a float or a double in a text field; it saves the type it loaded.
 */
@NiagaraType(agent = @AgentOn(types = { "baja:Float", "baja:Double" }))
public class BFloatFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloatFE.class);

  public BFloatFE()
  {
    field.setController(new Controller());
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    // Remembers the loaded type so that save returns the same one: a Float stays a Float although
    // its text is parsed as a double.
    isDouble = value instanceof BDouble;
    field.setText(isDouble ? String.valueOf(((BDouble)value).getDouble()) : String.valueOf(((BFloat)value).getFloat()));
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Surrounding spaces are trimmed; empty or non-numeric text throws NumberFormatException out
    // of the save.
    double d = Double.parseDouble(field.getText().trim());
    // Narrowing to float rounds, and a value beyond float's range becomes infinity: 1e40 saves as
    // a Float of Infinity.
    return isDouble ? (BObject)BDouble.make(d) : BFloat.make((float)d);
  }

  /** The text controller of a numeric field. */
  public static class Controller
    extends TextController
  {
  }

  private final BTextField field = new BTextField("", 10);
  private boolean isDouble;
}
