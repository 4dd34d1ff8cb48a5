package com.tridium.history.file.fixed;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Page is one fixed-size page of a fixed-length history file, held in
 * memory.  Records fill it from the start; a slot whose first eight
 * bytes (the record's timestamp) are zero is free.
 */
class Page
{
  /** The whole records that fit in a page; the rest of the page stays unused. */
  public static int computeRecordsPerPage(int pageSize, int recSize)
  {
    // For example, 4096-byte pages of 20-byte records hold 204 records and leave 16 bytes unused.
    return pageSize / recSize;
  }

  Page(int index, int pageSize, int recSize)
  {
    this.index = index;
    this.recSize = recSize;
    this.bytes = new byte[pageSize];
  }

  int getIndex() { return index; }
  int getRecordCount() { return count; }
  boolean isDirty() { return dirty; }

  /** Reads the page from the file and counts its records. */
  void read(RandomAccessFile file)
    throws IOException
  {
    file.seek(offset());
    file.readFully(bytes);
    int perPage = bytes.length / recSize;
    count = 0;
    while (count < perPage && !isFree(count)) count++;
    dirty = false;
  }

  void write(RandomAccessFile file)
    throws IOException
  {
    file.seek(offset());
    file.write(bytes);
    dirty = false;
  }

  /** Empties the page for reuse. */
  void clear()
  {
    Arrays.fill(bytes, (byte)0);
    count = 0;
    // A cleared page is dirty, so it is written out even before it holds a record.
    dirty = true;
  }

  void add(byte[] rec)
  {
    set(count++, rec);
  }

  void set(int slot, byte[] rec)
  {
    // Copies exactly recSize bytes from the start of rec.
    System.arraycopy(rec, 0, bytes, slot * recSize, recSize);
    dirty = true;
  }

  byte[] get(int slot)
  {
    // Returns a copy, so the caller cannot change the page.
    return Arrays.copyOfRange(bytes, slot * recSize, (slot + 1) * recSize);
  }

  private boolean isFree(int slot)
  {
    for (int i = slot * recSize; i < slot * recSize + 8; ++i)
      if (bytes[i] != 0) return false;
    return true;
  }

  private long offset()
  {
    // The long cast keeps large files from overflowing. For example, page 3 of 4096 bytes starts
    // at Header.SIZE + 12288.
    return Header.SIZE + (long)index * bytes.length;
  }

  private final int index;
  private final int recSize;
  private final byte[] bytes;
  private int count;
  private boolean dirty;
}
