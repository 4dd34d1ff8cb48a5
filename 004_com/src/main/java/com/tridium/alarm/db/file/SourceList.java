package com.tridium.alarm.db.file;

/**
 * SourceList orders the records of one alarm source by timestamp, then by head page.
 */
class SourceList
  extends TimestampIndex
{
  SourceList(double probability, int maxSize)
  {
    super(probability, maxSize);
  }

  /**
   * Own link fields, so an entry can sit in the timestamp index and its source's list at once;
   * ordering comes from TimestampIndex.
   */
  protected int getLevel(IndexEntry e) { return e.nextSource.length; }
  protected void setLevel(IndexEntry e, int level) { e.nextSource = new IndexEntry[level]; }
  protected IndexEntry getNext(IndexEntry e, int level) { return e.nextSource[level]; }
  protected void setNext(IndexEntry e, int level, IndexEntry entry) { e.nextSource[level] = entry; }
  protected IndexEntry getPrev(IndexEntry e) { return e.prevSource; }
  protected void setPrev(IndexEntry e, IndexEntry entry) { e.prevSource = entry; }
}
