package com.tridium.alarmOrion.transactions;

import com.tridium.alarm.BIAlarmRecordDecorator;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;

import java.util.logging.Level;

import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.naming.BOrdList;

/**
 * This is a transaction to append a new alarm record to the alarm store: the record, its alarm
 * data and sources, and the counts of its alarm class, in one transaction.
 */
public class AppendAlarmRecord
  extends AlarmRecordTransaction
{
  public AppendAlarmRecord(BAlarmRecord alarmRecord, BOrionAlarmDatabase database)
  {
    this.alarmRecord = alarmRecord;
    this.database = database;
  }

  @Override
  public void doRun()
  {
    // The mutex stops the alarm class counts' read-modify-write from interleaving with other
    // writes or with a recount.
    synchronized (database.exclusiveAccessMutex)
    {
      OrionSession session = null;
      try (OrionAlarmDbConnection conn = (OrionAlarmDbConnection)database.getDbConnection(null))
      {
        session = conn.getOrionSession();
        // With autocommit off, the record, its facet and source rows, and the class counts commit
        // together or not at all.
        session.setAutoCommit(false);
        // The record is stripped of decorations before its fields are read. The finally block
        // below always redecorates it.
        BAlarmRecord rec = BIAlarmRecordDecorator.undecorateAllOnWriteStart(alarmRecord, BAlarmRecord.ALARM_STORE_CX);
        try
        {
          BOrionAlarmClass alarmClass = BOrionAlarmClass.get(rec.getAlarmClass(), session);
          BOrionAlarmRecord r = new BOrionAlarmRecord();
          r.setUuid(rec.getUuid());
          r.setTimestamp(rec.getTimestamp());
          r.setSourceState(rec.getSourceState());
          r.setAckState(rec.getAckState());
          r.setAckRequired(rec.getAckRequired());
          r.setAlarmClass(BRef.make(alarmClass));
          r.setPriority(rec.getPriority());
          r.setNormalTime(rec.getNormalTime());
          r.setAckTime(rec.getAckTime());
          r.setUserAccount(rec.getUser());
          r.setAlarmTransition(rec.getAlarmTransition());
          r.setLastUpdate(rec.getLastUpdate());
          session.insert(r);

          // Each alarm data key becomes one facet row that points at the new record.
          for (String key : rec.getAlarmData().list())
          {
            session.insert(BOrionAlarmFacetValue.make(key, rec.getAlarmData().get(key), r, session));
          }
          BOrdList source = rec.getSource();
          for (int i = 0; i < source.size(); i++)
          {
            // Index i is stored so that the source ords can be read back in their original order.
            session.insert(BOrionAlarmSourceOrder.make(source.get(i), i, r, session));
          }

          // the same counts that an update adds back for the record's new state
          alarmClass.setTotalAlarmCount(alarmClass.getTotalAlarmCount() + 1);
          // Counted as unacked when not yet acknowledged and either still in alarm or requiring an
          // ack. For example, a normal record with ackRequired counts.
          if (!rec.isAcknowledged() && (!rec.isNormal() || rec.getAckRequired()))
          {
            alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount() + 1);
          }
          if (!rec.isNormal())
          {
            alarmClass.setInAlarmCount(alarmClass.getInAlarmCount() + 1);
          }
          if (rec.isOpen())
          {
            alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount() + 1);
          }
          // Only alarm records move the time of the last alarm.
          if (rec.isAlarm())
          {
            alarmClass.setTimeOfLastAlarm(rec.getTimestamp());
          }
          session.update(alarmClass);
          session.commit();
        }
        catch (RuntimeException e)
        {
          // Rolls back, then rethrows to the outer catch, which logs and marks the transaction
          // failed.
          session.rollback();
          throw e;
        }
        finally
        {
          BIAlarmRecordDecorator.redecorateAllOnWriteEnd(rec, BAlarmRecord.ALARM_STORE_CX);
        }
      }
      catch (RuntimeException e)
      {
        // Also catches a failure to get a connection, so any runtime failure ends as a logged,
        // failed transaction.
        BAlarmDatabase.log.log(Level.SEVERE, "Unable to append record " + alarmRecord.getUuid(), e);
        setTransactionFailed();
      }
    }
  }

  private final BAlarmRecord alarmRecord;
  private final BOrionAlarmDatabase database;
}
