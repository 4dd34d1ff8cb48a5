package com.tridium.alarmOrion;

import com.tridium.orion.BNameFactory;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;

import javax.baja.agent.BIAgent;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.rdb.BRdbms;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BOrionAlarmNameFactory provides names for Orion alarm objects.
 * It is an Agent on alarmOrion:OrionAlarmService.
 *
 */
@NiagaraType(agent = @AgentOn(types = "alarmOrion:OrionAlarmService"))
public class BOrionAlarmNameFactory extends BNameFactory
  implements BIAgent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrionAlarmNameFactory.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


////////////////////////////////////////////////////////////////
// BNameFactory methods
////////////////////////////////////////////////////////////////
  
  /**
   * getTableName customizes the table names of the
   * SourceOrder and FacetValue alarm types on Oracle.
   */
  @Override
  public String getTableName(BOrionDatabase db, OrionType type)
  {
    // The database's type spec decides the naming scheme, so the same Orion type can map to
    // different table names on different back ends.
    BRdbms rdb = db.getRdbms();
    BTypeSpec spec = rdb.getType().getTypeSpec();
    

    // ORACLE --------------------------------------------------
    // Customizing the SourceOrder and FacetValue table names.
        
    if (spec.equals(ORACLE))
    {    
      // customize names for these classes
      if (type.equals(BOrionAlarmSourceOrder.TYPE))
      {
        // Fixed name used only on Oracle; every other type and every other database falls through
        // to the inherited naming.
        return "alarmOrion_SourceOrder";
      }
      else if (type.equals(BOrionAlarmFacetValue.TYPE))
      {
        return "alarmOrion_FacetValue";
      }
      else return super.getTableName(db, type);    
    }
    
    // ALL OTHER --------------------------------------------
    
    else
    {
      // use the default implementation
      return super.getTableName(db, type);
    }
    
  }
  
  /**
   * Compared by type spec equality, so only this exact database type gets the custom names, not
   * subtypes under another spec.
   */
  private static final BTypeSpec ORACLE = BTypeSpec.make("rdbOracle:OracleDatabase");
  
}
