/*
 * Declares a singleton CSS resource whose only content is the kitPx stylesheet ORD, passed to the
 * BCssResource base as a one-element array. BKitPxJsBuild lists this type among its dependencies,
 * which is how the stylesheet is pulled in along with the kitPx built script.
 */
package com.tridium.kitPx.ux.fe;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BKitPxCssResource maps the module://kitPx/rc/kitPx.css
 * file into the built css.
 * 
 */
@NiagaraType
@NiagaraSingleton
public final class BKitPxCssResource
  extends BCssResource
{
  
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
  
  public static final BKitPxCssResource INSTANCE = new BKitPxCssResource();
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKitPxCssResource.class);
  /**
   * Private constructor, so INSTANCE is the only instance of this final class.
   */
  private BKitPxCssResource()
  {
    super(new BOrd[]{ BOrd.make("module://kitPx/rc/kitPx.css")});
  }

}
