package javax.baja.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEventSource is where events enter the routing: each event it processes
 * is fired on to the filters and recipients routed from it.
 */
@NiagaraType
public class BEventSource
  extends BEventFilter
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEventSource.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ///////////////////////////////////////////////////////////////
  // BEventFilter
  ///////////////////////////////////////////////////////////////

  /**
   * A source passes every event on.
   */
  public void doProcess(BEvent event)
  {
    // No filtering here: every event goes to each route from this source, so any conditions belong
    // in the filters routed after it.
    fireEvent(event);
  }
}
