package com.tridium.workbench.celleditors;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.celleditor.BWbCellEditor;

/**
 * BEnumCE edits an enum in a drop down of the tags of its range.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Enum")
)
public class BEnumCE
  extends BWbCellEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumCE.class);

  public BEnumCE()
  {
    setContent(dropDown);
    // Any change in the drop down marks the editor modified.
    linkTo(dropDown, BListDropDown.valueModified, setModified);
  }

  protected void doLoadValue(BObject v, Context cx) throws Exception
  {
    super.doLoadValue(v, cx);
    BEnum e = (BEnum)v;
    range = e.getRange();
    ordinals = range.getOrdinals();
    dropDown.getList().removeAllItems();
    // Stays -1 when the enum's ordinal is not in its range, which leaves nothing selected.
    int selected = -1;
    for (int i = 0; i < ordinals.length; ++i)
    {
      // List index i stands for ordinals[i], and doSaveValue relies on that pairing.
      dropDown.getList().addItem(range.getDisplayTag(ordinals[i], cx));
      if (ordinals[i] == e.getOrdinal()) selected = i;
    }
    dropDown.getList().setSelectedIndex(selected);
  }

  protected BObject doSaveValue(BObject v, Context cx) throws Exception
  {
    int i = dropDown.getSelectedIndex();
    // With nothing selected, the loaded value is kept.
    return i < 0 ? value : range.get(ordinals[i]);
  }

  public BListDropDown getDropDown() { return dropDown; }

  private final BListDropDown dropDown = new BListDropDown();
  private BEnumRange range;
  private int[] ordinals = new int[0];
}
