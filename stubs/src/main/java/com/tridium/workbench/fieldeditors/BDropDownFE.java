// Stand-in for the workbench's drop-down field editor (workbench module absent): picks the value from a list of strings that the subclass gives.
package com.tridium.workbench.fieldeditors;

import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BDropDownFE
  extends BWbFieldEditor
{
  public BDropDownFE() { setContent(dropDown); }

  /** The strings offered for the loaded value. */
  protected List<String> getItemList(BObject loadValue, Context cx) { return java.util.Collections.emptyList(); }

  /** Lists the items, the loaded value's text selected when it is one of them. */
  protected void doLoadValue(BObject v, Context cx)
  {
    dropDown.getList().removeAllItems();
    for (String s : getItemList(v, cx)) dropDown.getList().addItem(s);
    dropDown.getList().setSelectedItem(v.toString());
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    Object item = dropDown.getSelectedItem();
    return item == null ? BString.DEFAULT : BString.make(item.toString());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDropDownFE.class);

  protected final BListDropDown dropDown = new BListDropDown();
}
