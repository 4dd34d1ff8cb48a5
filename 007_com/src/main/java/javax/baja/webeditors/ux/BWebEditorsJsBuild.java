/*
 * Defines the webEditors JavaScript build as a singleton: a name, one minified bundle and the
 * types it depends on.
 */
package javax.baja.webeditors.ux;

import javax.baja.bajaux.BBajauxJsBuild;
import javax.baja.export.ux.BExportJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BWebEditorsJsBuild extends BJsBuild
{
  public static final BWebEditorsJsBuild INSTANCE = new BWebEditorsJsBuild();

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BWebEditorsJsBuild.class);

  private BWebEditorsJsBuild()
  {
    // The name, the bundle's ord, and the types this build relies on: the bajaux and export builds
    // plus the webEditors CSS resource.
    super("webEditors",
          BOrd.make("module://webEditors/rc/webEditors.built.min.js"),
          new Type[] {
            BBajauxJsBuild.TYPE,
            BExportJsBuild.TYPE,
            BWebEditorsCssResource.TYPE
          });
  }

}
