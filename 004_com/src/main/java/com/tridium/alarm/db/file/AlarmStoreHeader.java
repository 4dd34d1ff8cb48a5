package com.tridium.alarm.db.file;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * AlarmStoreHeader is the fixed header at the start of an alarm file: the layout of the pages
 * that follow it and the version of the records they hold.
 */
public class AlarmStoreHeader
{
  /**
   * A header for a new file holding records of the given version.
   */
  public AlarmStoreHeader(int recordVersion)
  {
    this.recordVersion = recordVersion;
  }

  /**
   * A header to be read from a file.
   */
  public AlarmStoreHeader()
  {
  }

  /**
   * Five ints take 20 bytes; zeros fill the rest up to the data offset, so the first block always
   * starts at byte 64 (44 padding bytes).
   */
  public void write(RandomAccessFile io)
    throws IOException
  {
    io.writeInt(MAGIC);
    io.writeInt(FORMAT_VERSION);
    io.writeInt(recordVersion);
    io.writeInt(pageSize);
    io.writeInt(pagesPerBlock);
    io.write(new byte[DATA_OFFSET - 20]);
  }

  public void read(RandomAccessFile io)
    throws IOException
  {
    // The magic and format are checked before any other field is trusted.
    if (io.readInt() != MAGIC) throw new IOException("Not an alarm database file");
    int format = io.readInt();
    if (format != FORMAT_VERSION) throw new IOException("Unsupported alarm database format " + format);
    recordVersion = io.readInt();
    pageSize = io.readInt();
    pagesPerBlock = io.readInt();
    // A page must be larger than its 12 byte header to hold any data, and a block needs at least
    // one page.
    if (pageSize <= 12 || pagesPerBlock <= 0) throw new IOException("Invalid alarm database header");
  }

  public int getRecordVersion() { return recordVersion; }

  /** Bytes per page, its 12 byte page header included. */
  public int getPageSize() { return pageSize; }

  public int getPagesPerBlock() { return pagesPerBlock; }

  /** Where the first block starts in the file. */
  public long getDataOffset() { return DATA_OFFSET; }

  private static final int MAGIC = 0x41444231;  // "ADB1"
  private static final int FORMAT_VERSION = 1;
  private static final int DATA_OFFSET = 64;

  private int recordVersion;
  /**
   * Defaults for a new file: 256 byte pages, 32 to a block, so 8192 byte blocks.
   */
  private int pageSize = 256;
  private int pagesPerBlock = 32;
}
