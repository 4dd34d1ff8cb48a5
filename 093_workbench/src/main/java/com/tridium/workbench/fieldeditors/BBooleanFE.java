package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BBooleanFE edits a boolean with a check box.
 */
@NiagaraType(agent = @AgentOn(types = "baja:Boolean"))
public class BBooleanFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);

  public BBooleanFE()
  {
    setContent(check);
    // Toggling the box marks the editor modified.
    linkTo(null, check, BCheckBox.selected, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    check.setSelected(((BBoolean)value).getBoolean());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The value passed in is ignored; the result comes only from the check box state.
    return BBoolean.make(check.isSelected());
  }

  private final BCheckBox check = new BCheckBox();
}
