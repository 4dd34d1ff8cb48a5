/*
 * Defines the "driver" JavaScript build, which bundles the minified driver.built.min.js. The
 * editors and type extensions above name it through BDriverJsBuild.TYPE.
 */
package javax.baja.driver.ux;

import com.tridium.history.ux.BHistoryJsBuild;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

/**
 * BDriverJsBuild
 *
 */
@NiagaraType
@NiagaraSingleton
public final class BDriverJsBuild
  extends BJsBuild
{
  public static final BDriverJsBuild INSTANCE = new BDriverJsBuild();

//region	Construction
  
  private BDriverJsBuild() 
  { 
    // The Type array lists the web editors build, the history build and the driver CSS resource as
    // the other types this build depends on.
    super("driver", 
          BOrd.make("module://driver/rc/driver.built.min.js"), 
          new Type[]
          { 
            BWebEditorsJsBuild.TYPE,
            BHistoryJsBuild.TYPE,
            BDriverCssResource.TYPE
          });
  }
//endregion	Construction
  
//region	Type
  
  public Type getType() { return TYPE; }
  /**
   * Loaded after INSTANCE, whose constructor already reads other classes' TYPE fields.
   */
  public static final Type TYPE = Sys.loadType(BDriverJsBuild.class);
//endregion	Type
}
