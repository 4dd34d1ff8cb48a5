/*
 * Edits an integer bit size as a two-choice drop-down for 32-bit or 64-bit precision. Loading maps
 * 64 to the second item and any other value to the first. Saving returns 64 for the second item
 * and 32 otherwise. Edits to the drop-down are linked to setModified and actionPerformed.
 */
package com.tridium.history.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextDropDown;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

@NiagaraType
public class BPrecisionFE
  extends BWbFieldEditor
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPrecisionFE.class);

  public BPrecisionFE()
  {
    // The order of these items fixes the index meaning used below: 0 is 32-bit, 1 is 64-bit.
    combo.getList().addItem(lex.getText("precision.32bit"));
    combo.getList().addItem(lex.getText("precision.64bit"));
    setContent(combo);
    linkTo("lk0", combo, BTextDropDown.valueModified,       setModified);
    linkTo("lk1", combo, BTextDropDown.actionPerformed,     actionPerformed);
  }

  protected void doSetReadonly(boolean readonly)
  {
    combo.setDropDownEnabled(!readonly);
  }

  protected void doLoadValue(BObject raw, Context cx)
    throws Exception
  {
    BInteger v = (BInteger)raw;
    // Any value other than 64, for example 16 or 0, loads as the 32-bit item.
    if (v.getInt() == 64) { combo.setSelectedIndex(1); }
    else { combo.setSelectedIndex(0); }
  }

  protected BObject doSaveValue(BObject raw, Context cx)
    throws Exception
  {
    int bitSize;
    // Any index other than 1, including no selection, saves as 32.
    if (combo.getSelectedIndex() == 1) { bitSize = 64; }
    else { bitSize = 32; }
    return BInteger.make(bitSize);
  }

  private static final Lexicon lex = Lexicon.make("history");
  private BListDropDown combo = new BListDropDown();
}
