package com.tridium.alarm.db.file;

import java.util.BitSet;

/**
 * FreePageMap tracks which pages of the alarm file hold records. Marking a page past the end of
 * the map extends the map, the pages between counted free.
 */
public class FreePageMap
{
  public synchronized void setFree(int page, boolean free)
  {
    // Bits between the old count and this page stay clear, so those pages count as free.
    if (page >= count) count = page + 1;
    used.set(page, !free);
  }

  /**
   * The lowest free page, or -1 when all are in use.
   */
  public synchronized int getFreePage()
  {
    int page = used.nextClearBit(0);
    // nextClearBit gives count or more when every page is used.
    return page < count ? page : -1;
  }

  /**
   * Add free pages after the last one, as when the file grows.
   */
  public synchronized void addFreePages(int pages)
  {
    used.clear(count, count + pages);
    count += pages;
  }

  public synchronized int getPageCount() { return count; }

  public synchronized int getFreeCount() { return count - used.cardinality(); }

  /**
   * BitSet.size is the allocated bits, a multiple of 64: 100 pages take 128 bits, 16 bytes.
   */
  public synchronized int getSizeInBytes() { return used.size() / 8; }

  private final BitSet used = new BitSet();
  private int count;
}
