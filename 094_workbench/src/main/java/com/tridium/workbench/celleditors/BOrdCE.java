/*
 * Cell editor for baja:Ord values that shows a button and edits the ord in a modal dialog wrapping
 * a BOrdFE field editor. Before loading, it makes sure the editor's context carries a chooseView
 * facet. It returns the edited value, or null on cancel.
 */
package com.tridium.workbench.celleditors;

import com.tridium.workbench.fieldeditors.BOrdFE;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.workbench.celleditor.BButtonCE;

/**
 * BOrdCE is a cell editor for BOrd objects.
 */
@NiagaraType(
  agent = @AgentOn(types = "baja:Ord")
)
public class BOrdCE
  extends BButtonCE
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdCE.class);

  public BOrdCE()
  {
  }

  public void computePreferredSize()
  {
    setPreferredSize(150, 10);
  }
  
////////////////////////////////////////////////////////////////
// Dialog
////////////////////////////////////////////////////////////////

  protected BObject dialog() throws Exception
  {
    BOrdFE fe = new BOrdFE();
    
    Context cx = this.getCurrentContext();
    // If the current context is null or lacks chooseView, a BasicContext wrapping it adds
    // chooseView=true. An existing chooseView facet, even a false one, is left as it is.
    if (null == cx || cx.getFacet("chooseView")==null)
      cx = new BasicContext(cx, BFacets.make("chooseView", true));
    fe.loadValue(value, cx);
    // 3 = ok/cancel buttons, 2 = cancel result
    int result = BDialog.open(this, getPropertyName(), fe, 3);
    // A cancel result yields null; any other result saves and returns the field editor's value.
    if (result == 2) return null;
    BObject obj = fe.saveValue();
    return obj;
  }

}
