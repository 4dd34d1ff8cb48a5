/*
 * Device extension for M-Bus meters that ties history imports to the BMbusHistoryImport descriptor
 * type, so each import under it reads meter frames into Niagara histories.
 */
package com.tridium.mbus.history;

import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusHistoryDeviceExt is the device extension for M-Bus History Imports.
 *
 */
@NiagaraType
public final class BMbusHistoryDeviceExt extends BHistoryDeviceExt
{

  /**
   * Reports BMbusHistoryImport as the import descriptor type this extension works with.
   */
  public Type getImportDescriptorType()
  {
    return BMbusHistoryImport.TYPE;
  }

///////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * Loaded once from this class and returned by getType.
   */
  public static final Type TYPE = Sys.loadType(BMbusHistoryDeviceExt.class);
}
