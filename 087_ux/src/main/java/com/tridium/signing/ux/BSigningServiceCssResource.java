package com.tridium.signing.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

/**
 * BSigningServiceCssResource represents the CSS resources needed by the
 * signingService module.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BSigningServiceCssResource extends BCssResource
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////

  /**
   * Get the singleton instance.
   */
  public static final BSigningServiceCssResource INSTANCE = new BSigningServiceCssResource();

  /**
   * Return the singleton instance's Type
   */
  public Type getType() { return TYPE; }

  /**
   * Get the Type.
   */
  public static final Type TYPE = Sys.loadType(BSigningServiceCssResource.class);

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  /**
   * Private Constructor.
   */
  private BSigningServiceCssResource()
  {
    // The array lists every stylesheet this resource supplies. BSigningServiceJsBuild names this
    // type as a dependency, so any stylesheet added here loads with the signingService scripts.
    super(new BOrd[] {
      BOrd.make("module://signingService/rc/signingService.css")
    });
  }
}
