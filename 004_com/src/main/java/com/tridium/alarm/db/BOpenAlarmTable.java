package com.tridium.alarm.db;

import com.tridium.bql.BSelect;
import com.tridium.bql.SelectQuery;
import com.tridium.util.EmptyCursor;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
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
 * set to the list of alarms that are open.
 */
@NiagaraType
public class BOpenAlarmTable extends BAlarmTable implements Queryable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOpenAlarmTable.class);

  //endregion

  //region Constructors
  
   public BOpenAlarmTable(BAlarmDatabase db)
   {
     super(db);
   }
  
   public BOpenAlarmTable(BAlarmDatabase db, IFilter filter)
   {
     super(db, filter);
   }

  //endregion
  
  //region Methods

  /**
   * Gets the inner cursor from the parent class filtered on all open alarms
   * @return Returns the inner cursor
   */
  @Override
  public Cursor<BAlarmRecord> inner() 
  {
    try
    {
      // Any failure is printed and turned into an empty cursor, so callers see no rows rather than
      // an exception.
      return getDbConnection().getOpenAlarms();
    } catch (Exception ex) { ex.printStackTrace(); return new EmptyCursor(Context.NULL); }
  }

  /** @see javax.baja.bql.Queryable#bqlQuery(javax.baja.naming.OrdTarget, javax.baja.naming.OrdQuery) */
  public BObject bqlQuery(OrdTarget base, OrdQuery query)
  {
    // An alarm counts as open unless it is both acked and back to a normal source state.
    BExpression isOpen =
      Predicates.and(
        Predicates.not(
          Predicates.and(Predicates.eq(BAlarmRecord.ackState.getName(), BAckState.acked),
               Predicates.eq(BAlarmRecord.sourceState.getName(), BSourceState.normal))),
        Predicates.not(
          Predicates.and(Predicates.eq(BAlarmRecord.ackState.getName(), BAckState.acked),
               Predicates.eq(BAlarmRecord.sourceState.getName(), BSourceState.normal))));

    // The query must be a SelectQuery. Any other OrdQuery fails this cast.
    BSelect select = ((SelectQuery)query).getSelect();

    // An existing predicate is kept and ANDed with the open test, so the caller's conditions
    // narrow the result instead of being replaced.
    if(select.hasPredicate())
      select.where(Exprs.builder(select.getPredicate().getPredicateExpr()).and(isOpen).getExpression());
    else
      select.where(isOpen);

    // The combined select runs as a general BQL query against the alarm database rather than
    // through inner().
    return new BAlarmDbQueryResult(getAlarmDb(), new SelectQuery(select));
  }

  //endregion

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


}
