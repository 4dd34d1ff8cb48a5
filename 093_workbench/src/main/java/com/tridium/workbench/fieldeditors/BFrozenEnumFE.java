package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BFrozenEnumFE picks one tag of an enum's range from a drop down.
 */
@NiagaraType(agent = @AgentOn(types = "baja:FrozenEnum"))
public class BFrozenEnumFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFrozenEnumFE.class);

  public BFrozenEnumFE()
  {
    BListDropDown combo = new BListDropDown();
    setContent(combo);
    linkTo(null, combo, BListDropDown.valueModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BListDropDown combo = (BListDropDown)getContent();
    range = ((BEnum)value).getRange();
    // Items are cleared on every load so that a reload does not append a second copy of the tags.
    combo.getList().removeAllItems();
    int[] ords = range.getOrdinals();
    int sel = -1;
    // List index i holds the tag of ords[i]; save depends on that order to map the selection back
    // to an ordinal.
    for (int i = 0; i < ords.length; i++)
    {
      combo.getList().addItem(range.getDisplayTag(ords[i], cx));
      if (ords[i] == ((BEnum)value).getOrdinal()) sel = i;
    }
    // When the value's ordinal is not in the range, no item is selected.
    if (sel >= 0) combo.getList().setSelectedIndex(sel);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    int sel = ((BListDropDown)getContent()).getSelectedIndex();
    // With nothing selected, the loaded value is returned unchanged.
    return sel < 0 ? value : range.get(range.getOrdinals()[sel]);
  }

  private BEnumRange range;
}
