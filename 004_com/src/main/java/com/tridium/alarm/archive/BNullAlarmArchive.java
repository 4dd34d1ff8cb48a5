package com.tridium.alarm.archive;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.AlarmException;
import javax.baja.alarm.BAlarmArchive;
import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.alarm.BArchiveAlarmProvider;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Archive that stores nothing. Every accessor yields null and config updates are ignored.
 */
@NiagaraType
/**
 * Null implementation of BAlarmArchive.
 */
public class BNullAlarmArchive extends BAlarmArchive {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullAlarmArchive.class);

  //endregion

  //region Methods

  /**
   * Null implementation always returns null
   */
  public BArchiveAlarmProvider getProvider()
  {
    // There is no provider, so callers must handle a null result.
    return null;
  }

  /**
   * Null implementation always returns null
   */
  public AlarmDbConnection getDbConnection(Context cx)
  {
    // No connection exists, so callers must check for null before querying.
    return null;
  }

  /**
   * Null implementation does nothing
   */
  public void updateConfig(BAlarmDbConfig config, Property prop) throws AlarmException
  {
  }

  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
