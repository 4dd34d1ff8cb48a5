package com.tridium.orion.priv.audit;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BOrionAuditWorker is the Orion service's slot for its audit work; sessions write audit
 * records themselves, in the call that makes the change.
 */
@NiagaraType
public class BOrionAuditWorker
  extends BComponent
{
  public Type getType() { return TYPE; }
  /**
   * Loaded once per class, so every instance reports this same Type.
   */
  public static final Type TYPE = Sys.loadType(BOrionAuditWorker.class);
}
