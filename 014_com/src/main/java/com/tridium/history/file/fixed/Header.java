/*
 * Holds the fixed-length data file's header: page and record sizes, capacity, page count and the
 * first and last page indexes, stored as seven big-endian ints. Records per page and the page
 * limit are not stored; they are recomputed from those fields whenever the header is built or
 * read. Setters and incrementPageCount mark it dirty, while read and write clear the flag. A
 * firstPage or lastPage of -1 means no page yet.
 */
package com.tridium.history.file.fixed;

import com.tridium.history.file.VersionMismatchException;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintWriter;

public class Header {

  /**
   * The seven stored fields fill only the first 28 bytes of this size.
   */
  public static final int SIZE = 64;

  /**
   * An empty header keeps version 1 and no first or last page, and starts dirty, so it counts as
   * unsaved.
   */
  public Header() {
    dirty = true;
  }

  public Header(int pageSize, int recSize, int capacity) {
    this.pageSize = pageSize;
    this.recSize = recSize;
    this.capacity = capacity;
    this.recsPerPage = Page.computeRecordsPerPage(pageSize, recSize);
    this.maxPages = computeMaxPages(capacity, recsPerPage);
    dirty = true;
  }

  // pages needed to hold the capacity, plus one extra page
  public static int computeMaxPages(int capacity, int recsPerPage) {
    // For capacity 100 and 40 records per page: 100/40 gives 2, the remainder 20 adds 1, and the
    // extra page gives 4. recsPerPage must be non-zero, or the division throws
    // ArithmeticException.
    return
        (capacity / recsPerPage) + (((capacity % recsPerPage) == 0) ? 0 : 1) + 1;
  }

  public boolean isDirty() { return dirty; }

  public int getVersion() { return version; }
  public int getPageSize() { return pageSize; }
  public int getRecordSize() { return recSize; }
  public int getRecordsPerPage() { return recsPerPage; }
  public int getCapacity() { return capacity; }
  public int getPageCount() { return pageCount; }
  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
    dirty = true;
  }
  public int incrementPageCount() {
    pageCount++;
    dirty = true;
    return pageCount;
  }
  public int getMaxPages() { return maxPages; }
  public int getFirstPage() { return firstPage; }
  public void setFirstPage(int firstPage) {
    this.firstPage = firstPage;
    dirty = true;
  }
  /**
   * Wraps on maxPages, so with maxPages 4 a firstPage of 3 gives 0; getNextLastPage wraps the same
   * way.
   */
  public int getNextFirstPage() { return (firstPage + 1) % maxPages; }
  public int getLastPage() { return lastPage; }
  public void setLastPage(int lastPage) {
    this.lastPage = lastPage;
    dirty = true;
  }
  public int getNextLastPage() { return (lastPage + 1) % maxPages; }

  /**
   * previous and next wrap over pageCount, not maxPages, and pass -1 through unchanged; with
   * pageCount 3, previous(0) is 2 and next(2) is 0.
   */
  public int previous(int pageIndex) {
    if (pageIndex == -1)
      return -1;

    int i = pageIndex - 1;
    if (i < 0)
      i = pageCount - 1;
    return i;
  }

  public int next(int pageIndex) {
    if (pageIndex == -1)
      return -1;

    int i = pageIndex + 1;
    if (i == pageCount)
      i = 0;
    return i;
  }

  public void read(DataInput in) throws IOException {
    // readFully throws EOFException if fewer than 28 bytes remain.
    in.readFully(readHeader, 0, readHeader.length);
    version = getHeader(VERSION);
    // Only version 1 is accepted; on a mismatch no other field is loaded.
    if (version != 1)
      throw new VersionMismatchException(1, version);
    pageSize = getHeader(PAGE_SIZE);
    pageCount = getHeader(PAGE_COUNT);
    recSize = getHeader(REC_SIZE);
    capacity = getHeader(CAPACITY);
    firstPage = getHeader(FIRST_PAGE);
    lastPage = getHeader(LAST_PAGE);
    // The derived counts are rebuilt exactly as in the sizing constructor.
    recsPerPage = Page.computeRecordsPerPage(pageSize, recSize);
    maxPages = computeMaxPages(capacity, recsPerPage);
    dirty = false;
  }

  public void write(DataOutput out) throws IOException {
    // Fields are packed into the shared writeHeader buffer, which then goes out in one 28-byte
    // write.
    setHeader(VERSION, version);
    setHeader(PAGE_SIZE, pageSize);
    setHeader(PAGE_COUNT, pageCount);
    setHeader(REC_SIZE, recSize);
    setHeader(CAPACITY, capacity);
    setHeader(FIRST_PAGE, firstPage);
    setHeader(LAST_PAGE, lastPage);
    out.write(writeHeader, 0, writeHeader.length);
    dirty = false;
  }

  public void dump(PrintWriter out) {
    out.println("version    : " + version);
    out.println("pageSize   : " + pageSize);
    out.println("recSize    : " + recSize);
    out.println("capacity   : " + capacity);
    out.println("maxPages   : " + maxPages);
    out.println("pageCount  : " + pageCount);
    out.println("recsPerPage: " + recsPerPage);
    out.println("firstPage  : " + firstPage);
    out.println("lastPage   : " + lastPage);

    out.flush();
  }

  public String toString() {
    return "Header: firstPage=" + firstPage + " lastPage=" + lastPage + " pageCount=" + pageCount;
  }

  private int getHeader(int field) {
    // fields are stored in big endian order
    int idx = 4 * field;
    // Each byte is masked to 0..255 before shifting so negative bytes do not sign-extend; bytes
    // 0x00 0x00 0x10 0x00 give 4096.
    return ((0x000000FF & readHeader[idx]) << 24) | ((0x000000FF & readHeader[idx + 1]) << 16) |
           ((0x000000FF & readHeader[idx + 2]) << 8) | (0x000000FF & readHeader[idx + 3]);
  }

  private void setHeader(int field, int value) {
    // we write in big endian order
    int idx = 4 * field;
    // The most significant byte goes first, matching getHeader, so 4096 is stored as 0x00 0x00
    // 0x10 0x00.
    writeHeader[idx] = (byte)(0x000000FF & (value >> 24));
    writeHeader[idx + 1] = (byte)(0x000000FF & (value >> 16));
    writeHeader[idx + 2] = (byte)(0x000000FF & (value >> 8));
    writeHeader[idx + 3] = (byte)(0x000000FF & value);
  }

  private int version = 1;
  private int pageSize;
  private int recSize;
  private int capacity;
  private int maxPages;
  private int pageCount;
  private int recsPerPage;
  /**
   * -1 marks the absence of a first or last page.
   */
  private int firstPage = -1;
  private int lastPage = -1;

  private boolean dirty;

  private static final int BYTES_PER_INTEGER = 4;
  private static final int VERSION_FIELDS = 7;
  /**
   * Reads and writes use separate buffers of 7 fields × 4 bytes = 28 bytes.
   */
  private byte[] readHeader = new byte[BYTES_PER_INTEGER * VERSION_FIELDS];
  private byte[] writeHeader = new byte[BYTES_PER_INTEGER * VERSION_FIELDS];

  // define fields in header on-disk
  private static final int VERSION = 0;
  /**
   * Each index times 4 is the field's byte offset, so LAST_PAGE occupies bytes 24 to 27.
   */
  private static final int PAGE_SIZE = 1;
  private static final int PAGE_COUNT = 2;
  private static final int REC_SIZE = 3;
  private static final int CAPACITY = 4;
  private static final int FIRST_PAGE = 5;
  private static final int LAST_PAGE = 6;
}
