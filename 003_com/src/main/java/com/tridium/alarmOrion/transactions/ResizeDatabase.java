package com.tridium.alarmOrion.transactions;

import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.model.BDynamicOrionObject;
import com.tridium.orion.sql.BSqlField;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.SqlColumns;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.query.BOrdering;
import javax.baja.query.BProjection;
import javax.baja.query.util.Columns;
import javax.baja.query.util.Exprs;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInteger;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;

/**
 * Resizes the store to the configured capacity. The
 * oldest alarms are removed from the store until the
 * total alarm count is within the requested limit.
 */
@Deprecated
public class ResizeDatabase
  extends AlarmRecordTransaction
{

  /**
   * Sums the total alarm count of every alarm class and compares it with the "capacity" property
   * of the alarm database config. It returns early when that property is absent or the count
   * already fits.
   */
  @Override
  public void doRun()
  {
    BOrionAlarmService service = (BOrionAlarmService) Sys.getService(BOrionAlarmService.TYPE);
    int newCapacity = -1;
    int alarmCount = 0;
    BAlarmClass[] alarmClasses = service.getAlarmClasses();
    for( int i = 0; i < alarmClasses.length; i++ )
    {
      alarmCount = alarmCount + alarmClasses[i].getTotalAlarmCount();
    }

    if( service.getAlarmDbConfig().getProperty("capacity") == null )
    {
      return;
    }
    else
    {
      // This cast assumes the capacity property holds a BInteger; any other type throws
      // ClassCastException out of doRun before the try block, so the transaction is not marked
      // failed.
      newCapacity = ((BInteger) service.getAlarmDbConfig().get("capacity")).getInt();
      if( alarmCount <= newCapacity )
        return;
    }
    
    // Unreachable in practice, because newCapacity is either assigned above or the method has
    // already returned. An explicitly configured capacity of -1 also lands here, but only once
    // alarmCount exceeds it.
    if( newCapacity == -1 )
    {
      return; // capacity is undetermined
    }

    // lock down the database while we're resizing it, we don't want appends
    BOrionAlarmDatabase database = (BOrionAlarmDatabase) service.getAlarmDb();
    // Holding exclusiveAccessMutex keeps appends and updates that share this mutex from adding
    // records between the count and the delete.
    synchronized( database.exclusiveAccessMutex )
    {
      OrionSession session = null;
      try( OrionAlarmDbConnection conn = (OrionAlarmDbConnection) database.getDbConnection(null) )
      {
        if( BOrionAlarmDatabase.log.isLoggable(Level.FINE) )
        {
          BOrionAlarmDatabase.log.fine("Resizing to capacity " + newCapacity + ", currently " + alarmCount);
        }
        // get a query in place- note we are starting at the oldest records
        session = conn.getOrionSession();
        BSqlQuery queryRecords = BSqlQuery.make(BOrionAlarmRecord.ORION_TYPE);
        BProjection projection = new BProjection();
        projection.add(SqlColumns.make(new BSqlField(BOrionAlarmRecord.ORION_TYPE, BOrionAlarmRecord.timestamp)).as("timestamp"));
        queryRecords.select(projection);
        BOrdering ordering = new BOrdering();
        // Ascending timestamp order makes the cursor yield the oldest records first, so the
        // cut-off timestamp picks out the oldest surplus.
        ordering.add(Columns.orderBy(Exprs.field(BOrionAlarmRecord.timestamp)).asc());
        queryRecords.orderBy(ordering);
        // walk the records from the oldest, counting down toward the capacity
        OrionCursor c = session.select(queryRecords);
        try
        {
          if( c.next() )
          {
            boolean next = true;
            // loop to find the record at which the remaining count fits the new capacity
            do
            {
              // Each step counts one record as removed. With 105 alarms and capacity 100, the loop
              // stops on the 5th record, where the count reaches 100. That record's timestamp is
              // then used as an inclusive delete bound, so the 5 oldest records go.
              alarmCount--;
            } while( alarmCount > newCapacity && ( next = c.next() ) );

            // If the cursor ran out before the count reached capacity, no cut-off record exists.
            // The resize fails instead of deleting everything.
            if( next )
            {
              BDynamicOrionObject result = (BDynamicOrionObject)c.get();
              // Records sharing the cut-off timestamp are all deleted by the "le" predicate below,
              // so more than the surplus may go.
              BAbsTime timestamp = (BAbsTime) result.get("timestamp");

              // delete all records with a timestamp less than or equal to this one
              session.delete(BOrionAlarmRecord.ORION_TYPE, Predicates.le(BOrionAlarmRecord.timestamp, timestamp));
              
              // recalculate the alarm class statistics
              database.recalculateAlarmClassStatistics();      
            }
            else
            {
              throw new BajaRuntimeException("Unable to resize, ran out of alarms to remove.");
            }
          }
          else
          {
            throw new BajaRuntimeException("Unable to resize, no alarms to remove.");
          }
        }
        finally
        {
          c.close();
        }
      }
      catch( Exception e )
      {
        // Any failure, including the two "Unable to resize" cases, is logged and marks the
        // transaction failed rather than propagating.
        setTransactionFailed();
        BOrionAlarmDatabase.log.log(Level.SEVERE, "Error resizing database.", e);
      }
    }
  }


}
