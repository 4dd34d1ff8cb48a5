package com.tridium.nvideo.datatypes;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Concrete device id type for a DVR. It adds no slots of its own, so its description and its text
 * form come entirely from BVideoDeviceId.
 */
@NiagaraType
public class BDvrId
  extends BVideoDeviceId
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BDvrId.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations

}
