package com.tridium.batchJob.history;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;

/**
 * Records implementing this interface accept a time zone that affects only how their times are
 * shown in memory.
 */
@NiagaraType
public interface BIBatchHistoryRecord extends BInterface
{
  /**
   * Type registration needed for the Baja type system.
   */
  Type TYPE = Sys.loadType(BIBatchHistoryRecord.class);
  
  /**
   * Set the temporary local time zone on the record.
   * @param zone BTimeZone
   */
  public void setLocalTimeZone(BTimeZone zone);
}
