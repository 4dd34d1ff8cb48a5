package com.tridium.alarm.db.file;

/**
 * Page is one page of a block of the alarm file. Its 12 byte header holds the position of the
 * page in its record (-1 for a page holding none), the next page of the record (-1 after the
 * last), the record's page count and the number of data bytes in this page.
 */
public class Page
{
  /**
   * A view into the block's shared buffer at offset; writes land in that buffer, not the file.
   */
  Page(Block block, byte[] bytes, int offset, int size)
  {
    this.block = block;
    this.bytes = bytes;
    this.offset = offset;
    this.size = size;
  }

  public int getPageOfRecord() { return getInt(0); }

  public int getNextPage() { return getInt(4); }

  /**
   * Page count and data length are unsigned 16 bit fields, 0 to 65535; putShort keeps only the low
   * 16 bits.
   */
  public int getPageCount() { return getShort(8); }

  public int getDataLength() { return getShort(10); }

  /**
   * Copy the data bytes of this page into the buffer.
   */
  public void readData(byte[] buf, int off)
  {
    System.arraycopy(bytes, offset + HEADER, buf, off, getDataLength());
  }

  /**
   * Make this page the given page of a record, holding len bytes of buf from off.
   */
  public void write(int pageOfRecord, int pageCount, int nextPage, byte[] buf, int off, int len)
  {
    // Data room is the page size less its header: 256 - 12 = 244 bytes.
    if (len > size - HEADER) throw new IllegalArgumentException("Page overflow: " + len);
    putInt(0, pageOfRecord);
    putInt(4, nextPage);
    putShort(8, pageCount);
    putShort(10, len);
    System.arraycopy(buf, off, bytes, offset + HEADER, len);
    // Marks the whole block dirty so the cache writes it back.
    block.setDirty();
  }

  /**
   * Mark this page as holding no record.
   */
  public void clear()
  {
    // -1 as the page of record is what marks a page free of any record.
    putInt(0, -1);
    putInt(4, -1);
    putShort(8, 0);
    putShort(10, 0);
    block.setDirty();
  }

  private int getInt(int at)
  {
    int i = offset + at;
    // Big-endian, the same order RandomAccessFile uses for the header's ints.
    return ((bytes[i] & 0xff) << 24) | ((bytes[i + 1] & 0xff) << 16) | ((bytes[i + 2] & 0xff) << 8) | (bytes[i + 3] & 0xff);
  }

  private int getShort(int at)
  {
    int i = offset + at;
    return ((bytes[i] & 0xff) << 8) | (bytes[i + 1] & 0xff);
  }

  private void putInt(int at, int v)
  {
    int i = offset + at;
    bytes[i] = (byte)(v >>> 24);
    bytes[i + 1] = (byte)(v >>> 16);
    bytes[i + 2] = (byte)(v >>> 8);
    bytes[i + 3] = (byte)v;
  }

  private void putShort(int at, int v)
  {
    int i = offset + at;
    bytes[i] = (byte)(v >>> 8);
    bytes[i + 1] = (byte)v;
  }

  /**
   * Page of record (int), next page (int), page count (short), data length (short): 4 + 4 + 2 + 2.
   */
  static final int HEADER = 12;

  private final Block block;
  private final byte[] bytes;
  private final int offset;
  private final int size;
}
