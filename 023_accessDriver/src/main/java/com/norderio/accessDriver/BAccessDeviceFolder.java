package com.norderio.accessDriver;

import javax.baja.driver.BDeviceFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Device folder for the access driver.
 */
@NiagaraType
public class BAccessDeviceFolder extends BDeviceFolder
{
/*+ ------------------------------------------------------------------------+ 
    ------------ BEGIN BAJA AUTO GENERATED CODE ---------------------------  
    +------------------------------------------------------------------------*/

  
//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
    
  /**
   * Type for this object, equivalent to 
   * {@code Sys.loadType(BAccessDeviceFolder.class)}.
   */
  public static final Type TYPE = Sys.loadType(BAccessDeviceFolder.class);
  
/*+ ------------------------------------------------------------------------+ 
 *------------ END BAJA AUTO GENERATED CODE -------------------------------- 
 +------------------------------------------------------------------------+*/
  
  public BAccessDeviceFolder(){}
}
