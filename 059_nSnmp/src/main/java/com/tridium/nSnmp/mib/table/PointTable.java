package com.tridium.nSnmp.mib.table;

import java.util.ArrayList;
import java.util.List;

/**
 * The exported points of a container, in OID order once started.
 */
public class PointTable
{
  public synchronized void registerIoObject(PointEntry entry)
  {
    // Duplicates by equals() are ignored.
    if (!entries.contains(entry)) entries.add(entry);
    // Before start() entries stay in registration order. Afterwards each registration re-sorts the
    // whole list.
    if (started) sort();
  }

  public synchronized void unregisterIoObject(PointEntry entry) { entries.remove(entry); }

  public synchronized void start()
  {
    started = true;
    sort();
  }

  /**
   * This returns a copy, so callers can iterate it without holding the lock.
   */
  public synchronized PointEntry[] getEntries() { return entries.toArray(new PointEntry[0]); }

  /**
   * Entries are ordered by instance OID arc by arc, with a prefix before its extensions.
   */
  private void sort() { entries.sort((a, b) -> a.getInstanceOid().compareTo(b.getInstanceOid())); }

  private final List<PointEntry> entries = new ArrayList<>();
  private boolean started;
}
