/*
 * Declares history.css as a stylesheet resource with its own type, so a script build can depend on
 * it. BHistoryJsBuild lists this TYPE among its prerequisites.
 */
package com.tridium.history.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

@NiagaraType
@NiagaraSingleton
public class BHistoryCssResource
  extends BCssResource
{


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  private BHistoryCssResource()
  {
    // A one-element array, so history.css is the only stylesheet this resource contributes.
    super(new BOrd[] { BOrd.make("module://history/rc/history.css") });
  }

////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryCssResource.class);
  /**
   * This is the sole instance, since the constructor is private.
   */
  public static final BHistoryCssResource INSTANCE = new BHistoryCssResource();
}
