/*
 * Registered as the cell editor agent for baja:Facets values. It shows as a button; its dialog
 * hands the current facets to BFacetsEditor.open, titled with the property name and read-only when
 * the cell is. Whatever that call returns is what dialog returns.
 */
package com.tridium.workbench.celleditors;

import com.tridium.workbench.fieldeditors.facets.BFacetsEditor;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.celleditor.BButtonCE;

/**
 * BFacetsCE is a cell editor for BFacets objects.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Facets")
)
public class BFacetsCE
  extends BButtonCE
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsCE.class);

  public BFacetsCE()
  {
  }

  public void computePreferredSize()
  {
    // Fixed preferred size of 150 wide by 10 high, whatever facets are shown.
    setPreferredSize(150, 10);
  }
  
////////////////////////////////////////////////////////////////
// Dialog
////////////////////////////////////////////////////////////////
  protected BObject dialog() throws Exception
  {
    // The cast requires the loaded value to be a BFacets; any other value type throws
    // ClassCastException here.
    return BFacetsEditor.open(this, getPropertyName(), (BFacets)value, isReadonly());
  }
}
