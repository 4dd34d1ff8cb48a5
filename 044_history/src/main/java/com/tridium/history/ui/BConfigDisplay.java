package com.tridium.history.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbEditor;

/**
 * BConfigDisplay shows a history's configuration, read-only: a row a
 * property, its name and value.
 */
@NiagaraType
public class BConfigDisplay
  extends BWbEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigDisplay.class);

  protected void doLoadValue(BObject value, Context cx)
  {
    // The value must be a BComplex; anything else throws ClassCastException.
    BComplex config = (BComplex)value;
    // Two columns, so each pass of the loop fills one row: display name, then value.
    BGridPane grid = new BGridPane(2);
    for (Property p : config.getPropertiesArray())
    {
      grid.add(null, new BLabel(config.getDisplayName(p, cx)));
      // Plain String.valueOf, without facet formatting. A null value shows as "null".
      grid.add(null, new BLabel(String.valueOf(config.get(p))));
    }
    setContent(grid);
  }
}
