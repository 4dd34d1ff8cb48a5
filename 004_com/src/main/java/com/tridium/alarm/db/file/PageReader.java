package com.tridium.alarm.db.file;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * PageReader reads the bytes of one record, following its pages from the head page.
 */
public class PageReader
  implements DataInput
{
  public PageReader(AlarmStore store, int pageIndex)
    throws IOException
  {
    this.store = store;
    init(pageIndex);
  }

  /**
   * Start reading the record whose head page is given.
   */
  public void init(int pageIndex)
    throws IOException
  {
    // Can be called again to reuse the reader for another record; the head's page count sizes the
    // buffers.
    Page head = store.readPage(pageIndex);
    // A cleared head holds a count of 0; still one page is read.
    int count = Math.max(1, head.getPageCount());
    pageIndices = new int[count];
    // Room for whole pages, headers included, so always enough: 3 pages of 256 bytes give 768
    // bytes for at most 732 data bytes.
    byte[] buf = new byte[count * store.getHeader().getPageSize()];
    int len = 0;
    int next = pageIndex;
    pageCount = 0;
    // Stops at the last page or after count pages, whichever comes first, so a longer or looping
    // chain cannot overrun the buffers.
    while (next != -1 && pageCount < count)
    {
      Page p = store.readPage(next);
      pageIndices[pageCount++] = next;
      p.readData(buf, len);
      len += p.getDataLength();
      next = p.getNextPage();
    }
    in = new DataInputStream(new ByteArrayInputStream(buf, 0, len));
  }

  /** The number of pages of the record. */
  public int getPageCount() { return pageCount; }

  /** The file index of the i'th page of the record. */
  public int getPageIndex(int i) { return pageIndices[i]; }

  /**
   * Every DataInput read goes to the assembled record bytes.
   */
  public void readFully(byte[] b) throws IOException { in.readFully(b); }
  public void readFully(byte[] b, int off, int len) throws IOException { in.readFully(b, off, len); }
  public int skipBytes(int n) throws IOException { return in.skipBytes(n); }
  public boolean readBoolean() throws IOException { return in.readBoolean(); }
  public byte readByte() throws IOException { return in.readByte(); }
  public int readUnsignedByte() throws IOException { return in.readUnsignedByte(); }
  public short readShort() throws IOException { return in.readShort(); }
  public int readUnsignedShort() throws IOException { return in.readUnsignedShort(); }
  public char readChar() throws IOException { return in.readChar(); }
  public int readInt() throws IOException { return in.readInt(); }
  public long readLong() throws IOException { return in.readLong(); }
  public float readFloat() throws IOException { return in.readFloat(); }
  public double readDouble() throws IOException { return in.readDouble(); }
  @SuppressWarnings("deprecation")
  public String readLine() throws IOException { return in.readLine(); }
  public String readUTF() throws IOException { return in.readUTF(); }

  private final AlarmStore store;
  private DataInputStream in;
  private int[] pageIndices;
  private int pageCount;
}
