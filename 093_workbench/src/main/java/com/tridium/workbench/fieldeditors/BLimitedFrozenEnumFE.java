package com.tridium.workbench.fieldeditors;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BLimitedFrozenEnumFE picks a frozen enum's tag from a drop down that offers only the ordinals
 * of the range facet the value is loaded with (all of the enum's range when there is none).
 */
@NiagaraType
public class BLimitedFrozenEnumFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLimitedFrozenEnumFE.class);

  public BLimitedFrozenEnumFE()
  {
    BListDropDown combo = new BListDropDown();
    setContent(combo);
    linkTo(null, combo, BListDropDown.valueModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    BListDropDown combo = (BListDropDown)getContent();
    range = ((BEnum)value).getRange();
    // A null context gives no limit, and a RANGE facet that is not an enum range is ignored as
    // well.
    BObject limit = cx == null ? null : cx.getFacet(BFacets.RANGE);
    // Tags are shown from the limiting range, but save builds the value through the enum's own
    // range.
    BEnumRange shown = limit instanceof BEnumRange ? (BEnumRange)limit : range;
    // Kept so that save maps list index i back to ordinals[i], the same array the items were built
    // from.
    ordinals = shown.getOrdinals();
    // Items are cleared on every load so that a reload does not append a second copy.
    combo.getList().removeAllItems();
    int sel = -1;
    for (int i = 0; i < ordinals.length; i++)
    {
      combo.getList().addItem(shown.getDisplayTag(ordinals[i], cx));
      if (ordinals[i] == ((BEnum)value).getOrdinal()) sel = i;
    }
    if (sel >= 0) combo.getList().setSelectedIndex(sel);
  }

  /** The frozen enum of the chosen ordinal; the value itself when nothing is chosen. */
  protected BObject doSaveValue(BObject value, Context cx)
  {
    int sel = ((BListDropDown)getContent()).getSelectedIndex();
    return sel < 0 ? value : range.get(ordinals[sel]);
  }

  private BEnumRange range;
  private int[] ordinals;
}
