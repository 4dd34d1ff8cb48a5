package com.tridium.ace;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder of ACE devices.
 */
@NiagaraType
public class BAceDeviceFolder
  extends BDeviceFolder
{
  /**
   * Adds no behaviour of its own; it only gives the folder its own type.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceDeviceFolder.class);
}
