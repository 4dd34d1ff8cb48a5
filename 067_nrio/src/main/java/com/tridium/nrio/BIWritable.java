package com.tridium.nrio;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Implemented by components that accept written status values.
 */
@NiagaraType
public interface BIWritable
  extends BInterface
{
  /**
   * Type handle registered with the framework so components implementing this interface can be
   * recognised by type at runtime.
   */
  Type TYPE = Sys.loadType(BIWritable.class);

  /**
   * Write the given status value.
   */
  void writeData(BStatusValue value);
}
