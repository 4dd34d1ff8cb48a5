/*
 * Edits a CellValue table cell through a button that opens a modal dialog. dialog() first calls
 * makeFe, which builds a field editor for the cell and loads its current value into it: either the
 * type spec named in the cell's fieldEditor string, or the default editor for the wrapped value.
 * An optional cell value gets a dialog with an extra check box; its selection is linked to the
 * toggle action, which enables or disables the whole editor widget tree. When the dialog is
 * confirmed, the edited value is written back into the same BCellValue object, which is then
 * returned. checkBox and fieldEditor are shared by dialog, optionalDialog and doToggle.
 */
package com.norderio.analytics.ui;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.celleditor.BButtonCE;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
  agent = @AgentOn(
    types = { "analytics:CellValue" }
  )
)
@NiagaraAction(
  name = "toggle"
)
public class BCellValueEditor
  extends BButtonCE
{
//region Action "toggle"

/**
* Slot for the {@code toggle} action.
* @see #toggle()
*/
public static final Action toggle = newAction(0, null);

/**
* Invoke the {@code toggle} action.
* @see #toggle
*/
public void toggle() { invoke(toggle, null, null); }

//endregion Action "toggle"

//region Type

@Override
public Type getType() { return TYPE; }

public static final Type TYPE = Sys.loadType(BCellValueEditor.class);

//endregion Type

//region Constructors

//endregion Constructors

//region API

public void doToggle() {
  // Runs through the link set up in optionalDialog, so it relies on checkBox and fieldEditor
  // having been assigned there.
  setEnabled(fieldEditor, checkBox.getSelected());
}

//endregion API

//region Table.CellEditor API

public BObject dialog() throws Exception
{
  // The cast requires the current cell value to be a BCellValue or a subclass of it.
  BCellValue val = (BCellValue)getCurrentValue();
  // Must run before either dialog, because both dialogs show the fieldEditor field that this call
  // assigns.
  makeFe(val);
  if (val instanceof BOptionalCellValue) {
    return optionalDialog((BOptionalCellValue)val);
  }
  int res = BDialog.open(this, getPropertyName(), fieldEditor, 3);
  // A result of 2 returns null and leaves the cell value untouched.
  if (res == 2) {
    return null;
  }

  // The existing BCellValue is changed in place, so the returned object is the same instance that
  // the cell already held.
  val.setValue((BValue)fieldEditor.saveValue());
  repaint();
  return val;
}

protected void makeFe(BCellValue val)
{
  Context cx = getCurrentContext();

  // make field editor                                              
  String str = val.getFieldEditor();
  if (str.length() > 0) {
    // A non-empty string is instantiated as a type spec; if the result is not a BWbFieldEditor,
    // the cast throws and the exception leaves dialog().
    fieldEditor = (BWbFieldEditor)BTypeSpec.make(str).getInstance();
  }
  else
  {
    fieldEditor = BWbFieldEditor.makeFor(val.getValue(), cx);
  }
  // BCellValue.getEnabled always returns true, so the editor starts disabled only when a subclass
  // overrides it.
  setEnabled(fieldEditor, val.getEnabled());
  // The editor is a child of this cell editor only while its value loads; it is detached again
  // before a dialog places it in its own pane.
  add(null, fieldEditor);

  // load value
  fieldEditor.loadValue(val.getValue(), cx);
  remove(fieldEditor);
}

protected BObject optionalDialog(BOptionalCellValue val) throws Exception
{
  BEdgePane pane = new BEdgePane();
  // The check box starts from the cell's enabled flag.
  checkBox = new BCheckBox(Ui.lex("useThisValue"), val.getEnabled());

  BEdgePane top = new BEdgePane();
  top.setLeft(checkBox);


  pane.setTop(Ui.pad(Ui.border(top, BBorder.none), 5));
  pane.setCenter(Ui.pad(Ui.border(fieldEditor, BBorder.none), 5));

  // Every later change to the check box invokes toggle, so the editor follows the box while the
  // dialog is open.
  linkTo(checkBox, BCheckBox.selected, toggle);


  int res = BDialog.open(this, getPropertyName(), pane, 3);
  if (res == 2) {
    return null;
  }

  // The enabled flag is stored before the value, and both are stored only on confirmation.
  val.setEnabled(checkBox.getSelected());
  val.setValue((BValue)fieldEditor.saveValue());
  repaint();
  return val;
}

// Recurses depth-first over all descendant widgets. Children are visited from last to first, and
// that order does not affect the result.
private void    setEnabled(BWidget widget,
                           boolean enabled)
{
  widget.setEnabled(enabled);
  Object[] kids = widget.getChildren(BWidget.class);
  int i = kids.length;
  while (--i >= 0)
  {
    setEnabled((BWidget)kids[i], enabled);
  }
}


//endregion Table.CellEditor API

//region Attributes

BCheckBox checkBox;
BWbFieldEditor fieldEditor;

//endregion Attributes
}
