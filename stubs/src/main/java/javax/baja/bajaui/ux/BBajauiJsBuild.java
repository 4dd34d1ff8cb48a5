// Stand-in for the bajaui module's JavaScript build (module absent): the built file of its browser-side scripts.
package javax.baja.bajaui.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BBajauiJsBuild
  extends BJsBuild
{
  public static final BBajauiJsBuild INSTANCE = new BBajauiJsBuild();

  private BBajauiJsBuild() { super("bajaui", BOrd.make("module://bajaui/rc/bajaui.built.min.js"), new Type[] { BBajauxJsBuild.TYPE }); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajauiJsBuild.class);
}
