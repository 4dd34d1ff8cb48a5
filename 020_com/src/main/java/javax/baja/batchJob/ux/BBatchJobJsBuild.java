/*
 * Registers the batchJob module's minified JavaScript bundle as one shared build, declaring the
 * web editors build and the batch job CSS resource as its dependencies.
 */
package javax.baja.batchJob.ux;

import com.tridium.batchJob.ux.BBatchJobCssResource;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
@NiagaraSingleton
public final class BBatchJobJsBuild
  extends BJsBuild
{
  /**
   * The only instance, because the constructor is private.
   */
  public static final BBatchJobJsBuild INSTANCE = new BBatchJobJsBuild();

  private BBatchJobJsBuild()
  {
    // Passes the build name, the ord of the built bundle, and the dependency types in that order.
    super("batchJob",
      BOrd.make("module://batchJob/rc/batchJob.built.min.js"),
      new Type[] {
        BWebEditorsJsBuild.TYPE,
        BBatchJobCssResource.TYPE
      });
  }

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBatchJobJsBuild.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
