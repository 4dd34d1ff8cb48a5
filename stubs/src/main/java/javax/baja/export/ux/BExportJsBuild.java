// Stand-in for the export module's JavaScript build (module absent): the built file of the browser-side export framework.
package javax.baja.export.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BExportJsBuild
  extends BJsBuild
{
  public static final BExportJsBuild INSTANCE = new BExportJsBuild();

  private BExportJsBuild() { super("export", BOrd.make("module://export/rc/export.built.min.js"), new Type[] { BBajauxJsBuild.TYPE }); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExportJsBuild.class);
}
