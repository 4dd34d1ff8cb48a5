/*
 * Field editor for a facets value. It shows the value as a shortened label, an edit button that
 * opens a dialog, and a most-recently-used button of earlier saved values. Editing in the dialog
 * and picking a recent entry both go through loadValue, mark the editor modified and resize the
 * enclosing dialog. Saving records the encoded facets in the recent list and returns the held
 * value.
 */
package com.norderio.analytics.ui;

import com.tridium.ui.util.LayoutUtil;
import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BWindowSizeEnum;
import javax.baja.ui.options.BMruButton;
import javax.baja.ui.pane.BFlowPane;

/**
 * Field editor for Facets.
 *
 */
@NiagaraType
public class BAnalyticFacetsFe extends BDialogFE {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticFacetsFe.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BAnalyticFacetsFe()
  {
    // The controller turns the stored strings into display text and loads a picked entry.
    history.setMruController(new MruController());
    history.setButtonStyle(BButtonStyle.toolBar);
    
    BFlowPane pane = new BFlowPane();
    // label is assigned inline here because its field has no initializer and doLoadValue writes to
    // it.
    pane.add(null, label=new BLabel());
    pane.add(null, getEditButton());
    pane.add(null, history);
    
    setContent(pane);
  }

  public void doEditPressed()
  {
    try
    {
      // A null result leaves the current value and the modified state untouched.
      BFacets tmp = BAnalyticFacetsEditor.open(this, facets, isReadonly());
      if (tmp != null)
      {
        loadValue(tmp, getCurrentContext());
        setModified();
        LayoutUtil.resizeDialog(this, BWindowSizeEnum.fitPreferredSize);
      }
    }
    catch (Exception e)
    {
      // Any failure while opening or loading is shown to the user as an error.
      Ui.showError(this, e);
    }
  }

////////////////////////////////////////////////////////////////
// Field editor overrides
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject facetsValue, Context cx)
  {
    facets = (BFacets)facetsValue;

    String s = facets.toString(null);
    // Long values are cut for display only; a 55-character string shows its first 40 characters
    // followed by three dots.
    if (s.length() > 40) s = s.substring(0, 40) + "...";
    label.setText(s);
  }

  protected BObject doSaveValue(BObject facetsValue, Context cx)
    throws Exception
  {
    try
    {
      // The value is stored in the encodeToString form that MruController parses back with
      // BFacets.make. If recording fails, the trace is printed and the save still goes ahead.
      history.getMruOptions().save(facets.encodeToString());
    }
    catch (Exception e){ e.printStackTrace(); }
    
    // The held facets are returned and the facetsValue argument is not used.
    return facets;
  }

  protected void doSetReadonly(boolean readonly)
  {
    // Only the history button is switched here.
    history.setEnabled(!readonly);
  }

  
////////////////////////////////////////////////////////////////
// Mru Controller
////////////////////////////////////////////////////////////////
  
  class MruController extends BMruButton.MruController
  {
    public String toDisplayString(String value)
    {
      try 
      {
        // If a stored string cannot be parsed, the raw string is shown instead.
        return BFacets.make(value).toString(null);
      }
      catch (Exception e) 
      { 
        e.printStackTrace();
        return value;
      }
    }
    
    public void select(String value)
    {
      try
      {
        // A picked entry takes the same load, modify and resize steps as a dialog edit.
        BAnalyticFacetsFe.this.loadValue(BFacets.make(value), BAnalyticFacetsFe.this.getCurrentContext());
        BAnalyticFacetsFe.this.setModified();
        LayoutUtil.resizeDialog(BAnalyticFacetsFe.this, BWindowSizeEnum.fitPreferredSize);
      }
      catch (Exception e){ e.printStackTrace(); }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BFacets facets;
  private BMruButton history = new BMruButton("facetsFE");
  private BLabel label;
}
