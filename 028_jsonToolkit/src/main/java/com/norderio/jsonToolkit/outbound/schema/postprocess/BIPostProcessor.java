package com.norderio.jsonToolkit.outbound.schema.postprocess;

import com.norderio.jsonToolkit.outbound.schema.BJsonSchema;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Told after each generate of its schema, with the failure of the generate or null. */
@NiagaraType
public interface BIPostProcessor
  extends BInterface
{
  Type TYPE = Sys.loadType(BIPostProcessor.class);

  /**
   * e is null after a generate that succeeded. Otherwise it is the failure that stopped it.
   */
  void postProcess(BJsonSchema schema, Exception e);
}
