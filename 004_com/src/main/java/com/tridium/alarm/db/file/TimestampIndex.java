package com.tridium.alarm.db.file;

import javax.baja.sys.BAbsTime;

/**
 * TimestampIndex orders every record of the store by timestamp, then by head page.
 */
public class TimestampIndex
  extends SkipList
{
  public TimestampIndex(double probability, int maxSize)
  {
    super(probability, maxSize);
  }

  protected int compare(IndexEntry e1, IndexEntry e2)
  {
    // Ties on the millisecond fall to the head page, so equal times still get a fixed order.
    int c = Long.compare(e1.timestamp.getMillis(), e2.timestamp.getMillis());
    return c != 0 ? c : Integer.compare(e1.pageIndex, e2.pageIndex);
  }

  protected int compareToKey(IndexEntry e1, Object key)
  {
    // A key is compared by time alone and matches every entry of that millisecond.
    return Long.compare(e1.timestamp.getMillis(), ((BAbsTime)key).getMillis());
  }

  protected int getLevel(IndexEntry e) { return e.nextTimestamp.length; }
  /**
   * Setting the level replaces the link array, losing any links it held.
   */
  protected void setLevel(IndexEntry e, int level) { e.nextTimestamp = new IndexEntry[level]; }
  protected IndexEntry getNext(IndexEntry e, int level) { return e.nextTimestamp[level]; }
  protected void setNext(IndexEntry e, int level, IndexEntry entry) { e.nextTimestamp[level] = entry; }
  protected IndexEntry getPrev(IndexEntry e) { return e.prevTimestamp; }
  protected void setPrev(IndexEntry e, IndexEntry entry) { e.prevTimestamp = entry; }

  public String entryToString(IndexEntry e)
  {
    return e.timestamp + " @" + e.pageIndex;
  }
}
