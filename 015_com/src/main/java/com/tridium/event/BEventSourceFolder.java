package com.tridium.event;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BEventSourceFolder groups event sources beneath the event service; it is
 * the only kind of folder the service takes.
 */
@NiagaraType
public class BEventSourceFolder
  extends BFolder
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  /**
   * The registered type; a subclass must declare its own TYPE and getType.
   */
  public static final Type TYPE = Sys.loadType(BEventSourceFolder.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
