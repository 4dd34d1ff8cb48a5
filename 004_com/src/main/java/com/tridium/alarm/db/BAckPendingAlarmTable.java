package com.tridium.alarm.db;

import com.tridium.bql.BSelect;
import com.tridium.bql.SelectQuery;
import com.tridium.util.EmptyCursor;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.bql.Queryable;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.query.BExpression;
import javax.baja.query.util.Exprs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Specialized BAlarmTable that automatically filters the result 
 * set to the list of alarms that are ack pending.
 */
@NiagaraType
public class BAckPendingAlarmTable extends BAlarmTable implements Queryable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAckPendingAlarmTable.class);

  //endregion

  //region Constructors
  
   public BAckPendingAlarmTable(BAlarmDatabase db)
   {
     super(db);
   }
  
   public BAckPendingAlarmTable(BAlarmDatabase db, IFilter filter)
   {
     super(db, filter);
   }

  //endregion
  
  //region Methods

  /**
   * Gets the inner cursor from the parent class filtered on only alarms that are ack pending.
   * @return Returns the inner cursor
   */
  @Override
  public Cursor<BAlarmRecord> inner() 
  {
    try
    {
      // Any failure is printed and turned into an empty cursor, so callers see no rows rather than
      // an exception.
      return getDbConnection().getAckPendingAlarms();
    } catch (Exception ex) { ex.printStackTrace(); return new EmptyCursor(Context.NULL); }
  }

  /** @see javax.baja.bql.Queryable#bqlQuery(javax.baja.naming.OrdTarget, javax.baja.naming.OrdQuery) */
  public BObject bqlQuery(OrdTarget base, OrdQuery query) 
  {
    BExpression isAckPending = Predicates.eq(BAlarmRecord.ackState.getName(), BAckState.ackPending);
    // The query must be a SelectQuery. Any other OrdQuery fails this cast.
    BSelect select = ((SelectQuery)query).getSelect();
    
    // An existing predicate is kept and ANDed with the ack-pending test, so the caller's
    // conditions narrow the result instead of being replaced.
    if(select.hasPredicate())
      select.where(Exprs.builder(select.getPredicate().getPredicateExpr()).and(isAckPending).getExpression());
    else
      select.where(isAckPending);
    
    // The combined select runs as a general BQL query against the alarm database rather than
    // through inner().
    return new BAlarmDbQueryResult(getAlarmDb(), new SelectQuery(select));
  }

  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
