package com.tridium.alarm.db;

import com.tridium.util.EmptyCursor;

import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.bql.BqlQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specialization of BAlarmTable that performs
 * arbitrary bql queries against the alarm database.
 */
@NiagaraType
public class BAlarmDbQueryResult extends BAlarmTable 
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDbQueryResult.class);

  //endregion

  //region Constructors
  
   public BAlarmDbQueryResult(BAlarmDatabase db, BqlQuery query)
   {
     // With no filter, every record the query returns is kept.
     this(db,query,null);
   }
  
   public BAlarmDbQueryResult(BAlarmDatabase db, BqlQuery query, IFilter filter)
   {
     super(db, filter);
     this.query = query;
   }

  //endregion
  
  //region Methods

  /**
   * Override that queries the db to gather records
   */
  @Override
  protected Cursor<BAlarmRecord> inner() 
  {
    try
    {
      // Query errors are printed and yield an empty cursor instead of propagating to the caller.
      return getDbConnection().doBqlQuery(query);
    } catch (Exception ex) { ex.printStackTrace(); return new EmptyCursor(Context.NULL); }
  }

  //endregion
  
  //region Fields
  
  private BqlQuery query;

  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
