package com.tridium.signing.ux;

import javax.baja.batchJob.ux.BBatchJobJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BSigningServiceJsBuild represents the compressed JavaScript resources needed by the
 * signingService module.
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BSigningServiceJsBuild extends BJsBuild
{
////////////////////////////////////////////////////////////////
// Singleton
////////////////////////////////////////////////////////////////
  
  /**
   * Get the singleton instance.
   */
  public static final BSigningServiceJsBuild INSTANCE = new BSigningServiceJsBuild();

  /**
   * Return the singleton instance's Type
   */
  public Type getType() { return TYPE; }

  /**
   * Get the Type.
   */
  public static final Type TYPE = Sys.loadType(BSigningServiceJsBuild.class);

  /**
   * Id of this JavaScript build.
   */
  public static final String BUILD_ID = "signingService";
  
////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  private BSigningServiceJsBuild()
  {
    // BUILD_ID, the minified bundle and the dependency types are passed in together. The
    // dependencies are the batch job build, the web editors build and this module's CSS resource.
    // Each JsInfo in this module points at this build, so removing a dependency here takes it away
    // from all of them.
    super(BUILD_ID, BOrd.make("module://signingService/rc/signingService.built.min.js"),
       new Type[]{ BBatchJobJsBuild.TYPE, BWebEditorsJsBuild.TYPE, BSigningServiceCssResource.TYPE});
  }
 
}
