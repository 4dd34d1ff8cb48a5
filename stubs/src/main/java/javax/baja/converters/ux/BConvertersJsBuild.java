// Stand-in for the converters module's JavaScript build (module absent): the built file of its browser-side scripts.
package javax.baja.converters.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BConvertersJsBuild
  extends BJsBuild
{
  public static final BConvertersJsBuild INSTANCE = new BConvertersJsBuild();

  private BConvertersJsBuild() { super("converters", BOrd.make("module://converters/rc/converters.built.min.js"), new Type[] { BBajauxJsBuild.TYPE }); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConvertersJsBuild.class);
}
