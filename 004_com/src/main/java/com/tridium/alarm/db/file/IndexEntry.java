/*
 * Holds the in-memory index data for one stored alarm record: its timestamp as the key, the page
 * that holds the record, a byte of state flags, and links that place the same entry in several
 * lists at once. Those lists cover timestamps, sources, open alarms and pending acks. Only
 * timestamp and pageIndex are final; the links and flags are public and mutable, so the code that
 * owns the entries must keep them consistent.
 */
package com.tridium.alarm.db.file;

import java.io.PrintStream;
import java.util.Objects;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.sys.BAbsTime;

/**
 * IndexEntry holds timestamp and location information
 * for a record in the AlarmStore.
 *
 */
public class IndexEntry
{
////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public IndexEntry()
  {
    this.timestamp = null;
    // Gives an entry with no timestamp and page -1; its links stay null until set.
    this.pageIndex = -1;
  }
  
  public IndexEntry(BAlarmRecord rec, int pageIndex)
  {
    this.timestamp = rec.getTimestamp();
    this.pageIndex = pageIndex;
  }
  
  public IndexEntry(BAbsTime timestamp, int pageIndex)
  {
    this.timestamp = timestamp;
    this.pageIndex = pageIndex;
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public boolean equals(Object o)
  {
    IndexEntry entry = (IndexEntry)o;
    if(timestamp == null && entry.timestamp == null)
      return true;
    else if(timestamp != null && entry.timestamp != null)
      return timestamp.equals(entry.timestamp) && pageIndex == entry.pageIndex;
    else
      return false;
  }
  
  public int hashCode()
  {
    return Objects.hash(timestamp, pageIndex);
  }
  
  public final boolean isOpen()
  {
    return (flags & FLAG_OPEN) != 0;
  }
  
  public final void setOpen(boolean o)
  {
    // Each setter sets or clears one bit and leaves the others alone. For example, starting from
    // 0, setOpen(true) then setAckPending(true) gives 9, and a later setOpen(false) gives 8.
    if (o)
      flags = (byte)(flags | FLAG_OPEN);
    else
      flags = (byte)(flags & (~FLAG_OPEN));
  }
  
  public final boolean isAcked()
  {
    return (flags & FLAG_ACKED) != 0;
  }
  
  public final void setAcked(boolean a)
  {
    if (a)
      flags = (byte)(flags | FLAG_ACKED);
    else
      flags = (byte)(flags & (~FLAG_ACKED));
  }
  
  public final boolean isNormal()
  {
    return (flags & FLAG_NORMAL) != 0;
  }
  
  public final void setNormal(boolean a)
  {
    if (a)
      flags = (byte)(flags | FLAG_NORMAL);
    else
      flags = (byte)(flags & (~FLAG_NORMAL));
  }

  public final boolean isAckPending()
  {
    return (flags & FLAG_ACK_PENDING) != 0;
  }

  public final void setAckPending(boolean a)
  {
    if (a)
      flags = (byte)(flags | FLAG_ACK_PENDING);
    else
      flags = (byte)(flags & (~FLAG_ACK_PENDING));
  }

  //dump entry contents
  public void dump(PrintStream out)
  {
    out.println("IndexEntry: " + timestamp +
                " Page: " + pageIndex +
                " Flags: " + flags);
    // Expects prevTimestamp, nextTimestamp and every element of nextTimestamp to be set.
    out.println("  Previous Timestamp: " + prevTimestamp.timestamp);
    out.println("  Next Timestamps: ");
    for(int i=0; i<nextTimestamp.length; ++i)
      out.println("      " + nextTimestamp[i].timestamp);
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

 // flags
  public static final int FLAG_OPEN = 1;
  /**
   * Each flag is a separate bit, so all four states combine freely in the one flags byte.
   */
  public static final int FLAG_ACKED = 2;
  public static final int FLAG_NORMAL = 4;
  public static final int FLAG_ACK_PENDING = 8;

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  //index key
  public final BAbsTime timestamp;

  //data location
  public final int pageIndex;
  /**
   * Forward links by timestamp are held in an array, paired with the single backward link below;
   * the source links use the same shape.
   */
  public IndexEntry[] nextTimestamp;
  public IndexEntry prevTimestamp;
  public IndexEntry[] nextSource;
  public IndexEntry prevSource;

  //other flags
  public byte flags = 0;

  //used in an open alarms list
  public IndexEntry prevOpen;
  public IndexEntry nextOpen;

  //used in an ack pending list
  public IndexEntry prevAckPending;
  public IndexEntry nextAckPending;
}
