/*
 * Edits a name list as one line of text. Loading writes the list's string form into the field, and
 * the link made in the constructor marks the editor modified on each text edit. Saving decodes the
 * text back into a new list.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.util.BNameList;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BNameListFE edits a list of names in a text field, in the list's
 * string form (names separated by ';').
 */
@NiagaraType(agent = @AgentOn(types = "baja:NameList"))
public class BNameListFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNameListFE.class);

  public BNameListFE()
  {
    setContent(field);
    linkTo(null, field, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    field.setText(((BNameList)value).encodeToString());
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    // The text is trimmed before decoding, so blanks typed around the list decode the same as
    // none.
    return BNameList.NULL.decodeFromString(field.getText().trim());
  }

  private final BTextField field = new BTextField();
}
