package com.tridium.alarm.db.file;

/**
 * OpenIndex links the open records of the store in timestamp order.
 */
public class OpenIndex
{
  /**
   * Insert the entry in timestamp order and mark it open.
   */
  public synchronized void add(IndexEntry entry)
  {
    // Search from the tail, since records mostly arrive in time order; a tie goes after the
    // entries already linked.
    IndexEntry prev = last;
    while (prev != null && prev.timestamp.getMillis() > entry.timestamp.getMillis()) prev = prev.prevOpen;
    IndexEntry next = prev == null ? first : prev.nextOpen;
    entry.prevOpen = prev;
    entry.nextOpen = next;
    if (prev == null) first = entry; else prev.nextOpen = entry;
    if (next == null) last = entry; else next.prevOpen = entry;
    // The open flag is set only here; remove leaves the flag as it is.
    entry.setOpen(true);
    size++;
  }

  public synchronized void remove(IndexEntry entry)
  {
    // Ignores an entry not linked here, so a second remove cannot corrupt the list or the size.
    if (entry.prevOpen == null ? first != entry : entry.prevOpen.nextOpen != entry) return;
    if (entry.prevOpen == null) first = entry.nextOpen; else entry.prevOpen.nextOpen = entry.nextOpen;
    if (entry.nextOpen == null) last = entry.prevOpen; else entry.nextOpen.prevOpen = entry.prevOpen;
    size--;
  }

  public synchronized IndexEntry getFirstEntry() { return first; }

  public synchronized int getSize() { return size; }

  private IndexEntry first;
  private IndexEntry last;
  private int size;
}
