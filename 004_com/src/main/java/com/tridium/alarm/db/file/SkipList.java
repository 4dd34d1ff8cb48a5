/*
 * An ordered index over alarm entries built as a probabilistic skip list, where subclasses supply
 * ordering, key comparison and per-entry link storage through the abstract hooks. A fixed header
 * sentinel carries maxLevel forward links, and each entry gets a random level. Level 0 is also
 * linked backwards through prev pointers and ends at tail, so the list can be walked in both
 * directions. add and remove first fill a shared path array with the predecessor on each level,
 * then splice links at those predecessors; both are synchronized because they share level, size,
 * tail and the path arrays.
 */
package com.tridium.alarm.db.file;

import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Random;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.util.BUuid;

/**
 *  SkipList implements an index for alarm records based one the level
 *  of indexing described by Pugh in:
 *
 *     Skip lists: a probabilistic alternative to balanced trees
 *     CACM 33, 6(June) (1990) 668-676
 */
public abstract class SkipList
{
  /**
   * maxLevel is the log of maxSize in base 1/probability, plus one; for example probability 0.5
   * and maxSize 1000 give (int)9.97 + 1 = 10.
   */
  public SkipList(double probability, int maxSize)
  {
    this.maxLevel = (int)(Math.log(maxSize) / Math.log(1.0 / probability)) + 1;
    this.probability = probability;

    this.header = new IndexEntry();
    // The header must hold links for every possible level, because it is the predecessor on any
    // level that has no entry yet.
    setLevel(this.header, maxLevel);
    this.tail = this.header;
    // level counts the levels currently in use and never drops below 1, even when the list is
    // empty.
    this.level = 1;
    this.size = 0;

    // Reused scratch arrays, one slot per level, so that add, remove and find allocate no path per
    // call.
    addAt = new IndexEntry[maxLevel];
    removeAt = new IndexEntry[maxLevel];
    findAt = new IndexEntry[maxLevel];
  }

  /**
   *  Count of entries in the list.
   */
  public synchronized int getSize()
  {
    return size;
  }

  /**
   *  Header sentinel of the list.  *Do not* modify entry.
   */
  public IndexEntry getHeader()
  {
    return header;
  }

  /**
   *  Last entry in the list, or the header if empty.  *Do not* modify entry.
   */
  public IndexEntry getTail()
  {
    return tail;
  }

  /**
   *  First entry in the list.  *Do not* modify entry.
   */
  public IndexEntry getFirstEntry()
  {
    return getNext(header, 0);
  }

  /**
   *  Last entry in the list.  *Do not* modify entry.
   */
  public IndexEntry getLastEntry()
  {
    return getTail();
  }

  /**
   *  Add a new entry to the list.
   */
  public synchronized void add(IndexEntry newEntry)
  {
    int newLevel = generateNewLevel();
    setLevel(newEntry, newLevel);
    // level is raised before pathTo so that the path also covers the new top levels; on those
    // levels header is the predecessor because their links are still null.
    if (newLevel > level) level = newLevel;
    // The IndexEntry overload is chosen, so the path stops before the first entry not strictly
    // before newEntry, and a new entry lands ahead of any entries that compare equal to it.
    pathTo(newEntry, addAt);

    for(int i=0; i<newLevel; ++i)
    {
      // Only level 0 keeps backward links and the tail, so prev and tail are updated once, at i ==
      // 0.
      if (i == 0)
      {
        setPrev(newEntry, addAt[0]);

        IndexEntry next = getNext(addAt[0], 0);
        if (next != null)
          setPrev(next, newEntry);
        else
          tail = newEntry;
      }

      // The new entry takes over its predecessor's forward link before the predecessor is pointed
      // at it; in the other order the rest of the level would be lost.
      setNext(newEntry, i, getNext(addAt[i], i));
      setNext(addAt[i], i, newEntry);
    }

    size++;
  }

  public synchronized void remove(IndexEntry entry)
  {
    if (size == 0) return;

    // The path stops before the first entry not before the target, so the candidate is the level-0
    // successor of removeAt[0].
    pathTo(entry, removeAt);

    IndexEntry found = getNext(removeAt[0], 0);
    // Checked with equals on the entry itself; a mismatch, for example when the given entry sits
    // after another entry that compares equal, throws instead of unlinking the wrong node.
    if (!found.equals(entry))
      throw new IllegalArgumentException("Entry not found: " + entryToString(found));

    for (int i=0; i<level; ++i)
    {
      // Levels above the entry's own height do not point to it, so the loop stops at the first
      // level whose predecessor link skips it.
      if (getNext(removeAt[i], i) != found) break;

      if (i == 0)
      {
        IndexEntry foundNext = getNext(found, 0);
        if (foundNext != null)
          setPrev(foundNext, removeAt[0]);
        else
          tail = getPrev(found);
      }

      setNext(removeAt[i], i, getNext(found, i));
    }

    // Drops empty top levels so that later searches do not start on levels with no entries.
    while (level > 1 && getNext(header, level - 1) == null)
      level--;

    // Clears path slots above the current level so that the arrays keep no references to removed
    // entries.
    for(int i=level; i<maxLevel; ++i)
    {
      addAt[i] = null;
      removeAt[i] = null;
      findAt[i] = null;
    }

    size--;
  }

  /**
   * Returns the last entry that compares before the key, or the header when there is none; the
   * matching entry, if any, is the level-0 successor of the result.
   */
  public IndexEntry find(Object key)
  {
    pathTo(key, findAt);

    return findAt[0];
  }

  /**
   * Walks from the top level down, moving right while the next entry compares below the key, and
   * records the last node passed on each level in path.
   */
  protected void pathTo(Object key, IndexEntry[] path)
  {
    IndexEntry temp = header;
    IndexEntry entry = null;

    for (int i=level-1; i>=0; --i)
    {
      for (entry = getNext(temp, i); entry != null && compareToKey(entry, key)<0; entry = getNext(entry, i))
        temp = entry;

      path[i] = temp;
    }
  }

  /**
   * Same walk as the key version but ordered by isBefore against an entry, which add and remove
   * use to find predecessors.
   */
  protected void pathTo(IndexEntry target, IndexEntry[] path)
  {
    IndexEntry temp = header;
    IndexEntry entry = null;

    for (int i=level-1; i>=0; --i)
    {
      for (entry = getNext(temp, i); entry!=null && isBefore(entry, target); entry = getNext(entry, i))
        temp = entry;

      path[i] = temp;
    }
  }

  /**
   * The first entry always gets level 1. After that each successful draw below probability adds a
   * level, capped by maxLevel and by level + 1, so the list grows at most one level per add; for
   * example with level 2, draws of 0.3 and 0.4 at probability 0.5 return 3.
   */
  private int generateNewLevel()
  {
    if (size == 0) return 1;

    int result = 1;

    for (;;)
    {
      if (rand.nextDouble() < probability && result < maxLevel)
      {
        result++;
        if (result == level + 1) return result;
      }
      else
        return result;
    }
  }

  /**
   *  Compare two entries.
   */
  protected abstract int compare(IndexEntry e1, IndexEntry e2);

  /**
   *  Compare an entry to a key.
   */
  protected abstract int compareToKey(IndexEntry e1, Object key);

  protected boolean equals(IndexEntry e1, IndexEntry e2)
  {
    return compare(e1, e2) == 0;
  }

  protected boolean isBefore(IndexEntry e1, IndexEntry e2)
  {
    return compare(e1, e2) < 0;
  }

  protected boolean isAfter(IndexEntry e1, IndexEntry e2)
  {
    return compare(e1, e2) > 0;
  }

  protected abstract int getLevel(IndexEntry e);
  protected abstract void setLevel(IndexEntry e, int level);
  protected abstract IndexEntry getNext(IndexEntry e, int level);
  protected abstract void setNext(IndexEntry e, int level, IndexEntry entry);
  protected abstract IndexEntry getPrev(IndexEntry e);
  protected abstract void setPrev(IndexEntry e, IndexEntry entry);

  public void dump() throws IOException
  {
    dump(null);
  }

  /**
   * With a store, each entry's record is read from its pageIndex into one reused BAlarmRecord and
   * printed below the entry line.
   */
  public void dump(AlarmStore store) throws IOException
  {
    int index = 0;
    IndexEntry temp = getNext(header, 0);

    BAlarmRecord rec = null;
    if (store != null) rec = new BAlarmRecord(BUuid.DEFAULT);

    for (; temp != null; temp = getNext(temp, 0))
    {
      System.out.println(index++ + ": (" + getLevel(temp) + ") " + entryToString(temp));
      if (store != null)
      {
        rec = store.readRecord(temp.pageIndex, rec, null);
        System.out.println("  " + (rec!=null ? rec.toSummaryString() : "null"));
      }
    }
  }

  /**
   * Prints the size, the settings and the entry count on each level, then an estimate of pointer
   * memory at 4 bytes per link.
   */
  public void analyze(String title, PrintStream out)
  {
    out.println(title);
    out.println("  size       : " + getSize());
    out.println("  probability: " + probability);
    out.println("  maxLevel   : " + maxLevel);
    out.println("  level      : " + level);
    int[] nodes = new int[level];

    // count the nodes on each level
    for (int i=0; i<level; ++i)
    {
      IndexEntry temp = getNext(header, i);
      for (; temp != null; temp = getNext(temp, i))
        nodes[i]++;
    }

    for (int i=0; i<level; ++i)
      out.println("    level " + (i + 1) + ": " + nodes[i]);

    int ptrBytes = 0;
    ptrBytes += size * 4; // first level
    for (int i=0; i<level; ++i)
      ptrBytes += nodes[i] * 4;

    DecimalFormat format = new DecimalFormat("###,###,###.##");
    out.println("  ptr ram    : " + format.format((ptrBytes/1024.0)/1024.0) + " MB");
  }

  /**
   * Walks level 0 forward and then backwards through prev links from the last entry, checking
   * order and that both counts equal size; the first mismatch throws IllegalStateException.
   */
  public void verify()
  {
    int count = 0;
    IndexEntry prev = null;
    IndexEntry temp = getNext(header, 0);
    for (; temp != null; temp = getNext(temp, 0))
    {
      count++;
      if (prev != null && isAfter(prev, temp))
          throw new IllegalStateException("Invalid ascending order.  " +
            entryToString(temp) + " is before " +
            entryToString(prev));
      prev = temp;
    }
    if (size != count)
      throw new IllegalStateException("Invalid ascending count. size=" + size + ", count=" + count);

    // When the list is empty, starting at header makes the backward loop run zero times.
    temp = (prev != null) ? prev : header;
    count = 0;
    prev = null;
    for (; temp != header; temp = getPrev(temp))
    {
      count++;
      if (prev != null && isBefore(prev, temp))
          throw new IllegalStateException("Invalid descending order.  " +
            entryToString(temp) + " is after " +
            entryToString(prev));
      prev = temp;
    }
    if (size != count)
      throw new IllegalStateException("Invalid descending count. size=" + size + ", count=" + count);
  }

  public abstract String entryToString(IndexEntry e);

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private int maxLevel;
  private IndexEntry header;
  private IndexEntry tail;
  private double probability;
  private int level;
  private int size;
  private Random rand = new Random();

  private IndexEntry[] addAt;
  private IndexEntry[] removeAt;
  private IndexEntry[] findAt;

/////////////////////////////////////////////////////////////////
// Statics
/////////////////////////////////////////////////////////////////

  public static final int EQUAL_OR_AFTER = 0;
  public static final int EQUAL_OR_BEFORE = 1;
  public static final int EQUAL = 2;

}
