package com.norderio.analytics.ui;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
@NiagaraActions({
  @NiagaraAction(
    name = "find"
  ),
  @NiagaraAction(
    name = "hyperlink"
  )
})
public class BNodeFe
  extends BWbFieldEditor
{
//region Action "find"

/**
* Slot for the {@code find} action.
* @see #find()
*/
public static final Action find = newAction(0, null);

/**
* Invoke the {@code find} action.
* @see #find
*/
public void find() { invoke(find, null, null); }

//endregion Action "find"

//region Action "hyperlink"

/**
* Slot for the {@code hyperlink} action.
* @see #hyperlink()
*/
public static final Action hyperlink = newAction(0, null);

/**
* Invoke the {@code hyperlink} action.
* @see #hyperlink
*/
public void hyperlink() { invoke(hyperlink, null, null); }

//endregion Action "hyperlink"

//region Type

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BNodeFe.class);

//endregion Type

//region Constructors

public BNodeFe()
{
  BFlowPane fp = new BFlowPane(BHalign.left);
  fp.add(null, ord);

  button = Ui.toolButton(new BButton(Ui.find));
  fp.add(null,button);
  BButton go = Ui.toolButton(new BButton(Ui.arrowRight));
  fp.add(null,go);

  setContent(fp);
  linkTo(button, BAbstractButton.actionPerformed, find);
  linkTo(go, BAbstractButton.actionPerformed, hyperlink);
}

//endregion Constructors

//region API

public void doFind(Context cx) throws Exception
{
  BWbShell shell = getWbShell();
  // The active ORD is the fallback when the text field does not parse as an ORD.
  BOrd o = shell.getActiveOrd();
  try
  {
    o = BOrd.make(ord.getText());
  } catch (Exception e)
  {
  }

  BWbFieldEditor ed = new BNodeSelectionFe();
  ed.loadValue(o, cx);
  int result = BDialog.open(this, "Select ORD", ed, 3);
  if (result == 1)
  {
    String s = ed.saveValue(cx).toString(null);
    // Only a non-null result replaces the text and marks the editor modified.
    if (s != null)
    {
      ord.setText(s);
      setModified();
    }
  }

}

public void doHyperlink(Context cx) throws Exception
{
  try
  {
    BWbShell shell = getWbShell();
    // Parse and navigation failures both surface in one error dialog naming the typed text.
    BOrd o = BOrd.make(ord.getText());
    shell.hyperlink(o);
  } catch (Exception x)
  {
    BDialog.error(this, Ui.lex("cannotHyperlink"), ord.getText(), x);
  }
}


//endregion API

//region BFieldEditor

@Override
protected void doLoadValue(BObject value, Context cx)
{
  ord.setText(value.toString(null));
  // Both typing and pressing enter mark the editor modified.
  linkTo(ord,BTextEditor.textModified,setModified);
  linkTo(ord, BTextField.actionPerformed, setModified);

}

@Override
protected BObject doSaveValue(BObject value, Context cx)
{
  // Saved as a plain string; it is not checked to be a valid ORD.
  return BString.make(ord.getText());
}

protected void doSetReadonly(boolean readonly)
{
  ord.setEnabled(!readonly);
  button.setEnabled(!readonly);
}

//endregion BFieldEditor

//region Attributes
private BTextField ord = new BTextField("",80,true);
private BButton button;
//endregion Attributes
}
