package com.tridium.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraEventDeviceExt is the event mixin that the event service enables
 * for the remote stations of the station's space while it runs.
 */
@NiagaraType
public class BNiagaraEventDeviceExt
  extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  /**
   * Declares no slots or behavior beyond its type; the event service is what enables it.
   */
  public static final Type TYPE = Sys.loadType(BNiagaraEventDeviceExt.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
