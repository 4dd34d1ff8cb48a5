/*
 * Edits an alert mode as a quantity plus a unit, shown in one left-aligned row as a label, an
 * editable quantity drop-down and a unit drop-down. Loading fills the controls from the value's
 * quantity and mode string, then wires their change events to setModified. Saving checks that the
 * quantity parses as a number and joins the quantity text with the chosen unit key to make a new
 * value.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.alert.BAlertMode;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDropDown;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType(
    agent = @AgentOn(types = "analytics:AlertMode")
)
public class BAlertModeFe
  extends BWbFieldEditor
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlertModeFe.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  public BAlertModeFe()
  {
    BFlowPane fp = new BFlowPane(BHalign.left);
    fp.add(null, new BLabel(Ui.lex("alertAfter")));
    fp.add(null, quantity = makeQuantity());
    fp.add(null, mode = makeMode());
    setContent(fp);
  }
  
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BAlertMode am = (BAlertMode)value;
    quantity.setText(am.getQuantity() + "");
    // Mode.equals compares its key with the argument's toString, so a mode string such as
    // "minutes" matches the Mode holding that key.
    mode.setSelectedItem(am.getModeString());
    
    // The links are made after the controls are filled, so setting the loaded text and selection
    // does not go through them.
    linkTo(mode, BListDropDown.listActionPerformed, setModified);
    linkTo(mode, BDropDown.actionPerformed, setModified);
    linkTo(quantity, BDropDown.valueModified, setModified);
    linkTo(quantity, BDropDown.actionPerformed, setModified);
    linkTo(quantity.getEditor(), BTextEditor.textModified, setModified);
  }
  
  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // rejects a quantity that is not a number
    Double.parseDouble(quantity.getText());
    Mode m = (Mode)mode.getSelectedItem();
    // The text and the key are joined with no separator: "15" with minutes gives "15minutes", and
    // "1.5" with hours gives "1.5hours".
    return BAlertMode.make(quantity.getText()+m.key);
  }
  
  @Override
  protected void doSetReadonly(boolean readonly)
  {
    // Both controls are created together in the constructor, so testing quantity alone also covers
    // mode.
    if (quantity != null)
    {
      quantity.setEnabled(!readonly);
      mode.setEnabled(!readonly);
    }
  }
  
  private BListDropDown makeMode()
  {
    BListDropDown ret = new BListDropDown();
    
    BList l = ret.getList();
    // Each item shows localized text but carries the fixed key that doSaveValue appends to the
    // quantity.
    l.addItem(new Mode(Ui.lex("occurrences"), "occurrences"));
    l.addItem(new Mode(Ui.lex("seconds"), "seconds"));
    l.addItem(new Mode(Ui.lex("minutes"), "minutes"));
    l.addItem(new Mode(Ui.lex("hours"), "hours"));
    return ret;
  }
  
  private BTextDropDown makeQuantity()
  {
    BTextDropDown ret = new BTextDropDown(true);
    ret.getEditor().setVisibleColumns(5);
    
    BList l = ret.getList();
    l.addItem("1");
    l.addItem("2");
    l.addItem("3");
    l.addItem("4");
    l.addItem("5");
    l.addItem("6");
    l.addItem("7");
    l.addItem("8");
    l.addItem("9");
    l.addItem("10");
    l.addItem("15");
    l.addItem("20");
    l.addItem("24");
    l.addItem("30");
    l.addItem("45");
    l.addItem("48");
    l.addItem("60");
    l.addItem("72");
    l.addItem("90");
    l.addItem("96");
    l.addItem("120");
    // The field starts at 1, the first preset, until doLoadValue replaces it. Typed values are
    // checked only when saving.
    ret.setText("1");
    return ret;
  }
  
  
  private BTextDropDown quantity;
  private BListDropDown mode;
  
  /**
   * A list item for the unit drop-down. toString supplies the shown text, and hashCode follows key
   * to stay consistent with equals.
   */
  private static class Mode
  {
    Mode(String display, String key)
    {
      this.display = display;
      this.key = key;
    }
    
    @Override
    public boolean equals(Object obj)
    {
      if (obj == null) return false;
      return key.equals(obj.toString());
    }
    
    @Override
    public int hashCode()
    {
      return key.hashCode();
    }
    
    @Override
    public String toString()
    {
      return display;
    }
    
    String display;
    String key;
  }
  
}
