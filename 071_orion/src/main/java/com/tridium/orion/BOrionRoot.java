package com.tridium.orion;

import javax.baja.category.BCategoryMask;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionRoot is the root of the orion space; the service adds a child per database.
 */
@NiagaraType
public class BOrionRoot
  extends BComponent
{
  /**
   * The root's category mask starts as BCategoryMask.NULL.
   */
  public static final Property categoryMask = newProperty(0, BCategoryMask.NULL, null);

  public void setCategoryMask(BCategoryMask mask, Context cx) { set(categoryMask, mask, cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionRoot.class);
}
