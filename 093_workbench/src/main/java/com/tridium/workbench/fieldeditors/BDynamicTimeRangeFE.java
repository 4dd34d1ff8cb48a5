package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import com.tridium.bql.util.BDynamicTimeRange;

/**
 * BDynamicTimeRangeFE edits a dynamic time range in a text field, in the range's encoded form.
 */
@NiagaraType(agent = @AgentOn(types = "bql:DynamicTimeRange"))
public class BDynamicTimeRangeFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicTimeRangeFE.class);

  public BDynamicTimeRangeFE()
  {
    setContent(field);
    // Every text change marks the editor modified, so the change counts as something to save.
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    field.setText(((BDynamicTimeRange)value).encodeToString());
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // DEFAULT serves only as the prototype to decode with. Surrounding spaces are trimmed first;
    // text that does not decode throws out of the save.
    return BDynamicTimeRange.DEFAULT.decodeFromString(field.getText().trim());
  }

  private final BTextField field = new BTextField("", 24);
}
