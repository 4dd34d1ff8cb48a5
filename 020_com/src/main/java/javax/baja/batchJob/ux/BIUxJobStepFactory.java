package javax.baja.batchJob.ux;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

/**
 * Marker interface for batch job step factories.
 *
 */
@NiagaraType
public interface BIUxJobStepFactory
  extends BIJavaScript
{

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  /**
   * The Type for this interface.
   */
  public static final Type TYPE = Sys.loadType(BIUxJobStepFactory.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
