package com.tridium.batchJob.ux.baja;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

/**
 * Provides information on a job step.
 *
 */
@NiagaraType

public interface BIUxJobStepDetails
  extends BIJavaScript
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  @SuppressWarnings("squid:S1068")
  Type TYPE = Sys.loadType(BIUxJobStepDetails.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
