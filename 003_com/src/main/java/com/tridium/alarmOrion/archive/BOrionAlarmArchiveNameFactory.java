package com.tridium.alarmOrion.archive;

import com.tridium.alarmOrion.BOrionAlarmNameFactory;
import com.tridium.orion.BIOrionApp;
import com.tridium.orion.BNameFactory;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;

import javax.baja.agent.BIAgent;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Attached to the archive provider type, so archive tables are named by this factory.
 */
@NiagaraType(agent = @AgentOn(types = "alarmOrion:OrionArchiveAlarmProvider"))
public class BOrionAlarmArchiveNameFactory 
  extends BNameFactory 
  implements BIAgent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrionAlarmArchiveNameFactory.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
 
////////////////////////////////////////////////////////////////
// BOrionNameFactory stuff
////////////////////////////////////////////////////////////////
  
  /*
   * This factory is an Agent on the archive provider
   * (OrionArchiveAlarmProvider) rather than on an Orion app,
   * so it selects the generic OrionAlarmService type spec
   * as its app type spec.
   */ 
  public BTypeSpec getAppTypeSpec(BIOrionApp app)
  {
    // The app type spec is fixed to OrionAlarmService whatever app is passed, so archive tables
    // follow the live service's naming.
    return BOrionAlarmService.TYPE.getTypeSpec();
  }
  
  @Override
  public String getTableName(BOrionDatabase db, OrionType type)
  {
    // Table naming is delegated to a shared alarm name factory, so archive and live tables,
    // including the Oracle names, always match.
    return ORION_ALARM_NAME_FACTORY.getTableName(db, type);
  }

 /*
  * Delegate all naming to the canonical AlarmNameFactory class:
  */
  private static final BOrionAlarmNameFactory ORION_ALARM_NAME_FACTORY 
    = new BOrionAlarmNameFactory();

}
