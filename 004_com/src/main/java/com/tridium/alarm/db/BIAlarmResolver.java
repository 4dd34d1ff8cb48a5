package com.tridium.alarm.db;

import javax.baja.naming.BISession;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAlarmResolver provides a mechanism for resolving
 * AlarmDatabases from a remote process.
 */
@NiagaraType
public interface BIAlarmResolver extends BInterface
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //region Type

  public static final Type TYPE = Sys.loadType(BIAlarmResolver.class);

  //endregion

  //region Methods
  
  /**
   * Interface for resolving an ord query to an AlarmDatabase
   * @param session Session if network operation, null if local
   * @param base Base ord target to resolve
   * @param query OrdQuery to resolve
   * @return Best effort OrdTarget that represents the query
   */
  public OrdTarget resolve(BISession session, OrdTarget base, AlarmQuery query);

  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/




}
