/*
 * Defines the httpClient JavaScript build: one minified built file plus the builds and the CSS
 * resource it depends on. Each JsInfo in the other files here names this TYPE as its build, so
 * their modules are tied to this bundle and its dependencies.
 */
package com.tridium.httpClient.ux;

import com.tridium.ndriver.ux.BNDriverJsBuild;

import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
@NiagaraSingleton

public final class BHttpClientJsBuild
    extends BJsBuild {
    
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////  

  public static final BHttpClientJsBuild INSTANCE  = new BHttpClientJsBuild();
  
  private BHttpClientJsBuild()
  {
    
    // The build name, the built files and the dependency types are fixed at construction. The
    // trailing comma after the last dependency is legal in a Java array initializer and adds no
    // element, so there are four dependencies.
    super(
      "httpClient",
        
      /* built files */
      new BOrd[]
      {
        BOrd.make("module://httpClient/rc/httpClient.built.min.js")
      },
      
      /* dependencies */
      new Type[]
      {
        BWebEditorsJsBuild.TYPE,
        BDriverJsBuild.TYPE,
        BNDriverJsBuild.TYPE,
        BHttpClientCssResource.TYPE,
      } 
	
    );
    
  }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  public Type getType() {
    return TYPE;
  }
  /**
   * Other classes reach this build only through TYPE in their static JsInfo fields.
   */
  public static final Type TYPE = Sys.loadType(BHttpClientJsBuild.class);
}
