package com.tridium.history.db;

import com.tridium.history.BHistory;
import com.tridium.history.BHistoryFolder;
import com.tridium.history.BHistoryTimeQuery;
import com.tridium.history.file.BFileHistoryTable;
import com.tridium.history.file.BVariableLengthHistoryTable;
import com.tridium.history.file.fixed.BFixedLengthHistoryTable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.collection.BITable;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistoryService;
import javax.baja.history.BHistorySummary;
import javax.baja.history.BIHistory;
import javax.baja.history.HistoryException;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.history.db.HistoryDatabaseConnection;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavRoot;
import javax.baja.nav.NavEvent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLocalHistoryDatabase keeps the station's histories in files under the
 * station home: "history/&lt;device&gt;/&lt;history&gt;/", one fixed-length
 * history table each, or a variable-length one for records that differ
 * in size.  Tables are opened on first use and kept open
 * until the database is closed.
 */
@NiagaraType
public class BLocalHistoryDatabase
  extends BHistoryDatabase
  implements javax.baja.bql.BIRelational<BHistoryConfig>
{
  /** The database of the service that runs it, or of the station home when the service is null. */
  public BLocalHistoryDatabase(BHistoryService service)
  {
    super("history");
    // All histories live under "history" in the station home, one folder per device and one per
    // history inside it.
    this.dir = new File(Sys.getStationHome(), "history");
    setAbsoluteOrd(BOrd.make("local:|history:"));
  }

  /** The histories in the database, device by device. */
  @Override
  public BIHistory[] getHistories()
  {
    List<BIHistory> list = new ArrayList<>();
    Cursor<BHistoryConfig> c = cursor();
    while (c.next()) list.add(new BHistory(this, c.get()));
    return list.toArray(new BIHistory[0]);
  }

  /**
   * Tells the nav listeners that the history came (ADDED) or went (REMOVED) in its device's folder, after the
   * folder itself in the database when it was the device's first or last history.
   */
  private void fireNavEvents(BHistoryId id, int navId)
  {
    BHistoryFolder device = new BHistoryFolder(this, new String[] { id.getDeviceName() }, this);
    // The folder's child count is read from disk, so this must run after the table is made or
    // dropped. After an add, one child means this is the device's first history, so the device
    // folder is announced first. After a remove, zero means the folder is now empty.
    if (device.getNavChildren().length == (navId == NavEvent.ADDED ? 1 : 0)) fireNavEvent(navId, this, id.getDeviceName());
    fireNavEvent(navId, device, id.getHistoryName());
  }

  private static void fireNavEvent(int navId, BINavNode parent, String child)
  {
    // For ADDED the child goes in the third argument and the fourth is null; for REMOVED it is the
    // other way round.
    BNavRoot.INSTANCE.fireNavEvent(new NavEvent(navId, parent, navId == NavEvent.ADDED ? child : null, navId == NavEvent.REMOVED ? child : null));
  }

  public File getDirectory() { return dir; }

  /** Makes the database folder. */
  public void open()
    throws IOException
  {
    // An existing folder is kept; only when it is missing and cannot be made does this throw.
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot make " + dir);
    open = true;
    fireHistoryEvent(new javax.baja.history.BHistoryEvent(javax.baja.history.BHistoryEvent.OPENED, null));
  }

  @Override
  public boolean isOpen() { return open; }

  /** Saves and closes every open table. */
  public synchronized void close()
  {
    // A table that fails to close is logged and skipped, so one bad table does not stop the rest
    // from closing.
    for (BFileHistoryTable t : tables.values())
    {
      try
      {
        t.close();
      }
      catch (IOException e)
      {
        LOG.log(Level.WARNING, "Cannot close history " + t.getConfig().getId(), e);
      }
    }
    // The map is cleared even after a failure, so no closed table stays cached.
    tables.clear();
    open = false;
    fireHistoryEvent(new javax.baja.history.BHistoryEvent(javax.baja.history.BHistoryEvent.CLOSED, null));
  }

  /** BQL's "sys.histories": the configs of the histories in the database; null for other relations. */
  @SuppressWarnings("unchecked")
  public BITable<BHistoryConfig> getRelation(String id, Context cx)
  {
    // Any relation other than "sys.histories" gives null.
    if (!"sys.histories".equals(id)) return null;
    java.util.List<BHistoryConfig> list = new java.util.ArrayList<>();
    Cursor<BHistoryConfig> c = cursor();
    while (c.next()) list.add(c.get());
    return (BITable<BHistoryConfig>)(BITable<?>)new com.tridium.collection.BListTable(list, cx);
  }

  /** The configs of the histories in the database, device by device. */
  public Cursor<BHistoryConfig> cursor()
  {
    java.util.List<BHistoryConfig> configs = new java.util.ArrayList<>();
    // Only subfolders count as devices. Inside a device, a folder is a history only when it holds
    // config.bog.
    File[] devices = dir.listFiles(File::isDirectory);
    if (devices != null)
    {
      // listFiles gives no set order, so sorting by name keeps the listing stable.
      java.util.Arrays.sort(devices);
      for (File d : devices)
      {
        File[] names = d.listFiles(f -> new File(f, "config.bog").isFile());
        // listFiles returns null on an I/O error, and that device is then skipped.
        if (names == null) continue;
        java.util.Arrays.sort(names);
        for (File n : names)
        {
          try
          {
            // Reading a config opens the table and keeps it open until the database closes.
            BFileHistoryTable t = findTable(BHistoryId.make(d.getName(), n.getName()));
            if (t != null) configs.add(t.getConfig());
          }
          catch (IOException e)
          {
            // An unreadable history is logged and left out, so the rest of the listing still goes
            // on.
            LOG.log(Level.WARNING, "Cannot open history " + n, e);
          }
        }
      }
    }
    java.util.Iterator<BHistoryConfig> it = configs.iterator();
    return new Cursor<BHistoryConfig>()
    {
      // The cursor walks a list fixed when cursor() was called. After the last record, get returns
      // null.
      public boolean next() { cur = it.hasNext() ? it.next() : null; return cur != null; }
      public BHistoryConfig get() { return cur; }
      private BHistoryConfig cur;
    };
  }

  @Override
  public HistoryDatabaseConnection getDbConnection(Context cx)
  {
    return new Connection(cx);
  }

  @Override
  public Cursor<BHistoryRecord> timeQueryCursor(BIHistory history, BAbsTime start, BAbsTime end,
                                                boolean descending, Context cx)
  {
    try
    {
      return table(history).timeQuery(this, start, end, descending, cx);
    }
    catch (IOException e)
    {
      throw new HistoryException("Cannot query " + history.getId() + ": " + e);
    }
  }

////////////////////////////////////////////////////////////////
// Tables
////////////////////////////////////////////////////////////////

  private File dirOf(BHistoryId id)
  {
    return new File(new File(dir, id.getDeviceName()), id.getHistoryName());
  }

  /** The open table of the history, or null when there is none. */
  private synchronized BFileHistoryTable findTable(BHistoryId id)
    throws IOException
  {
    // The whole lookup runs under the lock, so two threads cannot open the same table twice.
    BFileHistoryTable t = tables.get(id);
    // A missing config.bog means there is no history, which gives null rather than an exception.
    if (t == null && new File(dirOf(id), "config.bog").isFile())
    {
      t = newTable(readConfig(dirOf(id)));
      t.open(dirOf(id));
      tables.put(id, t);
    }
    return t;
  }

  /** A table of the layout that the history's records take: fixed or variable length. */
  private static BFileHistoryTable newTable(BHistoryConfig config)
  {
    // The layout is chosen from a sample record when the table is made or opened.
    return config.makeRecord().isFixedSize() ? new BFixedLengthHistoryTable(config) : new BVariableLengthHistoryTable(config);
  }

  private static BHistoryConfig readConfig(File dir)
    throws IOException
  {
    try (javax.baja.io.ValueDocDecoder dec = new javax.baja.io.ValueDocDecoder(new File(dir, "config.bog")))
    {
      return (BHistoryConfig)dec.decodeDocument();
    }
    catch (IOException e)
    {
      // An IOException passes through unchanged. Any other decode failure, including a document
      // that is not a history config, is wrapped as an IOException.
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException("Cannot read the config of " + dir, e);
    }
  }

  private BFileHistoryTable table(BIHistory history)
    throws IOException
  {
    // HistoryException is unchecked, so a null or unknown history surfaces to callers without a
    // throws clause.
    if (history == null) throw new HistoryException("No history");
    BFileHistoryTable t = findTable(history.getId());
    if (t == null) throw new HistoryException("No history " + history.getId());
    return t;
  }

  /** Closes the history's table and removes its files. */
  private synchronized void dropTable(BHistoryId id)
  {
    // The table is taken out of the map first. Once config.bog is deleted, findTable returns null
    // for this id.
    BFileHistoryTable t = tables.remove(id);
    if (t != null)
    {
      try { t.close(); } catch (IOException e) { LOG.log(Level.WARNING, "Cannot close history " + id, e); }
    }
    File d = dirOf(id);
    File[] files = d.listFiles();
    // Only files directly in the folder are deleted. Failures are logged, not thrown, and a
    // leftover file or subfolder keeps the folder itself from being deleted.
    if (files != null) for (File k : files) if (!k.delete()) LOG.warning("Cannot delete " + k);
    if (d.exists() && !d.delete()) LOG.warning("Cannot delete " + d);
  }

  private synchronized void createTable(BHistoryConfig config)
    throws IOException
  {
    BHistoryId id = config.getId();
    // findTable also opens a history that exists on disk but is not open yet, so that history
    // counts as existing too.
    if (findTable(id) != null) throw new HistoryException("History exists: " + id);
    // The table keeps its own copy of the config, so later changes to the caller's object do not
    // reach it.
    BFileHistoryTable t = newTable((BHistoryConfig)config.newCopy(true));
    t.create(dirOf(id));
    tables.put(id, t);
    fireHistoryEvent(new javax.baja.history.BHistoryEvent(javax.baja.history.BHistoryEvent.CREATED, id));
  }

////////////////////////////////////////////////////////////////
// Connection
////////////////////////////////////////////////////////////////

  /** Saves the tables it wrote to when it is closed. */
  private class Connection
    implements HistoryDatabaseConnection
  {
    Connection(Context cx)
    {
      this.cx = cx;
    }

    @Override
    public BIHistory getHistory(BHistoryId id)
    {
      try
      {
        BFileHistoryTable t = findTable(id);
        return t == null ? null : new BHistory(BLocalHistoryDatabase.this, t.getConfig());
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot open " + id + ": " + e);
      }
    }

    @Override
    public BHistorySummary getSummary(BIHistory history)
    {
      try
      {
        BFileHistoryTable t = table(history);
        return new BHistorySummary(t.getFirstTimestamp(), t.getLastTimestamp(), t.getRecordCount());
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot read " + history.getId() + ": " + e);
      }
    }

    @Override
    public BHistoryRecord getLastRecord(BIHistory history)
    {
      try
      {
        return table(history).getLastRecord();
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot read " + history.getId() + ": " + e);
      }
    }

    @Override
    public BITable<BHistoryRecord> timeQuery(BIHistory history, BAbsTime start, BAbsTime end)
    {
      return new BHistoryTimeQuery((BHistory)history, start, end, false, cx);
    }

    @Override
    public Cursor<BHistoryRecord> scan(BIHistory history)
    {
      try
      {
        return table(history).timeQuery(null, null, false);
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot read " + history.getId() + ": " + e);
      }
    }

    @Override
    public void createHistory(BHistoryConfig config)
    {
      try
      {
        createTable(config);
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot create " + config.getId() + ": " + e);
      }
      // The nav events fire only after the table exists, so the folder count already includes the
      // new history.
      fireNavEvents(config.getId(), NavEvent.ADDED);
    }

    @Override
    public void reconfigureHistory(BHistoryConfig config)
    {
      try
      {
        BFileHistoryTable t = findTable(config.getId());
        if (t == null) throw new HistoryException("No history " + config.getId());
        // The table gets the history's folder so it can rewrite its files there.
        t.reconfigure(config, dirOf(config.getId()));
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot reconfigure " + config.getId() + ": " + e);
      }
    }

    @Override
    public void append(BIHistory history, BHistoryRecord record)
    {
      try
      {
        BFileHistoryTable t = table(history);
        t.append(record);
        // Appends are flushed only when the connection closes. The set means each table is flushed
        // once, however many records went into it.
        written.add(t);
        fireHistoryEvent(new javax.baja.history.BHistoryEvent(javax.baja.history.BHistoryEvent.APPENDED, history.getId()));
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot append to " + history.getId() + ": " + e);
      }
    }

    @Override
    public Cursor<BHistoryRecord> scan(BIHistory history, boolean descending)
    {
      try
      {
        return table(history).timeQuery(null, null, descending);
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot read " + history.getId() + ": " + e);
      }
    }

    @Override
    public BAbsTime getLastTimestamp(BIHistory history)
    {
      try
      {
        BFileHistoryTable t = table(history);
        // An empty table reports BAbsTime.NULL instead of asking the table for a last timestamp.
        return t.getRecordCount() == 0 ? BAbsTime.NULL : t.getLastTimestamp();
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot read " + history.getId() + ": " + e);
      }
    }

    @Override
    public void clearAllRecords(BOrd[] histories)
    {
      for (BOrd ord : histories) rebuild(historyOf(ord), null);
    }

    @Override
    public void clearOldRecords(BOrd[] histories, BAbsTime before)
    {
      for (BOrd ord : histories) rebuild(historyOf(ord), before);
    }

    @Override
    public void deleteHistories(BOrd[] histories)
    {
      for (BOrd ord : histories)
      {
        BHistoryId id = historyOf(ord).getId();
        dropTable(id);
        // The drop comes first, so the folder count used for the nav events no longer includes
        // this history.
        fireNavEvents(id, NavEvent.REMOVED);
      }
    }

    private BIHistory historyOf(BOrd ord)
    {
      BObject o = ord.get(null, cx);
      if (!(o instanceof BIHistory)) throw new HistoryException("Not a history: " + ord);
      return (BIHistory)o;
    }

    /** Makes the history anew, keeping the records from the time on (none when it is null). */
    private void rebuild(BIHistory history, BAbsTime keepFrom)
    {
      try
      {
        BFileHistoryTable t = table(history);
        List<BHistoryRecord> kept = new ArrayList<>();
        if (keepFrom != null)
        {
          // The range includes its start, so a record exactly at keepFrom is kept. Copies are
          // taken because the table is dropped next.
          try (Cursor<BHistoryRecord> c = t.timeQuery(keepFrom, null, false))
          {
            while (c.next()) kept.add((BHistoryRecord)c.get().newCopy(true));
          }
        }
        BHistoryConfig config = t.getConfig();
        // The records and the config must be read before the drop, since the drop deletes the
        // history's files.
        dropTable(config.getId());
        createTable(config);
        // The table is looked up again, because the old table object was closed by the drop.
        BFileHistoryTable n = table(history);
        for (BHistoryRecord r : kept) n.append(r);
        written.add(n);
      }
      catch (IOException e)
      {
        throw new HistoryException("Cannot clear " + history.getId() + ": " + e);
      }
    }

    @Override
    public void close()
    {
      for (BFileHistoryTable t : written)
      {
        try
        {
          // A table that fails to flush is logged, and the others are still flushed.
          t.flush();
        }
        catch (IOException e)
        {
          LOG.log(Level.WARNING, "Cannot save history " + t.getConfig().getId(), e);
        }
      }
      written.clear();
    }

    private final Context cx;
    private final Set<BFileHistoryTable> written = new HashSet<>();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalHistoryDatabase.class);

  /** True when one of the config's system tags matches one of the patterns. */
  public static boolean acceptSystemTags(BHistoryConfig config, javax.baja.util.PatternFilter[] patterns)
  {
    // With no tags or no patterns, the answer is false.
    for (String tag : config.getSystemTags().getNames())
      for (javax.baja.util.PatternFilter p : patterns)
        if (p.accept(tag)) return true;
    return false;
  }

  private static final Logger LOG = Logger.getLogger("history");

  private final File dir;
  /**
   * Volatile, so isOpen on another thread sees the latest open or close.
   */
  private volatile boolean open;
  /**
   * This plain map is only used inside synchronized methods, which guard it.
   */
  private final Map<BHistoryId, BFileHistoryTable> tables = new HashMap<>();
}
