package com.tridium.workbench.nav;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * BComponentMenuAgent makes the popup menu of a component: an item for each of its visible actions,
 * under a name of the menu's own, so that agents of subtypes may add items named as they please.
 */
@NiagaraType
public class BComponentMenuAgent
  extends BNavMenuAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponentMenuAgent.class);

  public BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BMenu menu = new BMenu();
    // A target that is not a component gets an empty menu.
    if (target instanceof BComponent)
    {
      BComponent c = (BComponent)target;
      // Hidden actions are left out; each visible one gets an item with a null name.
      for (Action a : c.getActionsArray())
        if (!Flags.isHidden(c, a)) menu.add(null, new BActionMenuItem(c, a));
    }
    return menu;
  }
}
