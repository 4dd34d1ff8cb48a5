package com.norderio.accessDriver;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIIntrusionValidationService extends BIService
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIIntrusionValidationService.class);

  /**
   * Returns whether the pin in the validation info is accepted.
   */
  public boolean validatePin(BValidationInfo valInfo);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
