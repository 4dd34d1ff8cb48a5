package com.tridium.history.file;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistoryException;
import javax.baja.history.HistoryQuery;
import javax.baja.history.db.BHistoryDatabase;
import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFileHistoryTable keeps the records of one history in a folder: the
 * history's config in "config.bog" and the records in "data.hdb", whose
 * layout the subclass owns.  Access is serialized on the table.
 */
@NiagaraType
public abstract class BFileHistoryTable
  extends BObject
{
  /**
   * Query ranges include both ends, so the archive part ends one millisecond before the first
   * local record to keep that record from coming twice.
   */
  public static final BRelTime ONE_MILLISECOND = BRelTime.make(1L);

  public BFileHistoryTable()
  {
  }

  public BFileHistoryTable(BHistoryConfig config)
  {
    this.config = config;
  }

  public BHistoryConfig getConfig() { return config; }

  /** The storage version of the records. */
  public int getVersion() { return 1; }

  /** The open data file. */
  public RandomAccessFile getFile() { return file; }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  /** Makes the history's files in the folder and opens them. */
  public synchronized void create(File dir)
    throws IOException
  {
    // The config file marks a history as present, so a folder holding only a data file can still
    // be created over.
    if (new File(dir, CONFIG_FILE).exists()) throw new HistoryException("History exists: " + config.getId());
    // mkdirs returns false when the folder already exists, so an existing folder must be accepted
    // first.
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot make " + dir);
    // The config is saved before the data file is opened, so open() can later read it back from
    // the same folder.
    try (ValueDocEncoder enc = new ValueDocEncoder(new File(dir, CONFIG_FILE)))
    {
      enc.encodeDocument(config);
    }
    file = new RandomAccessFile(new File(dir, DATA_FILE), "rw");
    // Truncates any data file left in the folder, so the subclass always starts from an empty
    // file.
    file.setLength(0);
    // Create is followed by open, so the subclass builds its in-memory state the same way for a
    // new file as for one on disk.
    createDataSection();
    openDataSection();
  }

  /** Takes the config's settings, keeping the id and record type, and saves them in the folder. */
  public synchronized void reconfigure(BHistoryConfig c, File dir)
    throws IOException
  {
    // Works on a copy, so later edits to the caller's config do not reach this table.
    BHistoryConfig n = (BHistoryConfig)c.newCopy(true);
    // The id and record type stay, because the records already in the file were written for them.
    n.set(BHistoryConfig.id, config.getId());
    n.set(BHistoryConfig.recordType, config.getRecordType());
    try (ValueDocEncoder enc = new ValueDocEncoder(new File(dir, CONFIG_FILE)))
    {
      enc.encodeDocument(n);
    }
    // The config is replaced only after it is saved, so a failed write leaves the old settings in
    // force.
    config = n;
  }

  /** Opens the history kept in the folder. */
  public synchronized void open(File dir)
    throws IOException
  {
    try (ValueDocDecoder dec = new ValueDocDecoder(new File(dir, CONFIG_FILE)))
    {
      config = (BHistoryConfig)dec.decodeDocument();
    }
    catch (IOException e)
    {
      // I/O failures pass through as they are; any other decode failure is wrapped at the next
      // catch.
      throw e;
    }
    catch (Exception e)
    {
      throw new IOException("Cannot read the config of " + dir, e);
    }
    // The config is read first, so openDataSection can use getConfig() for the record type.
    file = new RandomAccessFile(new File(dir, DATA_FILE), "rw");
    openDataSection();
  }

  /** Writes what is not yet on disk; false when there was nothing. */
  public synchronized boolean flush()
    throws IOException
  {
    // A closed table has nothing to write.
    return file != null && flushData();
  }

  public synchronized void close()
    throws IOException
  {
    if (file == null) return;
    // The finally step closes and clears the file even when flushing fails; a second close returns
    // at once.
    try
    {
      flushData();
      closeData();
    }
    finally
    {
      file.close();
      file = null;
    }
  }

////////////////////////////////////////////////////////////////
// Records
////////////////////////////////////////////////////////////////

  public synchronized int getRecordCount() throws IOException { return doGetRecordCount(); }

  /** The oldest record's time, or null when there is no record. */
  public synchronized BAbsTime getFirstTimestamp() throws IOException { return doGetFirstTimestamp(); }

  /** The newest record's time, or null when there is no record. */
  public synchronized BAbsTime getLastTimestamp() throws IOException { return doGetLastTimestamp(); }

  /** The newest record, or null when there is no record. */
  public synchronized BHistoryRecord getLastRecord() throws IOException { return doGetLastRecord(); }

  /** Adds a record after the newest; false when the table refuses it. */
  public synchronized boolean append(BHistoryRecord rec) throws IOException { return doAppend(rec); }

  /** The records of this table from start to end, both included; null start or end leaves that side open. */
  public synchronized Cursor<BHistoryRecord> timeQuery(BAbsTime start, BAbsTime end, boolean descending)
    throws IOException
  {
    return doTimeQuery(start, end, descending);
  }

  /**
   * The records from start to end, both included, with the archived
   * records older than this table's oldest one: archive providers are
   * asked for the part of the range before it, unless the connection
   * context leaves archived data out.
   */
  public Cursor<BHistoryRecord> timeQuery(BHistoryDatabase db, BAbsTime start, BAbsTime end, boolean descending, Context cx)
    throws IOException
  {
    // The cast needs the subclass cursor to be a HistoryCursor, as RecordCursor is.
    HistoryCursor local = (HistoryCursor)timeQuery(start, end, descending);
    if (HistoryQuery.excludeArchiveData(cx)) return local;

    BAbsTime first = getFirstTimestamp();
    boolean openStart = start == null || start.isNull();
    boolean openEnd = end == null || end.isNull();
    // With no local record, the whole requested range is passed on with the archive.
    if (first == null)
      return new HybridHistoryCursor(config, local, start, end, descending, true, null);
    if (!openStart && !start.isBefore(first))
    {
      // no archived record is in range, but one may come just before the first local record
      BHistoryRecord firstInRange = firstRecord(start, end);
      // No local record is in range, so the local cursor is returned as it is.
      if (firstInRange == null) return local;
      return new ModifiedContextHistoryCursor(db, local, firstInRange.getTimestamp(), descending);
    }
    // The whole range is older than the first local record; that record is passed along with the
    // range.
    if (!openEnd && end.isBefore(first))
      return new HybridHistoryCursor(config, local, start, end, descending, true, firstRecord(null, null));
    // The range spans both sides. For example, with the first local record at 10:00:00.000, the
    // archive is asked up to 09:59:59.999.
    return new HybridHistoryCursor(config, local, start, first.subtract(ONE_MILLISECOND), descending, false, null);
  }

  /**
   * The oldest record in the range, or null; the cursor is closed whatever happens.
   */
  private BHistoryRecord firstRecord(BAbsTime start, BAbsTime end)
    throws IOException
  {
    Cursor<BHistoryRecord> c = timeQuery(start, end, false);
    try
    {
      return c.next() ? c.get() : null;
    }
    finally
    {
      c.close();
    }
  }

////////////////////////////////////////////////////////////////
// Data section of the subclass
////////////////////////////////////////////////////////////////

  protected abstract void createDataSection() throws IOException;
  /**
   * Called after both create and open; it must rebuild any in-memory state from the file.
   */
  protected abstract void openDataSection() throws IOException;
  /**
   * Returns whether anything was written; called again from close.
   */
  protected abstract boolean flushData() throws IOException;
  /**
   * Called before the data file is closed and forgotten.
   */
  protected abstract void closeData();
  protected abstract int doGetRecordCount() throws IOException, HistoryException;
  /**
   * Must return null when there is no record, as the archive logic treats null as an empty table.
   */
  protected abstract BAbsTime doGetFirstTimestamp() throws IOException, HistoryException;
  protected abstract BAbsTime doGetLastTimestamp() throws IOException;
  protected abstract BHistoryRecord doGetLastRecord() throws IOException;
  protected abstract boolean doAppend(BHistoryRecord newRecord) throws IOException;
  /**
   * The cursor must give records in time order, the oldest first unless descending.
   */
  protected abstract Cursor<BHistoryRecord> doTimeQuery(BAbsTime start, BAbsTime end, boolean descending) throws IOException;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileHistoryTable.class);

  private static final String CONFIG_FILE = "config.bog";
  private static final String DATA_FILE = "data.hdb";

  private BHistoryConfig config;
  private RandomAccessFile file;
}
