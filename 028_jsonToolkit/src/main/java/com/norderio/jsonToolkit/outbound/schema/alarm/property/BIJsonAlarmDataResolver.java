package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.logging.Logger;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Implemented by schema members of a BJsonAlarmRecipient that resolve their data from an alarm record
 *
 */
@NiagaraType
public interface BIJsonAlarmDataResolver extends BInterface {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  Type TYPE = Sys.loadType(BIJsonAlarmDataResolver.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // Resolves the data for the schema from the alarm record
  void resolve(BAlarmRecord r);

  /** The log. */
  Logger log = BJsonSchemaService.childLogger("alarm");

}
