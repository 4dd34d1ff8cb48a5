/*
 * Declares a single CSS resource that lists the driver stylesheet, driver.css, by module ORD.
 */
package javax.baja.driver.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BCssResource;

@NiagaraType
@NiagaraSingleton
public class BDriverCssResource
  extends BCssResource
{
  public static final BDriverCssResource INSTANCE = new BDriverCssResource();

  private BDriverCssResource()
  {
    // Passes an array holding exactly one ORD to BCssResource.
    super(
      new BOrd[]
      {
        BOrd.make("module://driver/rc/driver.css")
      }
    );
  }
  
  /**
   * TYPE is assigned after INSTANCE during class initialization.
   */
  public Type getType() { return TYPE; }

  /**
   * Static type for this object.
   */
  public static final Type TYPE = Sys.loadType(BDriverCssResource.class);
}
