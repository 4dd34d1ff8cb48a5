package com.tridium.alarm.db.file;

/**
 * AckPendingIndex links the records of the store whose acknowledgement is pending, in timestamp
 * order.
 */
public class AckPendingIndex
{
  public synchronized void add(IndexEntry entry)
  {
    // Walk back from the tail: entries arriving in time order link in at once, and an equal
    // timestamp goes after the entries already there.
    IndexEntry prev = last;
    while (prev != null && prev.timestamp.getMillis() > entry.timestamp.getMillis()) prev = prev.prevAckPending;
    IndexEntry next = prev == null ? first : prev.nextAckPending;
    entry.prevAckPending = prev;
    entry.nextAckPending = next;
    if (prev == null) first = entry; else prev.nextAckPending = entry;
    if (next == null) last = entry; else next.prevAckPending = entry;
    entry.setAckPending(true);
    size++;
  }

  public synchronized void remove(IndexEntry entry)
  {
    // An entry not linked into this list is left alone, so removing it twice leaves the size
    // unchanged.
    if (entry.prevAckPending == null ? first != entry : entry.prevAckPending.nextAckPending != entry) return;
    if (entry.prevAckPending == null) first = entry.nextAckPending; else entry.prevAckPending.nextAckPending = entry.nextAckPending;
    if (entry.nextAckPending == null) last = entry.prevAckPending; else entry.nextAckPending.prevAckPending = entry.prevAckPending;
    size--;
  }

  public synchronized IndexEntry getFirstEntry() { return first; }

  public synchronized int getSize() { return size; }

  private IndexEntry first;
  private IndexEntry last;
  private int size;
}
