/*
 * Edits a BLayoutDimension as a single table row that holds a number cell and a size-units enum
 * cell. Loading splits the dimension into the two cells, and saving rebuilds it from the number
 * and the unit ordinal. A change in the unit cell fires unitChanged, which rereads both cells and
 * shows or hides the number. While the unit is pref, the number cell is hidden and read-only but
 * keeps its value.
 */
package com.tridium.workbench.fieldeditors.bajaui;

import com.tridium.workbench.celleditors.BDoubleCE;
import com.tridium.workbench.celleditors.BEnumCE;
import com.tridium.workbench.celltable.BLabeledCellTable;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLayoutDimension;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.util.Lexicon;
import javax.baja.workbench.celleditor.BWbCellEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BLayoutDimensionFE provides a fieldeditor for BLayoutDimension objects
 */
@NiagaraType(agent = @AgentOn(types = "bajaui:LayoutDimension"))
@NiagaraAction(name = "unitChanged", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()" )
/**
 * Action to handle change in size units
 */
public class BLayoutDimensionFE extends BWbFieldEditor
{

  /*-
  class BLayoutDimensionFE
  {
      actions
      {
          unitChanged(event : BWidgetEvent)
      }
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// unitChanged
////////////////////////////////////////////////////////////////

  /** 
   * Slot for the <code>unitChanged</code> action.
   */
  public static final Action unitChanged = newAction(0, new BWidgetEvent(), null);
  
  /** 
   * Invoke the <code>unitChanged</code> action.
   */
  public void unitChanged(BWidgetEvent parameter) { invoke(unitChanged, parameter, null); }

  /**
   * Type definition
   */
  @Override public Type getType() { return TYPE; }

  /** 
   * Static type instance
   */
  public static final Type TYPE = Sys.loadType(BLayoutDimensionFE.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BLayoutDimensionFE()
  {
      // The value and units fields are set by their initializers before this body runs, so both
      // cell editors already exist here.
      BLabeledCellTable layout = new BLabeledCellTable(new String[]{ text("value"), text("units") } );
      layout.addRow(text("dimension"), new BWbCellEditor[]{ value, units });
      setContent(layout);
      linkTo(layout, BLabeledCellTable.modified, setModified);
      // This link sends unit edits to doUnitChanged, so the number cell is shown or hidden as soon
      // as the unit changes.
      linkTo(units, BEnumCE.pluginModified, unitChanged);
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void doUnitChanged(BWidgetEvent event)
  {
      // Reads the number back out of its own cell, so only its visibility and read-only state
      // change. Checked exceptions are rethrown unchecked because the action handler cannot
      // declare them.
      try { setDimension(value, dbl(value), sizeUnits(units)); }
      catch(Exception e) { throw new BajaRuntimeException(e); }
  }

////////////////////////////////////////////////////////////////
// LoadValue/SaveValue
////////////////////////////////////////////////////////////////

  @Override protected void doLoadValue(BObject value, Context cx)
  {
      // Here value is the parameter, not the cell editor field with the same name.
      BLayoutDimension ly = (BLayoutDimension)value;
      set( ly );
  }

  @Override protected BObject doSaveValue(BObject oldValue, Context cx)
      throws Exception
  {
      // For example, 50 with percent gives make(50, 1); 50 with pref gives make(50, 2) even though
      // the number is hidden.
      return BLayoutDimension.make(dbl(this.value), sizeUnits(units));
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private static double dbl(BDoubleCE ce)
      throws Exception
  {
      return ((BDouble)ce.saveValue()).getDouble();
  }

  private static int sizeUnits(BEnumCE ce)
      throws Exception
  {
      return ((BLayoutSizeUnits)ce.saveValue()).getOrdinal();
  }

  private void set(BLayoutDimension ly)
  {
      // The unit cell is loaded before setDimension, which then reloads the number with the same
      // value while setting its visibility.
      value.loadValue(BDouble.make(ly.getValue()), getCurrentContext());
      units.loadValue(BLayoutSizeUnits.make(ly.getUnit()), getCurrentContext());
      setDimension(value, ly.getValue(), ly.getUnit());
  }

  private void setDimension(BDoubleCE ce, double val, int unit)
  {
      // PREF is ordinal 2, so abs (0) and percent (1) take the else branch and leave the number
      // editable.
      if(unit == BLayoutSizeUnits.PREF)
      {
          ce.setVisible(false);
          ce.setReadonly(true);
          ce.loadValue(BDouble.make(val), getCurrentContext());
      }
      else
      {
          ce.setVisible(true);
          ce.setReadonly(false);
          ce.loadValue(BDouble.make(val), getCurrentContext());
      }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("wbutil");
  /**
   * For example, text("units") reads the key layoutFE.units from the wbutil lexicon.
   */
  private static String text(String tag) { return lex.getText("layoutFE."+tag); }

  private BDoubleCE value = new BDoubleCE();
  private BEnumCE units = new BEnumCE();
}
