package com.tridium.workbench.nav;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

/**
 * BSessionMenuAgent makes the popup menu of a session; the base menu is
 * empty and subclasses add their items to it.
 */
@NiagaraType
public class BSessionMenuAgent
  extends BNavMenuAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionMenuAgent.class);

  /**
   * A new menu on each call, so items that subclasses add never carry over from one menu to the
   * next.
   */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx) { return new BMenu(); }
}
