package com.tridium.alarmOrion;

import com.tridium.alarm.BIAlarmRecordDecorator;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

import java.io.IOException;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmFacetValue;
import javax.baja.alarmOrion.BOrionAlarmRecord;
import javax.baja.alarmOrion.BOrionAlarmSourceOrder;
import javax.baja.collection.AbstractCursor;
import javax.baja.data.BIDataValue;
import javax.baja.data.DataUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.Array;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.util.BUuid;

/**
 * OrionAlarmCursor converts Orion alarm records into Baja alarm records.
 *
 */
public class OrionAlarmCursor
  extends AbstractCursor<BAlarmRecord>
{

  /**
   * Create a cursor that loads source and facet data from the AlarmRecord proper.
   */
  public OrionAlarmCursor(OrionCursor recordCursor, OrionSession session)
  {
    // Null side cursors make each record supply its own source and facets through the session.
    this(recordCursor, null, null, session, true);
  }

  /**
   * Create a cursor that load source and facet data from 2 extra cursors.
   */
  public OrionAlarmCursor(OrionCursor recordCursor, OrionCursor facetCursor, OrionCursor sourceCursor, OrionSession session)
  {
    this(recordCursor, facetCursor, sourceCursor, session, true);
  }

  /**
   * Create a cursor that load source and facet data from 2 extra cursors.
   */
  public OrionAlarmCursor(OrionCursor recordCursor,
                          OrionCursor facetCursor,
                          OrionCursor sourceCursor,
                          OrionSession session,
                          boolean autoClose)
  {
    this.recordCursor = recordCursor;
    this.session = session;
    this.autoClose = autoClose;

    // advance inner cursors
    this.facetCursor = facetCursor;
    // Each side cursor is advanced once up front so get() is valid on first use; an empty side
    // cursor is dropped and treated as absent.
    if (this.facetCursor != null && !facetCursor.next())
      this.facetCursor = null;

    this.sourceCursor = sourceCursor;
    if (this.sourceCursor != null && !sourceCursor.next())
      this.sourceCursor = null;
  }
  
  /**
   * Side cursors must be ordered by alarm to match the record cursor, since each pass only
   * consumes rows while they reference the current record.
   */
  @Override
  protected BAlarmRecord doGet()
  {
    // get alarm record
    BOrionAlarmRecord orionAlarmRecord = getOrionAlarmRecord();

    // create new Baja AlarmRecord to be returned
    BAlarmRecord alarmRecord = new BAlarmRecord(BUuid.DEFAULT);
    
    // Read start and end decoration bracket every field set, and the end call runs in finally even
    // when the record has no source.
    BIAlarmRecordDecorator.decorateAllOnReadStart(alarmRecord,
                                                  BAlarmRecord.ALARM_STORE_CX);
    try
    {
      // ORDINARIES
      alarmRecord.setTimestamp(orionAlarmRecord.getTimestamp());
      alarmRecord.setUuid(orionAlarmRecord.getUuid());
      alarmRecord.setSourceState(orionAlarmRecord.getSourceState());
      alarmRecord.setAckState(orionAlarmRecord.getAckState());
      alarmRecord.setAckRequired(orionAlarmRecord.getAckRequired());
      alarmRecord.setAlarmClass(orionAlarmRecord.getAlarmClass(session));
      alarmRecord.setPriority(orionAlarmRecord.getPriority());
      alarmRecord.setNormalTime(orionAlarmRecord.getNormalTime());
      alarmRecord.setAckTime(orionAlarmRecord.getAckTime());
      alarmRecord.setUser(orionAlarmRecord.getUserAccount());
      alarmRecord.setAlarmTransition(orionAlarmRecord.getAlarmTransition());
      alarmRecord.setLastUpdate(orionAlarmRecord.getLastUpdate());

      // SOURCE
      // leaving this block on a record mismatch keeps the source cursor for the next record
      sourceBlock:
      if (source == null)
      {
        if (sourceCursor != null)
        {
          // init sourceList
          source = BOrdList.make(new BOrd[0]);

          // cursor based sources of 1 or more
          do
          {
            // The first row belonging to another alarm stops the scan and stays current for the
            // next record; only running out of rows clears the cursor.
            if (((BOrionAlarmSourceOrder)sourceCursor.get()).getAlarm().equals(BRef.make(orionAlarmRecord)))
            {
              // add new source to current
              BOrionAlarmSourceOrder alarmSource = (BOrionAlarmSourceOrder)sourceCursor.get();
              // BOrdList.add returns a new list, so the result is reassigned on each matching row.
              source = BOrdList.add(source, alarmSource.resolveAlarmSource(session).getSource());
            }
            else break sourceBlock;
          }
          while(sourceCursor.next());

          // clear exhausted source cursor
          sourceCursor = null;
        }
        else
        {
          // embedded source of 1
          source = orionAlarmRecord.getSource(session);
        }
      }

      // make sure we have at least one source
      if (source.size() == 0)
      {
        // A record with no source is treated as corrupt and aborts iteration rather than yielding
        // an empty source list.
        throw new RuntimeException("Alarm record has no source " +
                                   alarmRecord.getUuid() + " -> " +
                                   alarmRecord.getSourceState() + "/" +
                                   alarmRecord.getAckState());
      }

      // store a copy of the source
      alarmRecord.setSource((BOrdList) source.newCopy());

      // leaving this block on a record mismatch keeps the facet cursor for the next record
      facetBlock:
      if (facets == null)// facets
      {
        if (facetCursor != null)
        {
          Array<String> facetKeys = new Array(String.class);
          Array<BIDataValue> facetData = new Array(BIDataValue.class);
          // cursor based facets of 1 or more
          do
          {
            // Same scheme as sources: a mismatching row ends this record's facets and is left for
            // the next record.
            if (((BOrionAlarmFacetValue)facetCursor.get()).getAlarm().equals(BRef.make(orionAlarmRecord)))
            {
              // A facet value that cannot be unmarshalled is skipped and logged; the remaining
              // facets of the record are still collected.
              try
              {
                // add new facet values
                BOrionAlarmFacetValue facet = (BOrionAlarmFacetValue)facetCursor.get();
                String key = facet.resolveFacetName(session).getFacetName();
                BIDataValue dataValue = (BIDataValue)DataUtil.unmarshal(facet.getValue());
                facetKeys.add(key);
                facetData.add(dataValue);
              }
              catch (IOException ioe)
              {
                ioe.printStackTrace();
              }
              // The facets are rebuilt and set after every row, so the record holds all values
              // collected so far; this local shadows the facets field, which stays null on this
              // path.
              BFacets facets = BFacets.make(facetKeys.trim(), facetData.trim());
              alarmRecord.setAlarmData(facets);
            }
            else break facetBlock;
          }
          while(facetCursor.next());

          // clear exhausted facet cursor
          facetCursor = null;
        }
        else
        {
          // embedded facets
          this.facets = orionAlarmRecord.getAlarmData(session);
        }
      }

      // set alarm data only when loaded
      if (facets != null)
        alarmRecord.setAlarmData(facets);
    }
    finally
    {
      BIAlarmRecordDecorator.decorateAllOnReadEnd(alarmRecord,
                                                  BAlarmRecord.ALARM_STORE_CX);
    }

    return alarmRecord;
  }

  public BOrionAlarmRecord getOrionAlarmRecord()
  {
    return (BOrionAlarmRecord)recordCursor.get();
  }

  /**
   * Get context of cursor.
   */
  public Context getContext()
  {
    return recordCursor.getContext();
  }

  /**
   * Advance the cursor.
   */
  protected boolean advanceCursor()
  {
    // move main cursor
    source = null;
    facets = null;
      // source and facets are reset first so the next doGet reloads them for the new record; an
      // exhausted record cursor closes everything.
      if (recordCursor.next())
        return true;
      close();
      return false;
  }

  /**
   * Close the cursor.
   */
  public void closeCursor()
  {
    source = null;
    facets = null;
    if (recordCursor != null) recordCursor.close();
    if (facetCursor != null) facetCursor.close();
    if (sourceCursor != null) sourceCursor.close();
    // The session is closed only when this cursor owns it and it is still open.
    if (autoClose && session.isOpen()) session.close();    
  }

  private BOrdList source;
  private BFacets facets;
  private final OrionCursor recordCursor;
  private OrionCursor facetCursor;
  private OrionCursor sourceCursor;
  private final OrionSession session;
  private final boolean autoClose;
}
