/*
 * Records each change made to the file alarm database as a small encoded event so that it can be
 * replayed later to rebuild the database. Every event starts with a one-byte code, and each
 * subclass then adds its own payload. encode writes that layout, and make reads the code back and
 * hands the rest of the buffer to the matching subclass constructor. Replaying an event through
 * execute applies it to the AlarmStore it obtains from the database. The code constants at the end
 * fix the stored format and must stay in step with the switch in make.
 */
package com.tridium.alarm.db.file;

import java.io.IOException;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.dataRecovery.DataRecoveryException;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;

/**
 * This is a rollback record class used to store any events inside the
 * database that alter the state of the database
 *
 */
public abstract class DataRecoveryAlarmEvent
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private DataRecoveryAlarmEvent(int eventCode)
  {
    // The constructor is private, so only the nested event classes can extend this class, and each
    // of them supplies its own fixed code.
    this.eventCode = eventCode;
  }

////////////////////////////////////////////////////////////////
// Creation
////////////////////////////////////////////////////////////////

  /**
   * Decode an object
   */
  public static final DataRecoveryAlarmEvent make(byte[] bytes)
    throws Exception
  {
    ByteBuffer buf = new ByteBuffer(bytes);
    // Starts at -1 so that an IOException while reading the code byte itself is reported as event
    // -1.
    int eventCode = -1;
    try
    {
      // Example: a buffer whose first byte is 3 selects ClearOld, whose constructor reads the time
      // that follows. A code outside 0 to 5 throws IllegalStateException, which the catch below
      // does not wrap.
      eventCode = buf.readByte();
      switch (eventCode)
      {
        case EVENT_APPEND:      return new Append(buf);
        case EVENT_UPDATE:      return new Update(buf);
        case EVENT_CLEARALL:    return new ClearAll(buf);
        case EVENT_CLEAROLD:    return new ClearOld(buf);
        case EVENT_CLEARRECORD: return new ClearRecord(buf);
        case EVENT_CAPACITYCHANGE:   return new CapacityChange(buf);
        default: throw new IllegalStateException("Unknown alarm event code: '" + eventCode + "'");
      }
    }
    catch(IOException io)
    {
      // A read failure in the payload is wrapped together with the event code and the total byte
      // length of the entry.
      throw new DataRecoveryException("Invalid alarm data (event=" + eventCode + ", length=" + bytes.length + ")", io);
    }
  }

////////////////////////////////////////////////////////////////
// Method
////////////////////////////////////////////////////////////////

  /**
   * Apply this event
   */
  public abstract void execute(BFileAlarmDatabase db) throws Exception;

  /**
   * Encode the event
   */
  public byte[] encode()
    throws IOException
  {
    ByteBuffer buf = new ByteBuffer();
    // Writes only the code byte. Subclasses with a payload call this first and then append their
    // own data, while ClearAll uses it unchanged.
    buf.writeByte(eventCode);
    return buf.toByteArray();
  }

////////////////////////////////////////////////////////////////
// Utility
////////////////////////////////////////////////////////////////

  protected final AlarmStore getAlarmStore(BFileAlarmDatabase db)
  {
    // Each call asks the database for its store through fw and casts the result; nothing is cached
    // here.
    return (AlarmStore)db.fw(602, null, null, null, null);
  }

  int getEventCode()
  {
    return eventCode;
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public static class Append extends DataRecoveryAlarmEvent
  {
    /**
     * Keeps the record by reference; it is serialized only when encode is called.
     */
    public Append(BAlarmRecord record)
    {
      super(EVENT_APPEND);
      this.record = record;
    }
    
    public Append(ByteBuffer buf)
      throws Exception
    {
      super(EVENT_APPEND);
      // A record with the default id is created first and then filled by read from the rest of the
      // buffer.
      record = new BAlarmRecord(BUuid.DEFAULT);
      record.read(buf, BAlarmRecord.DATA_RECOVERY_CX);
    }
    
    public void execute(BFileAlarmDatabase db)
      throws IOException
    {
      AlarmStore alarmStore = getAlarmStore(db);
      BAlarmRecord existing = alarmStore.getRecord(record.getUuid());
      // Replay acts only when the store lacks this record or holds an older last-update time. A
      // copy that is equal or newer is left alone, so replaying the same event twice changes
      // nothing the second time.
      if ( existing == null || existing.getLastUpdate().isBefore(record.getLastUpdate()) )
      {
        getAlarmStore(db).append(record);
        // A replayed record whose ack is still pending is handed to the alarm service's ackAlarm.
        if (record.getAckState().equals(BAckState.ackPending))
        {
          BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
          service.ackAlarm(record);
        }
      }
    }
    
    public byte[] encode()
      throws IOException
    {
      ByteBuffer out = new ByteBuffer();
      // Layout is the code byte followed by the record in data recovery form, which is the order
      // the buffer constructor reads back.
      out.write(super.encode());
      record.write(out, BAlarmRecord.DATA_RECOVERY_CX);
      return out.toByteArray();
    }
    
    public String toString()
    {
      StringBuilder out = new StringBuilder();
      out.append("[Alarm Append] ");
      out.append(record);
      return out.toString();
    }
    
    BAlarmRecord record;
  }
  
  /**
   * Uses the same payload and replay check as Append, but applies the record through the store's
   * update.
   */
  public static class Update extends DataRecoveryAlarmEvent
  {
    public Update(BAlarmRecord record)
    {
      super(EVENT_UPDATE);
      this.record = record;
    }
    
    public Update(ByteBuffer buf)
      throws Exception
    {
      super(EVENT_UPDATE);
      record = new BAlarmRecord(BUuid.DEFAULT);
      record.read(buf, BAlarmRecord.DATA_RECOVERY_CX);
    }
    
    public void execute(BFileAlarmDatabase db)
      throws IOException
    {
      AlarmStore alarmStore = getAlarmStore(db);
      BAlarmRecord existing = alarmStore.getRecord(record.getUuid());
      if ( existing == null || existing.getLastUpdate().isBefore(record.getLastUpdate()) )
      {
        getAlarmStore(db).update(record);
        // As in Append, the ack state of the replayed record is checked, so an ack still pending
        // after the update is driven on.
        if ( record.getAckState().equals(BAckState.ackPending) )
        {
          BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
          service.ackAlarm(record);
        }
      }
    }
    
    public byte[] encode()
      throws IOException
    {
      ByteBuffer out = new ByteBuffer();
      out.write(super.encode());
      record.write(out, BAlarmRecord.DATA_RECOVERY_CX);
      return out.toByteArray();
    }
    
    public String toString()
    {
      StringBuilder out = new StringBuilder();
      out.append("[Alarm Update] ");
      out.append(record);
      return out.toString();
    }
    
    BAlarmRecord record;
  }
  
  /**
   * Has no payload: its encoded form is just the code byte, so the buffer constructor reads
   * nothing further.
   */
  public static class ClearAll extends DataRecoveryAlarmEvent
  {
    public ClearAll()
    {
      super(EVENT_CLEARALL);
    }
    
    public ClearAll(ByteBuffer buf)
    {
      this();
    }
    
    public void execute(BFileAlarmDatabase db)
      throws IOException
    {
      // No context is passed on replay; the other clear events do the same.
      getAlarmStore(db).clearAllRecords(null);
    }
    
    public String toString()
    {
      return "[ClearAll]";
    }
  }
  
  /**
   * Carries the cutoff time that is later handed to the store's clearOldRecords.
   */
  public static class ClearOld extends DataRecoveryAlarmEvent
  {
    public ClearOld(BAbsTime before)
    {
      super(EVENT_CLEAROLD);
      this.before = before;
    }
    
    public ClearOld(ByteBuffer buf)
      throws Exception
    {
      // Reads the cutoff in the form encode48 writes in encode below, so the two must stay
      // matched.
      this((BAbsTime)BAbsTime.DEFAULT.decode48(buf));
    }
    
    public void execute(BFileAlarmDatabase db)
      throws IOException
    {
      getAlarmStore(db).clearOldRecords(before, null);
    }
    
    public byte[] encode()
      throws IOException
    {
      ByteBuffer buf = new ByteBuffer();
      buf.write(super.encode());
      before.encode48(buf);
      return buf.toByteArray();
    }
    
    public String toString()
    {
      StringBuilder out = new StringBuilder();
      out.append("[ClearOld ");
      out.append(before);
      out.append("]");
      return out.toString();
    }
    
    BAbsTime before;
  }
  
  /**
   * Payload is the cleared record's id, written with encode and read back with decode.
   */
  public static class ClearRecord extends DataRecoveryAlarmEvent
  {
    public ClearRecord(BUuid uuid)
    {
      super(EVENT_CLEARRECORD);
      this.uuid = uuid;
    }
    
    public ClearRecord(ByteBuffer buf)
      throws IOException
    {
      this((BUuid)BUuid.DEFAULT.decode(buf));
    }
    
    public void execute(BFileAlarmDatabase db)
      throws IOException
    {
      getAlarmStore(db).clearRecord(uuid, null);
    }
    
    public byte[] encode()
      throws IOException
    {
      ByteBuffer buf = new ByteBuffer();
      buf.write(super.encode());
      uuid.encode(buf);
      return buf.toByteArray();
    }
    
    public String toString()
    {
      StringBuilder out = new StringBuilder();
      out.append("[ClearRecord ");
      out.append(uuid);
      out.append("]");
      return out.toString();
    }
    
    BUuid uuid;
  }
  
  /**
   * Payload is the new capacity as an int following the code byte.
   */
  public static class CapacityChange extends DataRecoveryAlarmEvent
  {
    public CapacityChange(int capacity)
    {
      super(EVENT_CAPACITYCHANGE);
      this.capacity = capacity;
    }
    
    public CapacityChange(ByteBuffer buf)
      throws Exception
    {
      this(buf.readInt());
    }
    
    public void execute(BFileAlarmDatabase db)
      throws IOException
    {
      AlarmStore store = getAlarmStore(db);
      // The capacity is set before trimming so that trimToCapacity works against the new value.
      store.setCapacity(capacity);
      store.trimToCapacity();
    }
    
    public byte[] encode()
      throws IOException
    {
      ByteBuffer buf = new ByteBuffer();
      buf.write(super.encode());
      buf.writeInt(capacity);
      return buf.toByteArray();
    }
    
    public String toString()
    {
      StringBuilder out = new StringBuilder();
      out.append("[Capacity ");
      out.append(capacity);
      out.append("]");
      return out.toString();
    }
    
    int capacity;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private int eventCode;
 

  ////////////////////////////////////////////////////////////////
// Constants
  ////////////////////////////////////////////////////////////////
  
  final static byte EVENT_APPEND = 0;
  /**
   * These values are the first byte of every stored event, so changing one would make events
   * already stored decode as the wrong type.
   */
  final static byte EVENT_UPDATE = 1;
  final static byte EVENT_CLEARALL = 2;
  final static byte EVENT_CLEAROLD = 3;
  final static byte EVENT_CLEARRECORD = 4;
  final static byte EVENT_CAPACITYCHANGE = 5;

}
