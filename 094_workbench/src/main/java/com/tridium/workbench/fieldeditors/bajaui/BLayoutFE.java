/*
 * Edits a BLayout through eight cells, a number and a unit for each of x, y, width and height,
 * plus a fill checkbox below them. When the checkbox is selected, saving returns the BLayout.FILL
 * constant and ignores the cells. Otherwise saving builds the layout from the cell values and unit
 * ordinals. The Fill toggle hides or shows all eight cells. Changes to the width or height unit
 * fire actions that hide a dimension whose unit is pref, and show it again for other units.
 */
package com.tridium.workbench.fieldeditors.bajaui;

import com.tridium.workbench.celleditors.BDoubleCE;
import com.tridium.workbench.celleditors.BEnumCE;
import com.tridium.workbench.celltable.BLabeledCellTable;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLayout;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.celleditor.BWbCellEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BLayoutFE defines the widget to edit a {@link BLayout} value.
 */
@NiagaraType(agent = @AgentOn(types = "bajaui:Layout"))
@NiagaraActions(
{
    // By the Niagara action convention, these declarations produce the action slots below, and
    // invoking them runs doWidthUnitChanged and doHeightUnitChanged.
    @NiagaraAction(name = "widthUnitChanged", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()" ),
    @NiagaraAction(name = "heightUnitChanged", parameterType = "BWidgetEvent", defaultValue = "new BWidgetEvent()" )
})
/**
 * Handle changes to width and height units
 */
public class BLayoutFE extends BWbFieldEditor
{
  /*-
  class BLayoutFE
  {
      actions
      {
          widthUnitChanged( event: BWidgetEvent )
          heightUnitChanged( event: BWidgetEvent )
      }
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// widthUnitChanged
////////////////////////////////////////////////////////////////

  /** 
   * Slot for the <code>widthUnitChanged</code> action.
   */
  public static final Action widthUnitChanged = newAction(0, new BWidgetEvent(), null);
  
  /** 
   * Invoke the <code>widthUnitChanged</code> action.
   */
  public void widthUnitChanged(BWidgetEvent parameter) { invoke(widthUnitChanged, parameter, null); }

////////////////////////////////////////////////////////////////
// heightUnitChanged
////////////////////////////////////////////////////////////////

  /** 
   * Slot for the <code>heightUnitChanged</code> action.
   */
  public static final Action heightUnitChanged = newAction(0, new BWidgetEvent(), null);
  
  /** 
   * Invoke the <code>heightUnitChanged</code> action.
   */
  public void heightUnitChanged(BWidgetEvent parameter) { invoke(heightUnitChanged, parameter, null); }

  /**
   * Type definition
   */
  public Type getType() { return TYPE; }

  /** 
   * Static type instance
   */
  public static final Type TYPE = Sys.loadType(BLayoutFE.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BLayoutFE()
  {
      BLabeledCellTable layout = new BLabeledCellTable(new String[]{ text("value"), text("units") } );
      layout.addRow(text("x"), new BWbCellEditor[]{ x, xu });
      layout.addRow(text("y"), new BWbCellEditor[]{ y, yu });
      // The width and height row labels come from the workbench lexicon under sizeFE keys, not the
      // layoutFE keys used for the other labels.
      layout.addRow(wbText("width"), new BWbCellEditor[]{ w, wu });
      layout.addRow(wbText("height"), new BWbCellEditor[]{ h, hu });

      BEdgePane edge = new BEdgePane();
      edge.setCenter(layout);
      edge.setBottom(fill);
      setContent(edge);

      // Toggling fill and editing any cell both mark the editor modified. Only the width and
      // height unit cells also drive the visibility actions.
      linkTo(fill, BCheckBox.actionPerformed, setModified);
      linkTo(layout, BLabeledCellTable.modified, setModified);
      linkTo(wu, BEnumCE.pluginModified, widthUnitChanged);
      linkTo(hu, BEnumCE.pluginModified, heightUnitChanged);
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void doWidthUnitChanged(BWidgetEvent event)
  {
      // isFill is false here because these handlers run only on unit edits, so a non-pref unit
      // always makes the width cell visible and editable.
      try { setDimension(w, dbl(w), sizeUnits(wu), false); }
      catch(Exception e) { throw new BajaRuntimeException(e); }
  }

  public void doHeightUnitChanged(BWidgetEvent event)
  {
      try { setDimension(h, dbl(h), sizeUnits(hu), false); }
      catch(Exception e) { throw new BajaRuntimeException(e); }
  }

////////////////////////////////////////////////////////////////
// LoadValue/SaveValue
////////////////////////////////////////////////////////////////

  /**
   * Load value.
   */
  protected void doLoadValue(BObject value, Context cx)
  {
      BLayout ly = (BLayout)value;
      // This is an identity check: only the BLayout.FILL constant itself selects the checkbox, and
      // the cells are left as Fill.setSelected sets them.
      if (ly == BLayout.FILL)
      {
          fill.setSelected(true);
      }
      else
      {
          // The checkbox is cleared before set, so setDimension can still hide a pref width or
          // height after the cells are enabled again.
          fill.setSelected(false);
          set( ly );
      }
  }

  @Override protected BObject doSaveValue(BObject oldValue, Context cx)
      throws Exception
  {
      // if fill is checked, save the fill layout
      if (fill.isSelected())
        return BLayout.FILL;

      // Location units use BLayoutLocationUnits ordinals (abs 0, percent 1), and size units use
      // BLayoutSizeUnits ordinals (abs 0, percent 1, pref 2). For example, x 10 abs and width 50
      // percent pass 10, 0 and 50, 1.
      return BLayout.make(dbl(x), locUnits(xu),
                          dbl(y), locUnits(yu),
                          dbl(w), sizeUnits(wu),
                          dbl(h), sizeUnits(hu));
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  private static double dbl(BDoubleCE ce)
      throws Exception
  {
      return ((BDouble)ce.saveValue()).getDouble();
  }

  // Throws ClassCastException if the cell holds any type other than BLayoutLocationUnits.
  private static int locUnits(BEnumCE ce)
      throws Exception
  {
      return ((BLayoutLocationUnits)ce.saveValue()).getOrdinal();
  }

  private static int sizeUnits(BEnumCE ce)
      throws Exception
  {
      return ((BLayoutSizeUnits)ce.saveValue()).getOrdinal();
  }

  // With true, all eight cells are shown and editable; with false, they are hidden and read-only.
  // Pref hiding is not applied here.
  private void enable(boolean flag)
  {
      x.setVisible(flag);
      x.setReadonly(!flag);
      y.setVisible(flag);
      y.setReadonly(!flag);
      w.setVisible(flag);
      w.setReadonly(!flag);
      h.setVisible(flag);
      h.setReadonly(!flag);
      xu.setVisible(flag);
      xu.setReadonly(!flag);
      yu.setVisible(flag);
      yu.setReadonly(!flag);
      wu.setVisible(flag);
      wu.setReadonly(!flag);
      hu.setVisible(flag);
      hu.setReadonly(!flag);
  }

  private void set(BLayout ly)
  {
      x.loadValue(BDouble.make(ly.getX()), getCurrentContext());
      y.loadValue(BDouble.make(ly.getY()), getCurrentContext());
      xu.loadValue(BLayoutLocationUnits.make(ly.getXUnit()), getCurrentContext());
      yu.loadValue(BLayoutLocationUnits.make(ly.getYUnit()), getCurrentContext());

      int u = ly.getWidthUnit();
      wu.loadValue(BLayoutSizeUnits.make(u), getCurrentContext());
      // isFill is true only when ly is the FILL constant, as in the call from
      // Fill.setSelected(true).
      setDimension(w, ly.getWidth(), u, ly == BLayout.FILL);

      u = ly.getHeightUnit();
      hu.loadValue(BLayoutSizeUnits.make(u), getCurrentContext());
      setDimension(h, ly.getHeight(), u, ly == BLayout.FILL);
  }

  private void setDimension(BDoubleCE ce, double val, int unit, boolean isFill)
  {
      // Pref is checked before fill, so a pref dimension keeps its own value even in the fill
      // layout.
      if(unit == BLayoutSizeUnits.PREF)
      {
          ce.setVisible(false);
          ce.setReadonly(true);
          ce.loadValue(BDouble.make(val), getCurrentContext());
      }
      else
      if (isFill)
      {
          ce.setVisible(false);
          ce.setReadonly(true);
          // For a fill layout with a non-pref unit, the hidden cell holds 100 whatever the
          // layout's own width or height is.
          ce.loadValue(BDouble.make(100), getCurrentContext());
      }
      else
      {
          ce.setVisible(true);
          ce.setReadonly(false);
          ce.loadValue(BDouble.make(val), getCurrentContext());
      }
  }

////////////////////////////////////////////////////////////////
// Fill
////////////////////////////////////////////////////////////////

  class Fill extends ToggleCommand
  {
    Fill()
    {
      // The label is the layoutFE.fill text, and the editor is passed as the command's owner.
      super(BLayoutFE.this, text("fill"));
    }

    /**
     * Overrides the toggle to record the state in the superclass and then enable or disable the
     * cells.
     */
    public synchronized void setSelected(boolean selected)
    {
      // The superclass records the new state first, so the checkbox state is set before any cell
      // is changed.
      super.setSelected(selected);
      if (selected)
      {
        // Both setDimension branches reached through set(BLayout.FILL) hide the width and height,
        // so they stay hidden after the cells are disabled. The FILL values loaded here are what a
        // later deselect leaves in the cells.
        enable(false);
        set(BLayout.FILL);
      }
      else 
      {
        // This shows all eight cells, including a width or height whose unit is pref.
        enable(true);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static Lexicon lex = Lexicon.make("wbutil");
  private static Lexicon wbLex = Lexicon.make("workbench");
  private static String text(String tag) { return lex.getText("layoutFE."+tag); }
  private static String wbText(String tag) { return wbLex.getText("sizeFE."+tag); }

  // The field initializer can build the inner Fill because it runs inside an instance, where
  // BLayoutFE.this is available.
  private BCheckBox fill = new BCheckBox(new Fill());
  private BDoubleCE x = new BDoubleCE();
  private BDoubleCE y = new BDoubleCE();
  private BDoubleCE w = new BDoubleCE();
  private BDoubleCE h = new BDoubleCE();
  private BEnumCE xu = new BEnumCE();
  private BEnumCE yu = new BEnumCE();
  private BEnumCE wu = new BEnumCE();
  private BEnumCE hu = new BEnumCE();
}
