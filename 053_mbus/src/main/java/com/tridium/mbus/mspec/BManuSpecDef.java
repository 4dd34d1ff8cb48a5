package com.tridium.mbus.mspec;

import com.tridium.mbus.BMbusDevice;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Defines a single MBus object in terms of manufacturer
 * specific data elements.
 */
@NiagaraType
public class BManuSpecDef
  extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BManuSpecDef.class);
  
  /**
   * A definition may be placed only under the manufacturer specific network extension or directly
   * under an MBus device.
   */
  public boolean isParentLegal(BComponent parent) { return parent instanceof BManuSpecDataNetworkExt || parent instanceof BMbusDevice; }
}
