package com.tridium.nvideo.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device id used where no real device is identified. It carries only the inherited description
 * property.
 */
@NiagaraType
public class BNullVideoDeviceId
  extends BVideoDeviceId
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BNullVideoDeviceId.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations

////////////////////////////////////////////////////////////////
// Action: Ping
////////////////////////////////////////////////////////////////

  public Type getPingRequestType()
  {
    // Returning null means no ping request type is available for this id, so callers that build a
    // ping from it must handle null.
    return null;
  }

}
