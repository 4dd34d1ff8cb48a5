/*
 * Edits a BOptionalSimple, a simple value paired with a has-value flag, showing its string in a
 * text field next to an edit button. The button opens a dialog with a "use this value" check box
 * above a nested field editor, taken from the value's field-editor type spec or made for the value
 * itself. The check box enables or disables that editor and all its child widgets. On OK the flag
 * and the edited simple are written into the object held from loading, the text refreshes and the
 * editor is marked modified.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.util.BOptionalSimple;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

///
/// BOptionalSimpleFe
///
@NiagaraType(
  agent = @AgentOn(types = { "analytics:OptionalSimple" })
)
@NiagaraActions({
  @NiagaraAction(name = "toggle"),
  @NiagaraAction(name = "openDialog")
})
public class BOptionalSimpleFe
  extends BWbFieldEditor
{
  ///
  /// BOptionalSimpleFe handles simple properties that may be optional.
  ///
  /// BOptionalSimple has an embedded value and a flag indicating whether
  /// or not the value is used. The editor dialog provides a check box to
  /// specify if the value should be included.
  ///

  ////////////////////////////////////////////////////////////////
  //region Actions
  ////////////////////////////////////////////////////////////////

  public void toggle(){invoke(toggle,null,null);}
  public static final Action toggle = newAction(0,null);


  public void openDialog(){invoke(openDialog,null,null);}
  public static final Action openDialog = newAction(0,null);

  //endregion Actions


  //region Type
  @Override
  public Type getType(){return TYPE;}
  public static final Type TYPE = Sys.loadType(BOptionalSimpleFe.class);
  //endregion Type


  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  public BOptionalSimpleFe()
  {
    // The text shows the value's string, and the button beside it opens the dialog.
    BFlowPane fp = new BFlowPane(BHalign.left);
    fp.add(null, textField);
    button = Ui.toolButton(new BButton(Ui.edit));
    fp.add(null, button);
    setContent(fp);
    linkTo(button, BButton.actionPerformed, openDialog);
  }


  ////////////////////////////////////////////////////////////////
  // Action Handlers
  ////////////////////////////////////////////////////////////////

  public void doToggle() { toggle(fieldEditor, checkBox.getSelected()); }

  // Each opening builds a new nested editor and check box, so nothing from an earlier dialog
  // carries over.
  public void doOpenDialog()
  {
    try
    {
      makeFe();

      BEdgePane pane = new BEdgePane();
      // The check box starts at the held flag, the same state makeFe already applied to the nested
      // editor.
      checkBox = new BCheckBox(Ui.lex("useThisValue"), value.getHasValue());
      BEdgePane top = new BEdgePane();
      top.setLeft(checkBox);
      pane.setTop(Ui.pad(Ui.border(top, BBorder.none), 5));
      pane.setCenter(Ui.pad(Ui.border(fieldEditor, BBorder.none), 5));

      // After this link each click on the check box runs doToggle, which enables or disables the
      // nested editor's whole widget tree.
      linkTo(checkBox, BCheckBox.selected, toggle);
      doToggle();

      // 3 = ok/cancel buttons, 2 = cancelled
      int res = BDialog.open(this, value.getDisplayName(null), pane, 3);
      // Cancelling leaves the held flag and value untouched, because edits are copied only below.
      if (res == 2) return;

      value.setHasValue(checkBox.getSelected());
      // The nested value is saved even when the check box is cleared. A nested result that is not
      // a BSimple throws and reaches the error dialog.
      value.setValue((BSimple)fieldEditor.saveValue());
      textField.setText(value.toString(null));
      setModified();
    }
    catch (Exception x)
    {
      // When the exception's message is null or empty, its toString is shown instead.
      String msg = x.getMessage();
      if (msg == null || msg.length() == 0) msg = x.toString();
      BDialog.error(this, value.getDisplayName(null), msg, x);
    }
  }


  ////////////////////////////////////////////////////////////////
  // Field Editor
  ////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // The object is kept so the dialog can edit it in place, and a value that is not a
    // BOptionalSimple throws here.
    this.value = (BOptionalSimple)value;
    textField.setText(value.toString(null));
  }

  // The object passed in is returned unchanged, because the dialog's edits go into the held
  // object.
  protected BObject doSaveValue(BObject value, Context cx) { return value; }

  protected void doSetReadonly(boolean readonly)
  {
    // Only the button is disabled, which stops the dialog from being opened.
    button.setEnabled(!readonly);
  }


  ////////////////////////////////////////////////////////////////
  // Implementation Methods
  ////////////////////////////////////////////////////////////////
  protected void makeFe()
  {
    Context cx = getCurrentContext();
    // A non-empty string is a type spec for the editor to create, and an empty one lets
    // BWbFieldEditor pick an editor for the value.
    String str = value.getFieldEditor();
    if (str.length() > 0)
      fieldEditor = (BWbFieldEditor)BTypeSpec.make(str).getInstance();
    else
      fieldEditor = BWbFieldEditor.makeFor(value.getValue(), cx);
    // The nested editor first takes its enabled state from the held flag.
    toggle(fieldEditor, value.getHasValue());
    // The editor is loaded while parented to this editor and detached afterwards, so the dialog
    // pane can then take it as its own child.
    add(null, fieldEditor);
    fieldEditor.loadValue(value.getValue(), cx);
    remove(fieldEditor);
  }

  private void toggle(BWidget widget, boolean enabled)
  {
    // The enabled state is set on the widget and then on each child widget in turn, all the way
    // down.
    widget.setEnabled(enabled);
    Object[] kids = widget.getChildren(BWidget.class);
    int i = kids.length;
    while (--i >= 0) toggle((BWidget)kids[i], enabled);
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  BTextField textField = new BTextField("", 80, false);
  BButton button;
  // The value is set by doLoadValue and edited in place by doOpenDialog.
  BOptionalSimple value;
  BCheckBox checkBox;
  // Both the check box and the nested editor are null until the dialog first opens.
  BWbFieldEditor fieldEditor;
}
