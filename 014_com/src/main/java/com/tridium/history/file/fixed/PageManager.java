package com.tridium.history.file.fixed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.baja.history.BHistoryRecord;
import javax.baja.history.HistoryCursor;
import javax.baja.history.HistoryException;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Cursor;

/**
 * PageManager keeps the records of a fixed-length history table in a
 * ring of pages after the file's header.  Pages are made as the ring
 * grows up to the header's page limit; then the oldest page is emptied
 * and reused.  The table holds at most its capacity: older records left
 * in the ring are not counted or read.  Records are read by their index
 * from the oldest, so queries find their bounds by binary search on the
 * timestamps, which grow as records are appended.
 */
class PageManager
{
  /** For a new table. */
  PageManager(BFixedLengthHistoryTable table, int pageSize, int recSize, int capacity)
  {
    this.table = table;
    this.pageSize = pageSize;
    this.recSize = recSize;
    this.capacity = capacity;
  }

  /** For a table on disk: the page size and capacity come from its header. */
  PageManager(BFixedLengthHistoryTable table, int recSize)
  {
    this.table = table;
    this.recSize = recSize;
  }

////////////////////////////////////////////////////////////////
// File
////////////////////////////////////////////////////////////////

  void create()
    throws IOException
  {
    header = new Header(pageSize, recSize, capacity);
    writeHeader();
  }

  void open()
    throws IOException
  {
    RandomAccessFile file = table.getFile();
    header = new Header();
    file.seek(0);
    header.read(file);
    if (header.getRecordSize() != recSize)
      throw new HistoryException("Record size " + recSize + " does not match the file's " + header.getRecordSize());
    // A table opened from disk takes its page size and capacity from the header, not from its
    // constructor.
    pageSize = header.getPageSize();
    capacity = header.getCapacity();
    // A negative last page means nothing was ever appended; lastPage stays null, as for a new
    // table.
    if (header.getLastPage() < 0) return;
    lastPage = new Page(header.getLastPage(), pageSize, recSize);
    try
    {
      lastPage.read(file);
    }
    catch (EOFException e)
    {
      // clear() also marks the page dirty, so the next flush writes it.
      lastPage.clear();  // the page was never written out
    }
  }

  /** Writes the last page and the header when they changed; false when nothing changed. */
  boolean flush()
    throws IOException
  {
    boolean wrote = false;
    // Only the last page can hold unwritten records; a full page is written when the ring moves
    // on, and updates to older pages go straight to the file.
    if (lastPage != null && lastPage.isDirty())
    {
      writePage(lastPage);
      wrote = true;
    }
    if (header.isDirty())
    {
      writeHeader();
      wrote = true;
    }
    return wrote;
  }

  private void writeHeader()
    throws IOException
  {
    table.getFile().seek(0);
    header.write(table.getFile());
    headerWrites++;
  }

  private void writePage(Page page)
    throws IOException
  {
    page.write(table.getFile());
    pageWrites++;
  }

////////////////////////////////////////////////////////////////
// Records
////////////////////////////////////////////////////////////////

  int getRecordCount()
  {
    // Whole pages are dropped at a time, so the ring can hold more than the capacity. For example,
    // capacity 100 with 120 records in the ring counts only the newest 100.
    return Math.min(ringCount(), capacity);
  }

  BAbsTime getFirstTimestamp()
    throws IOException
  {
    return getRecordCount() == 0 ? null : BAbsTime.make(millisAt(0));
  }

  BAbsTime getLastTimestamp()
    throws IOException
  {
    int n = getRecordCount();
    return n == 0 ? null : BAbsTime.make(millisAt(n - 1));
  }

  BHistoryRecord getLastRecord()
    throws IOException
  {
    int n = getRecordCount();
    return n == 0 ? null : read(n - 1);
  }

  void append(BHistoryRecord rec)
    throws IOException
  {
    byte[] bytes = toBytes(rec);
    if (rec.getTimestamp().getMillis() == 0) throw new HistoryException("A record needs a timestamp");
    // The first append starts a ring of one page at index 0.
    if (lastPage == null)
    {
      header.setPageCount(1);
      header.setFirstPage(0);
      header.setLastPage(0);
      lastPage = newPage(0);
    }
    else if (lastPage.getRecordCount() == header.getRecordsPerPage())
    {
      // The full page is written before it stops being the in-memory last page.
      if (lastPage.isDirty()) writePage(lastPage);
      int next = header.getNextLastPage();
      // When the next page is the first one, the ring is at its page limit and the oldest page is
      // reused.
      if (next == header.getFirstPage()) header.setFirstPage(header.getNextFirstPage());  // drop the oldest page
      // A page past the end grows the ring by one.
      if (next == header.getPageCount()) header.incrementPageCount();
      header.setLastPage(next);
      // A new page is zeroed, so the old records of a reused page read as free.
      lastPage = newPage(next);
    }
    lastPage.add(bytes);
    appends++;
  }

  /** Replaces the record stored at the old record's time. */
  void update(BHistoryRecord oldRecord, BHistoryRecord newRecord)
    throws IOException
  {
    long t = oldRecord.getTimestamp().getMillis();
    int i = lowerBound(t);
    // Replaces only a record with exactly that time, and the first of any that share it.
    if (i == getRecordCount() || millisAt(i) != t)
      throw new HistoryException("No record at " + oldRecord.getTimestamp());
    byte[] bytes = toBytes(newRecord);
    int[] at = locate(i);
    // The in-memory last page is changed in place; an older page is written straight to the file.
    if (at[0] == lastPage.getIndex())
    {
      lastPage.set(at[1], bytes);
    }
    else
    {
      RandomAccessFile file = table.getFile();
      file.seek(offset(at));
      file.write(bytes);
    }
  }

  Cursor<BHistoryRecord> query(BAbsTime start, BAbsTime end)
    throws IOException
  {
    return new RecordCursor(start, end, false);
  }

  Cursor<BHistoryRecord> queryDesc(BAbsTime start, BAbsTime end)
    throws IOException
  {
    return new RecordCursor(start, end, true);
  }

////////////////////////////////////////////////////////////////
// Ring
////////////////////////////////////////////////////////////////

  /** The records in the ring, counted ones or not. */
  private int ringCount()
  {
    if (lastPage == null) return 0;
    // Counts pages from first to last around the ring. For example, with 5 pages, first 3 and last
    // 1, the ring is pages 3, 4, 0 and 1, so 4 pages.
    int pages = (header.getLastPage() - header.getFirstPage() + header.getPageCount()) % header.getPageCount() + 1;
    return (pages - 1) * header.getRecordsPerPage() + lastPage.getRecordCount();
  }

  /** The page and slot of the record with the index, counted from the oldest counted record. */
  private int[] locate(int index)
  {
    // Skips the oldest records beyond the capacity. For example, a ring of 120 with capacity 100
    // and 30 records per page puts index 0 at page first + 0, slot 20.
    int j = ringCount() - getRecordCount() + index;
    int perPage = header.getRecordsPerPage();
    return new int[] { (header.getFirstPage() + j / perPage) % header.getPageCount(), j % perPage };
  }

  private long offset(int[] at)
  {
    return Header.SIZE + (long)at[0] * pageSize + (long)at[1] * recSize;
  }

  private byte[] bytesAt(int index)
    throws IOException
  {
    int[] at = locate(index);
    // The last page is read from memory, as its newest records may not yet be on disk.
    if (at[0] == lastPage.getIndex()) return lastPage.get(at[1]);
    byte[] b = new byte[recSize];
    RandomAccessFile file = table.getFile();
    file.seek(offset(at));
    file.readFully(b);
    return b;
  }

  private long millisAt(int index)
    throws IOException
  {
    // The first eight bytes of a stored record are its timestamp.
    return new DataInputStream(new ByteArrayInputStream(bytesAt(index))).readLong();
  }

  BHistoryRecord read(int index)
    throws IOException
  {
    // Locks the same monitor as the table's synchronized methods, since cursors read outside them.
    synchronized (table)
    {
      BHistoryRecord rec = table.getConfig().makeRecord(table.getVersion());
      return rec.read(new DataInputStream(new ByteArrayInputStream(bytesAt(index))));
    }
  }

  /** The index of the first record at or after the time. */
  private int lowerBound(long millis)
    throws IOException
  {
    int lo = 0;
    int hi = getRecordCount();
    while (lo < hi)
    {
      int mid = (lo + hi) >>> 1;
      if (millisAt(mid) < millis) lo = mid + 1; else hi = mid;
    }
    return lo;
  }

  private Page newPage(int index)
  {
    Page page = new Page(index, pageSize, recSize);
    page.clear();
    return page;
  }

  private byte[] toBytes(BHistoryRecord rec)
    throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream(recSize);
    rec.write(new DataOutputStream(bytes));
    // Every record must be exactly recSize bytes, as slots and offsets are computed from it.
    if (bytes.size() != recSize)
      throw new HistoryException("Record of " + bytes.size() + " bytes in a table of " + recSize + " byte records");
    return bytes.toByteArray();
  }

////////////////////////////////////////////////////////////////
// Cursor
////////////////////////////////////////////////////////////////

  /**
   * The records from start to end, both included.  Its context holds
   * the record before the first one given and the record after the last,
   * in the cursor's order.
   */
  private class RecordCursor
    extends HistoryCursor
  {
    RecordCursor(BAbsTime start, BAbsTime end, boolean descending)
      throws IOException
    {
      super(table.getConfig(), null, null);
      int n = getRecordCount();
      lo = start == null || start.isNull() ? 0 : lowerBound(start.getMillis());
      // Searching for end + 1 makes end inclusive.
      hi = end == null || end.isNull() ? n : lowerBound(end.getMillis() + 1);
      // An end before the start gives an empty cursor.
      if (hi < lo) hi = lo;
      this.descending = descending;
      this.next = descending ? hi - 1 : lo;
      BHistoryRecord before = lo > 0 ? read(lo - 1) : null;
      BHistoryRecord after = hi < n ? read(hi) : null;
      // The boundary records are swapped when descending, so the context names them in the
      // cursor's order.
      cx = new BasicContext(descending ? makeBoundaryRecordFacets(after, before) : makeBoundaryRecordFacets(before, after));
    }

    @Override
    public javax.baja.sys.Context getContext() { return cx; }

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
        throw new HistoryException("Cannot read " + table.getConfig().getId() + ": " + e);
      }
      next += descending ? -1 : 1;
      return true;
    }

    @Override
    protected BHistoryRecord doGet() { return current; }

    private final int lo;
    private int hi;
    private final boolean descending;
    private int next;
    private BHistoryRecord current;
    private final javax.baja.sys.Context cx;
  }

////////////////////////////////////////////////////////////////
// Diagnostics
////////////////////////////////////////////////////////////////

  void spy(SpyWriter out)
  {
    out.startProps();
    out.trTitle("Fixed Length History Table", 2);
    out.prop("Header", header);
    out.prop("Records", getRecordCount());
    out.prop("Page Writes", pageWrites);
    out.prop("Header Writes", headerWrites);
    out.prop("Record Appends", appends);
    out.endProps();
  }

  int getPageWriteCount() { return pageWrites; }
  int getHeaderWriteCount() { return headerWrites; }
  int getTotalRecordAppends() { return appends; }

  private final BFixedLengthHistoryTable table;
  private final int recSize;
  private int pageSize;
  private int capacity;
  private Header header;
  private Page lastPage;
  private int pageWrites;
  private int headerWrites;
  private int appends;
}
