// Stand-in for the bajaux module's JavaScript build (module absent): the built file that the widget framework's scripts load from.
package javax.baja.bajaux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BBajauxJsBuild
  extends BJsBuild
{
  public static final BBajauxJsBuild INSTANCE = new BBajauxJsBuild();

  private BBajauxJsBuild() { super("bajaux", BOrd.make("module://bajaux/rc/bajaux.built.min.js"), new Type[0]); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajauxJsBuild.class);
}
