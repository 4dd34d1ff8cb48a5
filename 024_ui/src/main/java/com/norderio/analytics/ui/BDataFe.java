/*
 * Field editor that shows a data name in a text field with an edit button beside it. The button is
 * linked to openDialog, which builds a BDataSelectionFe through makeFe, loads the value field into
 * it and shows it in a modal dialog. A confirmed selection replaces both the value field and the
 * text, then marks the editor modified. Saving returns whatever the text field holds, so typed
 * edits and dialog choices end up in the same string.
 */
package com.norderio.analytics.ui;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraAction(
  name = "openDialog"
)

public class BDataFe
  extends BWbFieldEditor
{
//region Action "openDialog"

/**
* Slot for the {@code openDialog} action.
* @see #openDialog()
*/
public static final Action openDialog = newAction(0, null);

/**
* Invoke the {@code openDialog} action.
* @see #openDialog
*/
public void openDialog() { invoke(openDialog, null, null); }

//endregion Action "openDialog"

//region Type

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BDataFe.class);

//endregion Type

//region Constructors

public BDataFe() 
{
  BFlowPane fp = new BFlowPane(BHalign.left);
  fp.add(null,textField);

  button = Ui.toolButton(new BButton(Ui.edit));
  fp.add(null,button);

  setContent(fp);
  // Linking the button to the action routes clicks through doOpenDialog.
  linkTo(button, BButton.actionPerformed, openDialog);
}

//endregion Constructors

//region API

public void doOpenDialog() 
{
  try
  {
    makeFe();
    // A result of 2 returns early, leaving the value field and the text unchanged.
    int res = BDialog.open(this, Ui.lex("selectData"), fieldEditor, 3);
    if (res == 2)
    {
      return;
    }
    // BDataSelectionFe saves a BString, so this cast holds.
    value = (BString)fieldEditor.saveValue();
    textField.setText(value.toString(null));
    setModified();
  }
  catch (Exception x)
  {
    // The message falls back to the exception's toString when it is null or empty, so the error
    // dialog always has some text.
    String msg = x.getMessage();
    if (msg == null || msg.length() == 0)
      msg = x.toString();
    BDialog.error(this, Ui.lex("selectData"), msg, x);
  }  
}


  
//endregion API

//region BFieldEditor 

protected void doLoadValue(BObject value, Context cx)
{
  // The loaded value must be a BString. It becomes the starting point for the next dialog.
  this.value = (BString)value;
  textField.setText(value.toString(null));
  // Typing in the field marks the editor modified.
  linkTo(textField, BTextEditor.textModified, setModified);
}

protected BObject doSaveValue(BObject value, Context cx)
{
  // Returns the current text, not the value field, so typed changes that never went through the
  // dialog are still saved.
  return BString.make(textField.getText());
}

protected void doSetReadonly(boolean readonly)
{
  button.setEnabled(!readonly);
}

//endregion BFieldEditor 
  
protected void makeFe()
{
  fieldEditor =  new BDataSelectionFe();
  add(null,fieldEditor);
  fieldEditor.loadValue(value, getCurrentContext());
  remove(fieldEditor);
}  
//region Attributes

BButton button;
BTextField textField = new BTextField("",80,true);
/**
 * Holds the last loaded or dialog-selected value. Hand-typed text does not update it.
 */
BString value;
 BDataSelectionFe fieldEditor;


//endregion Attributes

}
