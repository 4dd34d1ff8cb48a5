package com.tridium.nd.history;

import javax.baja.driver.history.BHistoryDeviceExt;
import javax.baja.driver.history.BIArchiveFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraHistoryDeviceExt is a Niagara station's history ext: the folder of
 * its history imports (BNiagaraHistoryImport) and exports.
 */
@NiagaraType
public class BNiagaraHistoryDeviceExt
  extends BHistoryDeviceExt
  implements BIArchiveFolder
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraHistoryDeviceExt.class);

  /**
   * Imports added to this folder are BNiagaraHistoryImport descriptors.
   */
  public Type getImportDescriptorType() { return BNiagaraHistoryImport.TYPE; }

  /**
   * The ext is itself the device ext of its archive folder.
   */
  public BHistoryDeviceExt getDeviceExt() { return this; }
}
