/*
 * Edits a BRolloverValue with an unspecified checkbox beside a double editor. The checkbox is
 * bound to NullToggle, whose setSelected also makes the value editor read-only while the box is
 * checked or the whole editor is read-only. Loading copies the number and the flag into the
 * widgets. Saving writes both back into the passed object and returns it, so the number is kept
 * even while the value is unspecified.
 */
package com.tridium.history.ui;

import javax.baja.history.BRolloverValue;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
  agent = @AgentOn(types = { "history:RolloverValue" })
)
public class BRolloverValueFE
  extends BWbFieldEditor
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRolloverValueFE.class);

  public BRolloverValueFE()
  {
    // Binds the checkbox to nullToggle, the toggle command whose setSelected also adjusts the
    // value editor's editability.
    isNull.setCommand(nullToggle, false, false);

    editPane = new BGridPane(3);
    editPane.setHalign(BHalign.left);

    valueEditor = BWbFieldEditor.makeFor(BDouble.DEFAULT);
    linkTo("lk0", valueEditor, BWbFieldEditor.pluginModified,   setModified);
    linkTo("lk1", valueEditor, BWbFieldEditor.actionPerformed,  actionPerformed);
    linkTo("lk2", isNull,      BCheckBox.selected,              setModified);

    editPane.add("null", isNull);
    editPane.add("editor", valueEditor);

    setContent(editPane);
  }

  protected void doSetReadonly(boolean readonly)
  {
    isNull.setEnabled(!readonly);
    valueEditor.setReadonly(readonly);
  }

  protected void doLoadValue(BObject raw, Context cx)
    throws Exception
  {
    BRolloverValue se = (BRolloverValue)raw;
    BDouble v = BDouble.make(se.getValue());
    valueEditor.loadValue(v, cx);
    // The flag is set after the value is loaded, so the toggle's read-only rule applies to the
    // freshly loaded editor.
    isNull.setSelected(se.getUnspecified());
  }

  protected BObject doSaveValue(BObject raw, Context cx)
    throws Exception
  {
    BRolloverValue se = (BRolloverValue)raw;
    BDouble v = (BDouble)valueEditor.saveValue(cx);
    BBoolean unspec = BBoolean.make(isNull.isSelected());
    // The number is written even while unspecified is checked, so the earlier value survives in
    // the object.
    se.set(BRolloverValue.value, v, cx);
    se.set(BRolloverValue.unspecified, unspec, cx);
    return se;
  }

  class NullToggle extends ToggleCommand
  {
    NullToggle(BWidget owner)
    {
      super(owner, "null");
    }

    public void setSelected(boolean s)
    {
      super.setSelected(s);
      // valueEditor is assigned in the constructor body, after the field initializers create this
      // command, so it may still be null here.
      if (valueEditor != null)
        valueEditor.setReadonly(s || BRolloverValueFE.this.isReadonly());
    }
  }


////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make("history");

  protected BGridPane editPane;
  protected BCheckBox isNull = new BCheckBox(lex.getText("rollover.unspecified"));
  // Field initializers run in order, so isNull exists before this toggle is created and both exist
  // before the constructor body runs.
  protected NullToggle nullToggle = new NullToggle(this);

  protected BWbFieldEditor valueEditor;

}
