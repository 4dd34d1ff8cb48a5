package com.tridium.bacnetAws.history;

import com.tridium.bacnet.asn.EventNotificationParameters;
import com.tridium.bacnet.datatypes.BBacnetEventNotification;
import com.tridium.bacnet.datatypes.BTrendEvent;
import com.tridium.bacnet.history.BAbstractBacnetHistory;
import com.tridium.bacnet.history.BacnetTrendLogUtil;
import com.tridium.bacnet.services.confirmed.ReadRangeAck;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BacnetConst;
import javax.baja.bacnet.BacnetException;
import javax.baja.bacnet.datatypes.BBacnetDateTime;
import javax.baja.bacnet.datatypes.BBacnetEventLogRecord;
import javax.baja.driver.history.ArchiveException;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BIHistory;
import javax.baja.history.HistorySpaceConnection;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * The BBacnetEventLogImport object imports event log records from a BACnet device.
 *
 */
@NiagaraType
@NiagaraProperty(
  name = "localHistoryNames",
  type = "String",
  defaultValue = "",
  flags = 1
)
public class BBacnetEventLogImport
  extends BAbstractBacnetHistory
  implements BacnetConst
{
////////////////////////////////////////////////////////////////
// Property - localHistoryNames
////////////////////////////////////////////////////////////////

  /**
   * The local history names used during the import.
   */
  public static final Property localHistoryNames = newProperty(1, "", null);

  /**
   * Get the {@code localHistoryNames} property.
   *
   * @see #localHistoryNames
   */
  public String getLocalHistoryNames() { return getString(localHistoryNames); }

  /**
   * Set the {@code localHistoryNames} property.
   *
   * @see #localHistoryNames
   */
  public void setLocalHistoryNames(String v) { setString(localHistoryNames, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BBacnetEventLogImport.class);

  /**
   * Execute the read range service and import the results.
   */
  @Override
  public void doExecute()
    throws ArchiveException
  {
    // Quietly does nothing unless the descriptor is running.
    if (!isRunning()) return;

    // check archive validities...
    BBacnetDevice device = device();
    // The import depends entirely on ReadRange, so a device lacking it fails at once with a
    // localized message.
    if (!device.isServiceSupported("readRange"))
    {
      executeFail(lex.getText("serviceNotSupported.readRange"));
      return;
    }

    BHistoryDatabase db = getHistoryDb();
    verifyLocalNameFormat();

    // open a connection to the history space
    try(HistorySpaceConnection conn = db.getConnection(null))
    {
      // get the history object we have to import too.
      // Create it if we need to...
      BIHistory history = getOrCreateHistory(conn);
      if (history == null) return;

      // trap any communication errors and get out of here
      long referenceIndex = -1;
      // Range type 6 is passed with a reference index and reference time on every request.
      int rangeType = 6;
      BBacnetDateTime referenceTime = getReferenceTime();

      int count = getMaxRecordsPerRequest();
      // A zero maximum per request falls back to 10 records per ReadRange.
      if (count == 0)
      {
        count = 10;
      }

      try
      {
        referenceIndex = determineNextIndex();
        // A negative next index means there is nothing further to read, so the method returns
        // without executeOk or executeFail.
        if (referenceIndex < 0)
        {
          return; // end of data
        }

        ReadRangeAck ack = null;
        boolean moreItems = true;
        while (moreItems)
        {
          // 131 is the log-buffer property
          ReadRangeAck response = client().readRange(
            device.getAddress(), getObjectId(),
            131,
            -1, rangeType,
            referenceIndex,
            referenceTime,
            count);

          // If a null is returned to indicate no data was fetched, just exit
          if (response == null)
          {
            if (logger.isLoggable(Level.INFO))
            {
              logger.info("Error importing history data for " + this + ": null response from device!");
            }
            break;
          }

          // if this response is the same as the last one, exit loop
          if (response.equals(ack))
          {
            if (logger.isLoggable(Level.INFO))
            {
              logger.info("Error importing history data for " + this + ": duplicate response (loop?):\nResponse:" + response);
            }
            break;
          }

          // extract data
          ack = response;

          byte[] data = response.getItemData();

          // An empty or missing item buffer ends the loop even if the device claimed more items.
          if ((null == data) || (data.length == 0))
          {
              break;
          }

          // Reading continues while the device reports more items or the last item has not yet
          // been included.
          moreItems = response.isMoreItems() || !response.includesLastItem();

          asnIn.setBuffer(data);
          long currentSeqNum = response.getFirstSequenceNumber();

          // no first sequence number in the response, continue from the last one processed
          if (currentSeqNum == -1L)
          {
              // With no first sequence number in the ack, numbering resumes one past the last
              // processed record.
              currentSeqNum = BacnetTrendLogUtil.incrementSequenceNumber(getLastSequenceNumberProcessed());
          }

          Array<BBacnetEventLogRecord> records = new Array<>(BBacnetEventLogRecord.class);
          // Records are decoded until no tag remains; a tag of -1 marks the end of the buffer.
          while(-1 != this.asnIn.peekTag())
          {
            BBacnetEventLogRecord entry = new BBacnetEventLogRecord();
            entry.readAsn(this.asnIn);
            records.add(entry);
          }

          BBacnetEventLogRecord[] recs =  records.trim();
          BBacnetEventLogRecord lstRec = recs[recs.length-1];

          // update the last sequence number and reference time
          getReferenceTime().copyFrom(lstRec.getTimestamp());
          // For example, a first sequence number of 100 and 5 records gives a last processed
          // number of 104; this uses currentSeqNum, including when it fell back to the stored one.
          setLastSequenceNumberProcessed(currentSeqNum + recs.length - 1);

          // encode for Niagara
          for (int i = 0; i < recs.length; i++)
          {
            BBacnetEventLogRecord entry = recs[i];

            try
            {
              BHistoryRecord rec = initializeNiagaraRecord(
                entry,
                history.getConfig().makeRecord(),
                currentSeqNum);

              // correctTimestamp is applied before append, so the stored time may differ from the
              // device time.
              conn.append(history, correctTimestamp(rec));
            }
            catch (Exception recordEx)
            {
              if (logger.isLoggable(Level.INFO))
              {
                logger.info(("Ignore trend record " + currentSeqNum + ":" + recordEx.toString()));
              }

              // A record that fails to convert or append is skipped, and the rest of the page is
              // still imported.
              currentSeqNum = BacnetTrendLogUtil.incrementSequenceNumber(currentSeqNum);
              continue;
            }

            currentSeqNum = BacnetTrendLogUtil.incrementSequenceNumber(currentSeqNum);
          }

          if (moreItems)
          {
            // The next request starts one past the last processed number and uses the updated
            // reference time.
            referenceIndex = BacnetTrendLogUtil.incrementSequenceNumber(getLastSequenceNumberProcessed());
            referenceTime = getReferenceTime();
          }
        }

        executeOk();

      }
      catch (Exception ex)
      {
        executeFail(ex);
        if (logger.isLoggable(Level.INFO))
        {
          logger.log(
              Level.INFO,
              "Asn Exception reading range (device " + device.getAddress() +
                  ", id " + getObjectId() +
                  ", rangeType " + rangeType +
                  ", referenceIndex " + referenceIndex + ", referenceTime " + referenceTime +
                  ", count " + count + ")",
              ex
          );
        }

        // The failure is recorded and logged, then rethrown as ArchiveException; the finally block
        // still returns the state to idle.
        throw new ArchiveException(ex);
      }
      finally
      {
        setState(BDescriptorState.idle);
      }
    }
  }

  /**
   * Populate a Niagara event record from a BACnet event log record.
   */
  private BHistoryRecord initializeNiagaraRecord(BBacnetEventLogRecord eventLogRecord,
      BHistoryRecord historyRecord, long seqNum)
      throws BacnetException
  {
    // The history config must produce a BBacnetEventRecord, the type named by getTypeSpec;
    // anything else makes this entry fail.
    if ( !( historyRecord instanceof BBacnetEventRecord ) )
    {
      throw new BacnetException("History record should have been instanceof BBacnetEventRecord");
    }
    
    BBacnetEventRecord rec = (BBacnetEventRecord) historyRecord;

    rec.setTimestamp((eventLogRecord.getTimestamp()).toBAbsTime());
    rec.setSequenceNumber(seqNum);
    
    BValue logDatum = eventLogRecord.getLogDatum();

    if (logDatum instanceof BTrendEvent)
    {
        rec.setLogEvent((BTrendEvent)logDatum);
        // Trend flag bit 4 is set only for BTrendEvent data and is left untouched for
        // notifications.
        rec.setTrendFlags(rec.getTrendFlags().set(4, true));
        return rec;
    }
    else if (logDatum instanceof BBacnetEventNotification)
    {
        // Notification entries store the default trend event and carry their details in the string
        // fields instead.
        rec.setLogEvent(BTrendEvent.DEFAULT);
        eventNotificationParametersToEventRecord(rec, ((BBacnetEventNotification)logDatum).getEventNotificationParameters());
        return rec;
    }

    // Any other datum type throws, which the caller logs before stopping that page.
    throw new BacnetException("The logDatum property for BBacnetEventLogRecord is not applicable: " + logDatum);
  }

  /**
   * Copy the event notification parameters into the event record as strings.
   */
  private static void eventNotificationParametersToEventRecord(BBacnetEventRecord record,
      EventNotificationParameters enp)
  {
    // Every parameter is stored as a string, so the history holds text rather than typed values.
    record.setProcessId(Long.toString(enp.getProcessId()));
    record.setInitiatingDevice(enp.getInitiatingDeviceId().toString());
    record.setEventObject(enp.getEventObjectId().toString());
    record.setTimeStamp(enp.getTimeStamp().toString());
    record.setNotificationClass(Long.toString(enp.getNotificationClass()));
    record.setPriority(Integer.toString(enp.getPriority()));
    record.setEventType(enp.getEventType().getTag());
    record.setMessageText(enp.getMessageText());
    record.setNotifyType(enp.getNotifyType().toString());
    record.setAckRequired(Boolean.toString(enp.getAckRequired()));
    record.setFromState(enp.getFromState().getTag());
    record.setToState(enp.getToState().getTag());
    record.setEventValues(enp.getEventValues().toString());
  }


////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  @Override
  protected BTypeSpec getTypeSpec()
  {
    // Must name the record type that initializeNiagaraRecord casts to.
    return BTypeSpec.make("bacnetAws", "BacnetEventRecord");
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Logger.
   */
  public static final Logger logger = Logger.getLogger("bacnet.history");

  public static final Lexicon lex = Lexicon.make("bacnet");

  byte[] prev = null;

  String[] prevNams = null;
  boolean oprChange = true;


}
