package com.tridium.nd.history;

import javax.baja.driver.history.BHistoryImport;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraHistoryImport imports one history of a remote Niagara station,
 * named by its history id, into the local history database.
 */
@NiagaraType
public class BNiagaraHistoryImport
  extends BHistoryImport
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraHistoryImport.class);

  /**
   * The records come over the station's fox history channel, which the fox
   * stand-in does not carry: the attempt is recorded and fails with that cause.
   */
  public void doExecute()
  {
    executeInProgress();
    executeFail("No fox history channel to " + (getDevice() == null ? "?" : getDevice().getName()));
  }
}
