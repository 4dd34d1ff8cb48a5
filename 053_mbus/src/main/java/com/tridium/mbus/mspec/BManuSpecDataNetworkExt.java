/*
 * Network extension component for manufacturer specific data definitions, accepted by
 * isParentLegal only under an M-Bus network or an M-Bus device.
 */
package com.tridium.mbus.mspec;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.BMbusNetwork;

import javax.baja.driver.BNetworkExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Ext added to device networks allowing creation 
 * of manufacturer specific protocol support.
 */
@NiagaraType
public class BManuSpecDataNetworkExt
  extends BNetworkExt
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDataNetworkExt.class);

  /**
   * Any other parent is refused, so the ext cannot be placed elsewhere.
   */
  public boolean isParentLegal(BComponent parent) { return parent instanceof BMbusNetwork || parent instanceof BMbusDevice; }
}
