/*
 * Registers one stylesheet, httpPointManager.css, as a CSS resource. The httpClient JavaScript
 * build lists this resource's TYPE as a dependency, which ties the stylesheet to that build.
 */
package com.tridium.httpClient.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

@NiagaraType
@NiagaraSingleton

public final class BHttpClientCssResource
    extends BCssResource
{
    
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////  

  public static final BHttpClientCssResource INSTANCE = new BHttpClientCssResource();
  
  private BHttpClientCssResource()
  {
    
    // The superclass takes the stylesheet ords as an array, so another stylesheet is added here as
    // another array element.
    super(
        new BOrd[] { BOrd.make("module://httpClient/rc/httpPointManager.css") }
    );
    
  }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() {
    return TYPE;
  }
  /**
   * INSTANCE is created before this field is set, so getType is only valid after class
   * initialization.
   */
  public static final Type TYPE = Sys.loadType(BHttpClientCssResource.class);
}
