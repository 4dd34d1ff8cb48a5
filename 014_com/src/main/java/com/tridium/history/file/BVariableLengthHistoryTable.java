package com.tridium.history.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistoryException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BVariableLengthHistoryTable is a BFileHistoryTable for histories whose
 * records differ in size (strings).  The data file starts with the offset
 * of the oldest record kept, then holds the records one after another,
 * each after its length.  A full table that rolls over moves that offset
 * on; the records before it are dropped from the file when it is flushed
 * and they take more room than the records kept.
 */
@NiagaraType
public class BVariableLengthHistoryTable
  extends BFileHistoryTable
{
  public BVariableLengthHistoryTable()
  {
  }

  public BVariableLengthHistoryTable(BHistoryConfig config)
  {
    super(config);
  }

////////////////////////////////////////////////////////////////
// Data section
////////////////////////////////////////////////////////////////

  protected void createDataSection()
    throws IOException
  {
    // A new table points its first-record offset at the end of the header, which is also the end
    // of the file, meaning no record.
    getFile().seek(0);
    getFile().writeLong(HEADER);
  }

  /** Finds the offset and time of each record kept. */
  protected void openDataSection()
    throws IOException
  {
    RandomAccessFile file = getFile();
    offsets.clear();
    times.clear();
    file.seek(0);
    // Records before this offset have been dropped and are skipped.
    long at = file.readLong();
    // Each record is a four-byte length and then the record's bytes, whose first eight are its
    // timestamp.
    while (at < file.length())
    {
      file.seek(at);
      int len = file.readInt();
      offsets.add(at);
      times.add(file.readLong());
      // For example, a record at 8 with length 20 puts the next one at 32.
      at += 4 + len;
    }
  }

  protected boolean flushData()
    throws IOException
  {
    // Compacts only when the dropped bytes outweigh the kept ones. For example, the first record
    // at 1008 in a 1500-byte file drops 1000 bytes and keeps 492.
    if (offsets.isEmpty() || offsets.get(0) - HEADER <= getFile().length() - offsets.get(0)) return false;
    RandomAccessFile file = getFile();
    long from = offsets.get(0);
    byte[] kept = new byte[(int)(file.length() - from)];
    file.seek(from);
    file.readFully(kept);
    // The kept records move to just after the header and the file is cut after them.
    file.seek(HEADER);
    file.write(kept);
    file.setLength(HEADER + kept.length);
    // Every offset shifts by the same amount; the times stay as they were.
    for (int i = 0; i < offsets.size(); i++) offsets.set(i, offsets.get(i) - from + HEADER);
    file.seek(0);
    file.writeLong(HEADER);
    return true;
  }

  protected void closeData()
  {
    offsets.clear();
    times.clear();
  }

  protected int doGetRecordCount() { return offsets.size(); }

  protected BAbsTime doGetFirstTimestamp() { return offsets.isEmpty() ? null : BAbsTime.make(times.get(0)); }

  protected BAbsTime doGetLastTimestamp() { return offsets.isEmpty() ? null : BAbsTime.make(times.get(times.size() - 1)); }

  protected BHistoryRecord doGetLastRecord()
    throws IOException
  {
    return offsets.isEmpty() ? null : read(offsets.size() - 1);
  }

  /** Refuses the record when the table is full and stops; drops the oldest one when it rolls. */
  protected boolean doAppend(BHistoryRecord rec)
    throws IOException
  {
    if (rec.getTimestamp().getMillis() == 0) throw new HistoryException("A record needs a timestamp");
    BCapacity capacity = getConfig().getCapacity();
    // Only a record-count capacity limits the table; an unlimited one never drops a record.
    if (capacity.isByRecordCount() && offsets.size() >= capacity.getMaxRecords())
    {
      if (getConfig().getFullPolicy() == BFullPolicy.stop) return false;
      // Rolling drops the oldest from the index and moves the header's offset on; its bytes stay
      // in the file until flushData compacts it.
      offsets.remove(0);
      times.remove(0);
      getFile().seek(0);
      // With no record left, the offset is the file's end, where the new record is written next.
      getFile().writeLong(offsets.isEmpty() ? getFile().length() : offsets.get(0));
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    rec.write(new DataOutputStream(bytes));
    RandomAccessFile file = getFile();
    long at = file.length();
    file.seek(at);
    file.writeInt(bytes.size());
    file.write(bytes.toByteArray());
    // offsets and times stay in file order; lowerBound relies on timestamps not decreasing as
    // records are appended.
    offsets.add(at);
    times.add(rec.getTimestamp().getMillis());
    return true;
  }

  protected Cursor<BHistoryRecord> doTimeQuery(BAbsTime start, BAbsTime end, boolean descending)
    throws IOException
  {
    return new RecordCursor(start, end, descending);
  }

////////////////////////////////////////////////////////////////
// Records
////////////////////////////////////////////////////////////////

  private BHistoryRecord read(int index)
    throws IOException
  {
    // Cursors read outside the table's synchronized methods, so the seek and read must hold the
    // same lock.
    synchronized (this)
    {
      RandomAccessFile file = getFile();
      file.seek(offsets.get(index));
      byte[] b = new byte[file.readInt()];
      file.readFully(b);
      return getConfig().makeRecord(getVersion()).read(new DataInputStream(new ByteArrayInputStream(b)));
    }
  }

  /** The index of the first record at or after the time. */
  private int lowerBound(long millis)
  {
    int lo = 0;
    int hi = times.size();
    while (lo < hi)
    {
      // The unsigned shift keeps the midpoint right even when lo + hi overflows an int.
      int mid = (lo + hi) >>> 1;
      if (times.get(mid) < millis) lo = mid + 1; else hi = mid;
    }
    return lo;
  }

  /**
   * The records from start to end, both included, with the record before
   * the first one given and the record after the last in its context.
   */
  private class RecordCursor
    extends HistoryCursor
  {
    RecordCursor(BAbsTime start, BAbsTime end, boolean descending)
      throws IOException
    {
      super(BVariableLengthHistoryTable.this.getConfig(), null, null);
      int n = offsets.size();
      lo = start == null || start.isNull() ? 0 : lowerBound(start.getMillis());
      // Searching for end + 1 makes end inclusive. For times [10, 20, 30], start 15 and end 20
      // give lo 1 and hi 2, which is the record at 20. max keeps the range empty when end is
      // before start.
      hi = Math.max(lo, end == null || end.isNull() ? n : lowerBound(end.getMillis() + 1));
      this.descending = descending;
      next = descending ? hi - 1 : lo;
      BHistoryRecord before = lo > 0 ? read(lo - 1) : null;
      BHistoryRecord after = hi < n ? read(hi) : null;
      // The boundary records are swapped when descending, so the context names them in the
      // cursor's own order.
      cx = new BasicContext(descending ? makeBoundaryRecordFacets(after, before) : makeBoundaryRecordFacets(before, after));
    }

    @Override
    public Context getContext() { return cx; }

    @Override
    protected boolean doNext(BHistoryRecord iteratorRec)
    {
      if (next < lo || next >= hi) return false;
      try
      {
        current = read(next);
      }
      catch (IOException e)
      {
        // doNext cannot throw a checked exception, so I/O failures are wrapped.
        throw new HistoryException("Cannot read " + getConfig().getId() + ": " + e);
      }
      next += descending ? -1 : 1;
      return true;
    }

    @Override
    protected BHistoryRecord doGet() { return current; }

    private final int lo;
    private final int hi;
    private final boolean descending;
    private int next;
    private BHistoryRecord current;
    private final Context cx;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVariableLengthHistoryTable.class);

  /**
   * The header is the eight-byte offset of the oldest record kept.
   */
  private static final long HEADER = 8;

  /**
   * Parallel lists: the same index is the same record in both.
   */
  private final List<Long> offsets = new ArrayList<>();
  private final List<Long> times = new ArrayList<>();
}
