package com.tridium.alarm.db.file;

import java.util.HashMap;
import java.util.Map;

import javax.baja.naming.BOrdList;

/**
 * AlarmSourceIndex keeps one time ordered list of records per alarm source.
 */
public class AlarmSourceIndex
{
  /**
   * Both values are handed to every per-source list this index creates.
   */
  public AlarmSourceIndex(double probability, int maxSizePerSource)
  {
    this.probability = probability;
    this.maxSize = maxSizePerSource;
  }

  public synchronized void add(BOrdList source, IndexEntry entry)
  {
    // A source's list is created with its first record.
    table.computeIfAbsent(source, s -> new SourceList(probability, maxSize)).add(entry);
  }

  /**
   * Remove the entry from the source's list; a source left with no records is dropped.
   */
  public synchronized void remove(BOrdList source, IndexEntry entry)
  {
    SkipList list = table.get(source);
    if (list == null) return;
    list.remove(entry);
    // Dropping the empty list keeps getSize a count of sources that have records, and makes
    // lookups return null.
    if (list.getSize() == 0) table.remove(source);
  }

  /** The lists by source. */
  public Map<BOrdList, SkipList> getTable() { return table; }

  /** The first record of the source, or null. */
  public synchronized IndexEntry getListForSource(BOrdList source)
  {
    SkipList list = table.get(source);
    return list == null ? null : list.getFirstEntry();
  }

  /** The last record of the source, or null. */
  public synchronized IndexEntry getLastForSource(BOrdList source)
  {
    SkipList list = table.get(source);
    return list == null ? null : list.getLastEntry();
  }

  /** The number of sources. */
  public synchronized int getSize() { return table.size(); }

  private final double probability;
  private final int maxSize;
  /**
   * Keyed by the source ord list, so records whose sources compare equal share one list.
   */
  private final Map<BOrdList, SkipList> table = new HashMap<>();
}
