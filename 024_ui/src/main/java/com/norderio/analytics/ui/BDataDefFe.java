/*
 * Data field editor whose selection dialog is built with setShowAlgorithms(false), so names
 * starting with "alg" are not offered. Everything else, including the text field and saving, comes
 * from BDataFe.
 */
package com.norderio.analytics.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BDataDefFe
  extends BDataFe
{
  //region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDataDefFe.class);

  //endregion Type

  //region Constructors

  //endregion Constructors

  //region Overrides

  @Override protected void makeFe()
  {
    fieldEditor = new BDataSelectionFe().setShowAlgorithms(false);
    add(null, fieldEditor);
    fieldEditor.loadValue(value, getCurrentContext());
    remove(fieldEditor);

  }

//endregion Overrides

}
