/*
 * Applies an incoming alarm record to the stored record with the same UUID, or hands it to
 * AppendAlarmRecord when none is stored. The update holds the database's exclusive mutex and runs
 * one Orion session with auto-commit off. It first removes the stored record's contribution to its
 * alarm class counters, then copies the scalar fields and moves the record to a new alarm class if
 * needed. Next it reconciles facet rows with batched inserts, updates and deletes, and rewrites
 * the source ords. Finally it adds the new record's contribution back and commits. A
 * RuntimeException rolls the session back and marks the transaction failed; queued updates
 * coalesce by UUID.
 */
package com.tridium.alarmOrion.transactions;

import com.tridium.alarm.BIAlarmRecordDecorator;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BatchStatement;
import com.tridium.orion.sql.PropertyValue;

import java.io.IOException;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarmOrion.BOrionAlarmClass;
import javax.baja.alarmOrion.BOrionAlarmDatabase;
import javax.baja.alarmOrion.BOrionAlarmFacetName;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmService;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.alarmOrion.OrionAlarmDbConnection;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrdList;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.ICoalesceable;

/**
 * This is a transaction to update/correct an existing
 * alarm record in the alarm store.  If no alarm exists,
 * one is appended.
 */
public class UpdateAlarmRecord
  extends AlarmRecordTransaction
  implements ICoalesceable
{

  /**
   * Record whose UUID selects the stored row and whose undecorated fields overwrite it; it is the
   * only state compared during coalescing.
   */
  protected BAlarmRecord alarmRecord;
  /**
   * Supplies the exclusive-access mutex and the connection; fixed for the life of the transaction.
   */
  private final BOrionAlarmDatabase database;
  
  /**
   * Only stores the references; no database work happens until the transaction is run.
   */
  public UpdateAlarmRecord(BAlarmRecord alarmRecord, BOrionAlarmDatabase database)
  {
    this.alarmRecord = alarmRecord;
    this.database = database;
  }

  /**
   * The argument is returned unchanged, so this queued job is dropped whole in favour of the other
   * one with the same key; fields are never merged between the two.
   */
  public ICoalesceable coalesce(ICoalesceable c)
  {
    // always return the most recent job
    return c;
  }

  /**
   * Keying on the UUID means only updates for the same alarm replace one another, never updates
   * for different alarms.
   */
  public Object getCoalesceKey()
  {
    return alarmRecord.getUuid();
  }
  
  @Override
  public void doRun()
  {
    // Locking the same mutex as ResizeDatabase means a resize delete cannot run between the read
    // of the stored record and the writes made here.
    synchronized( database.exclusiveAccessMutex )
    {
      // Declared outside the resource block so the outer catch can still roll back after a
      // connection-level failure.
      OrionSession session = null;
      // The connection is closed when this block exits, after the inner catch has already rolled
      // back, so the rollback runs on an open connection.
      try( OrionAlarmDbConnection conn = (OrionAlarmDbConnection) database.getDbConnection(null) )
      {
        try
        {
        session = conn.getOrionSession();
        // With auto-commit off, the counter changes, the row edits and the facet and source
        // batches become visible together at the commit below, or not at all.
        session.setAutoCommit(false);
        // A null result means no row with this UUID is stored yet.
        BOrionAlarmRecord orionAlarmDbRecord = conn.getOrionRecord(alarmRecord.getUuid(), session);
        if (orionAlarmDbRecord == null)
        {     // There is no alarm record yet, do an append
          // Nothing has been written through this session on this path, so the commit below has no
          // changes of its own to apply.
          new AppendAlarmRecord(alarmRecord, database).run();
        }
        else
        {
          // undecorate before we try to get the alarm data
          BAlarmRecord undecoratedAlarmRec = BIAlarmRecordDecorator.undecorateAllOnWriteStart(alarmRecord, BAlarmRecord.ALARM_STORE_CX);
          // The finally block restores decoration on the incoming record whether or not the update
          // succeeds.
          try
          {
            // We have an Alarm with the same UUID.  We should just update with the new values
            BAlarmRecord orionAlarmRecord = orionAlarmDbRecord.getAlarmRecord(session);

            // Step 1 of many- decrement the alarm counts, we will increment later
            //
            BOrionAlarmClass alarmClass = orionAlarmDbRecord.resolveAlarmClass(session);
            // Counters are kept right by subtracting the old record's share here and adding the
            // new record's share at the end; an update that keeps the class leaves the total
            // unchanged, e.g. 10 goes to 9 and back to 10.
            alarmClass.setTotalAlarmCount( alarmClass.getTotalAlarmCount()-1);
            // Example: an unacknowledged offnormal alarm is counted here, and so is an
            // unacknowledged normal alarm with ackRequired set, but an acknowledged alarm is never
            // counted.
            if( !orionAlarmRecord.isAcknowledged() && (!orionAlarmRecord.isNormal() || orionAlarmRecord.getAckRequired()) )
            {
              // Like the increment below, this counts ToNorm alarms only when they still require
              // acknowledgement.
              alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount()-1);
            }
            // The in-alarm counter is only reduced for a stored record that is not in the normal
            // state.
            if( !orionAlarmRecord.isNormal() )
            {
              alarmClass.setInAlarmCount(alarmClass.getInAlarmCount()-1);
            }
            // The open counter is only reduced for a stored record that is still open.
            if( orionAlarmRecord.isOpen() )
            {
              alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount()-1);
            }
            //
            // Update with fields from alarmRecord
            //
            orionAlarmDbRecord.setTimestamp(undecoratedAlarmRec.getTimestamp());
            // Values come from the undecorated copy so decorated values are not persisted; nothing
            // is written until the session update further down.
            orionAlarmDbRecord.setSourceState(undecoratedAlarmRec.getSourceState());
            orionAlarmDbRecord.setAckState(undecoratedAlarmRec.getAckState());
            orionAlarmDbRecord.setAckRequired(undecoratedAlarmRec.getAckRequired());
            orionAlarmDbRecord.setPriority(undecoratedAlarmRec.getPriority());
            orionAlarmDbRecord.setNormalTime(undecoratedAlarmRec.getNormalTime());
            orionAlarmDbRecord.setAckTime(undecoratedAlarmRec.getAckTime());
            orionAlarmDbRecord.setUserAccount(undecoratedAlarmRec.getUser());
            orionAlarmDbRecord.setAlarmTransition(undecoratedAlarmRec.getAlarmTransition());
            orionAlarmDbRecord.setLastUpdate(undecoratedAlarmRec.getLastUpdate());

            // Is there a new alarm class to grab before we start?
            //
            if( !undecoratedAlarmRec.getAlarmClass().equals(orionAlarmRecord.getAlarmClass()) )
            {
              // Update what we have, then get the new one
              session.update(alarmClass);
              // The old class has already been saved with its decrements, so the increments at the
              // end go to the new class; moving from A to B lowers A's total by 1 and raises B's
              // by 1.
              alarmClass = BOrionAlarmClass.get(undecoratedAlarmRec.getAlarmClass(), session);
              orionAlarmDbRecord.setAlarmClass(BRef.make(alarmClass));
            }

            // Check if there are changes to the Alarm Facets
            if( !undecoratedAlarmRec.getAlarmData().equivalent(orionAlarmRecord.getAlarmData()) )
            {
              // Alarm facets to be updated
              String[] alarmFacetKeys = undecoratedAlarmRec.getAlarmData().list();
              // Grab the currently persisted alarm data
              BFacets orionAlarmFacets = orionAlarmRecord.getAlarmData();
              // BatchStatements so we can hit the DB less
              BatchStatement facetInserter = session.batchInsert(BOrionAlarmFacetValue.ORION_TYPE);
              // All three batches are filled first; inserts and updates run after the loop, and
              // deletes run only after the leftover keys have been gathered.
              BatchStatement facetUpdater = session.batchUpdate(BOrionAlarmFacetValue.ORION_TYPE);
              BatchStatement facetDeleter = session.batchDelete(BOrionAlarmFacetValue.ORION_TYPE);
              // Iterate through the "new" facets and know whether there is a delta between these
              // and what is in the db now.  Persisted facets not among the new keys are deleted afterwards
              for( int i = 0; i < alarmFacetKeys.length; i++ )
              {
                // A null lookup means this key has no stored facet, so the value is inserted
                // instead of updated.
                BObject obj = orionAlarmFacets.get(alarmFacetKeys[i]);
                if( obj == null )
                {
                  // Alarm facet will have to be added
                  BObject value = undecoratedAlarmRec.getAlarmData().get(alarmFacetKeys[i]);

                  // Any failure on one facet is caught here so the other facets and the record
                  // update go on; the exception is only logged when FINE logging is enabled.
                  try
                  {
                    String encodedValue;
                    try
                    {
                      // The facet value is stored as its marshalled string form.
                      encodedValue = DataUtil.marshal(value);
                    }
                    catch( IOException ioe )
                    {
                      throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " can not be marshalled.", ioe);
                    }
                    // The limit is the width facet of the value column, or 0 when none is set; for
                    // example, with a width of 200, a 250-character encoding throws and is caught
                    // below.
                    if( encodedValue.length() > BOrionAlarmFacetValue.value.getFacets().geti("width", 0) )
                    {
                      throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " too big, " + encodedValue.length() + '>' + BOrionAlarmFacetValue.value.getFacets().geti("width", 0));
                    }
                    // The row is linked to the stored record and only written when the insert
                    // batch runs.
                    BOrionAlarmFacetValue orionAlarmData = BOrionAlarmFacetValue.make(alarmFacetKeys[i],
                            encodedValue,
                            orionAlarmDbRecord,
                            session);
                    facetInserter.add(orionAlarmData);
                  }
                  catch( Exception e )
                  {
                    if( BOrionAlarmService.logger.isLoggable(Level.FINE) )
                    {
                      BOrionAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
                    }
                  }
                }
                else
                {
                  if( undecoratedAlarmRec.getAlarmData().get(alarmFacetKeys[i]) != null )
                  { // Key was found
                    // Equivalent values need no database work; only differing values reach the
                    // select below.
                    if( !obj.equivalent(undecoratedAlarmRec.getAlarmData().get(alarmFacetKeys[i])) )
                    {
                      // We found an alarm facet, but we know that the values might not be equal
                      OrionCursor cursor =  null;
                      try
                      {
                        // Finds the stored facet rows by the record reference and the facet name
                        // reference together.
                        cursor = session.select(BOrionAlarmFacetValue.ORION_TYPE, new PropertyValue[]{new PropertyValue(BOrionAlarmFacetValue.alarm,
                                                                                                                        BRef.make(orionAlarmDbRecord)),
                                                                                                      new PropertyValue(BOrionAlarmFacetValue.facetName, BRef.make(BOrionAlarmFacetName.get(alarmFacetKeys[i], session)))});
                        // When no row is found even though the facet is persisted, the else branch
                        // queues an insert.
                        if( cursor.next() )
                        {
                          BObject value = undecoratedAlarmRec.getAlarmData().get(alarmFacetKeys[i]);
                          try
                          {
                            String encodedValue;
                            try
                            {
                              encodedValue = DataUtil.marshal(value);
                            }
                            catch( IOException ioe )
                            {
                              throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " can not be marshalled.", ioe);
                            }
                            if( encodedValue.length() > BOrionAlarmFacetValue.value.getFacets().geti("width", 0) )
                            {
                              throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " too big, " + encodedValue.length() + '>' + BOrionAlarmFacetValue.value.getFacets().geti("width", 0));
                            }
                            // The existing row is changed in memory and written when the update
                            // batch runs.
                            BOrionAlarmFacetValue facetValue = (BOrionAlarmFacetValue) cursor.get();
                            facetValue.setValue(encodedValue);
                            facetUpdater.add(facetValue);
                            // A second matching row raises an exception, which is caught below;
                            // the first row stays queued in the update batch.
                            if( cursor.next() )
                            {
                              throw new BajaRuntimeException("Multiple values defined found for facet " + alarmFacetKeys[i] + ", should only be one.");
                            }
                          }
                          catch( Exception e )
                          {
                            if( BOrionAlarmService.logger.isLoggable(Level.FINE) )
                            {
                              BOrionAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
                            }
                          }
                        }
                        else
                        {
                          // we have a new value, not previously defined, go ahead and add it
                          facetInserter.add(BOrionAlarmFacetValue.make(alarmFacetKeys[i],
                                  undecoratedAlarmRec.getAlarmData().get(alarmFacetKeys[i]),
                                  orionAlarmDbRecord,
                                  session));

                          BObject value = undecoratedAlarmRec.getAlarmData().get(alarmFacetKeys[i]);
                          try
                          {
                            String encodedValue;
                            try
                            {
                              encodedValue = DataUtil.marshal(value);
                            }
                            catch( IOException ioe )
                            {
                              throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " can not be marshalled.", ioe);
                            }
                            if( encodedValue.length() > BOrionAlarmFacetValue.value.getFacets().geti("width", 0) )
                            {
                              throw new BajaRuntimeException("Facet " + alarmFacetKeys[i] + " too big, " + encodedValue.length() + '>' + BOrionAlarmFacetValue.value.getFacets().geti("width", 0));
                            }
                            BOrionAlarmFacetValue orionAlarmData = BOrionAlarmFacetValue.make(alarmFacetKeys[i],
                                    encodedValue,
                                    orionAlarmDbRecord,
                                    session);
                            facetInserter.add(orionAlarmData);
                          }
                          catch( Exception e )
                          {
                            if( BAlarmService.logger.isLoggable(Level.FINE) )
                            {
                              BAlarmService.logger.log(Level.WARNING, "Unable to save alarm facet", e);
                            }
                          }
                        }
                      }
                      finally
                      {
                        cursor.close();
                      }
                    }
                  }
                }
                // Drop the handled key; whatever remains is deleted below
                orionAlarmFacets = BFacets.makeRemove(orionAlarmFacets, alarmFacetKeys[i]);
              }
              // Inserts and updates run before the leftover facet rows are looked up and deleted.
              facetInserter.execute();
              facetUpdater.execute();
              // The keys left here are facets that are stored but absent from the new alarm data.
              String[] orionAlarmFacetKeys = orionAlarmFacets.list();
              for( int i = 0; i < orionAlarmFacetKeys.length; i++ )
              {
                OrionCursor cursor = null;
                try
                {
                  cursor = session.select(BOrionAlarmFacetValue.ORION_TYPE, new PropertyValue[]{new PropertyValue(BOrionAlarmFacetValue.alarm, BRef.make(orionAlarmDbRecord)),
                                                                                                new PropertyValue(BOrionAlarmFacetValue.facetName, BRef.make(BOrionAlarmFacetName.get(orionAlarmFacetKeys[i], session)))});
                 // Every matching row for the facet name is queued, not only the first.
                 if( cursor.next() )
                 { // Delete any records for this facet name, there should only be one
                   do
                   {
                     facetDeleter.add((BOrionAlarmFacetValue) cursor.get());
                   } while( cursor.next() );
                 }
                }
                finally{
                 if( cursor != null )
                 {
                   cursor.close();
                 }
                }
              }
              // Runs only when the facet data differed; otherwise no facet rows are touched.
              facetDeleter.execute();
            }

            // Remove all of the alarm source values and re-add what was sent in
            if( !orionAlarmRecord.getSource().equivalent(undecoratedAlarmRec.getSource()) )
            {
              // Source ords are replaced wholesale rather than diffed; a source of 3 ords becomes
              // rows with orders 0, 1 and 2.
              session.delete(BOrionAlarmSourceOrder.ORION_TYPE, Predicates.eq(BOrionAlarmSourceOrder.alarm, BRef.make(orionAlarmDbRecord)));

              BatchStatement sourceInserter = session.batchInsert(BOrionAlarmSourceOrder.ORION_TYPE);
              BOrdList alarmSource = undecoratedAlarmRec.getSource();
              for( int i = 0; i < alarmSource.size(); i++ )
              {
                BOrionAlarmSourceOrder orionAlarmSource = BOrionAlarmSourceOrder.make(alarmSource.get(i),
                                                                                      i,
                                                                                      orionAlarmDbRecord,
                                                                                      session);
                sourceInserter.add(orionAlarmSource);
              }
              sourceInserter.execute();
            }
            // Writes the copied scalar fields and any new alarm class reference to the stored
            // record row.
            session.update(orionAlarmDbRecord);

            // increment alarm count
            alarmClass.setTotalAlarmCount(alarmClass.getTotalAlarmCount()+1);
            // Mirrors the decrement rule; for example, an acknowledged normal alarm adds nothing
            // to the unacknowledged counter.
            if( !undecoratedAlarmRec.isAcknowledged() && (!undecoratedAlarmRec.isNormal() || undecoratedAlarmRec.getAckRequired()) )
            {
              // increment unacked alarms, include ToNorm alarms that haven't been ack'd yet
              alarmClass.setUnackedAlarmCount(alarmClass.getUnackedAlarmCount()+1);
            }
            if( !undecoratedAlarmRec.isNormal() )
            {
              // increment in-alarm count
              alarmClass.setInAlarmCount(alarmClass.getInAlarmCount()+1);
            }
            if( undecoratedAlarmRec.isOpen() )
            {
              // increment open alarms
              alarmClass.setOpenAlarmCount(alarmClass.getOpenAlarmCount()+1);
            }
            // Saves whichever class the record now belongs to, with both its decrements and its
            // increments if the class did not change.
            session.update(alarmClass);
          }
          finally
          {
            // Runs after every exit from the update path, including an exception, so the caller's
            // record is always redecorated.
            BIAlarmRecordDecorator.redecorateAllOnWriteEnd(undecoratedAlarmRec, BAlarmRecord.ALARM_STORE_CX);
          }
        }
        // Commits both paths, the append and the update.
        session.commit();
        }
        catch( RuntimeException e )
        {
          // Roll back while the connection is still open, before it is closed.
          if( session != null ) session.rollback();
          // Cleared so the outer catch does not roll back a second time.
          session = null;
          throw e;
        }
      }
      catch( RuntimeException e )
      {
        // The exception is logged with the UUID and not rethrown, so the run returns normally with
        // the transaction marked as failed.
        BAlarmDatabase.log.log(Level.SEVERE, "Unable to update record " + alarmRecord.getUuid(), e);
        setTransactionFailed();
        // session is null if the connection failed before it was obtained or was already rolled
        // back above. Checked exceptions other than RuntimeException are not caught here.
        if( session != null ) session.rollback();
      }
    }
  }
}
