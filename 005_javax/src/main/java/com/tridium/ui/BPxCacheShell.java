/*
 * Acts as a widget shell that only records the active ord target and view id handed to it through
 * BIActiveOrdShell. Each getter returns whatever the matching setter last stored, or null before
 * any call, with no other side effect.
 */
package com.tridium.ui;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIActiveOrdShell;
import javax.baja.ui.BWidgetShell;

@NiagaraType
public class BPxCacheShell
  extends BWidgetShell
  implements BIActiveOrdShell
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxCacheShell.class);

////////////////////////////////////////////////////////////////
// BIActiveOrdShell
////////////////////////////////////////////////////////////////

  public void setActiveOrdTarget(OrdTarget target)
  {
    // The target is stored as given; nothing is resolved or validated here.
    this.target = target;
  }

  public void setActiveViewId(String viewId)
  {
    this.viewId = viewId;
  }

  public OrdTarget getActiveOrdTarget()
  {
    return target;
  }

  public String getActiveViewId()
  {
    return viewId;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private OrdTarget target;
  private String viewId;
}
