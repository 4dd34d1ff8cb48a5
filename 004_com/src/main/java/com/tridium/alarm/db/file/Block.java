package com.tridium.alarm.db.file;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Block is a run of pages of the alarm file, read and written as one.
 */
public class Block
{
  /**
   * All pages share the block's one buffer, each a view at i * pageSize; with 256 byte pages, page
   * 3 starts at byte 768.
   */
  public Block(AlarmStore store, int index)
  {
    AlarmStoreHeader header = store.getHeader();
    this.index = index;
    this.pageSize = header.getPageSize();
    this.bytes = new byte[pageSize * header.getPagesPerBlock()];
    this.pages = new Page[header.getPagesPerBlock()];
    for (int i = 0; i < pages.length; ++i)
      pages[i] = new Page(this, bytes, i * pageSize, pageSize);
  }

  public int getIndex() { return index; }

  public int getSize() { return bytes.length; }

  public Page getPage(int blockPage) { return pages[blockPage]; }

  public boolean isDirty() { return dirty; }

  /**
   * Called by its pages whenever they change, so the cache knows to write the block back.
   */
  void setDirty() { dirty = true; }

  /**
   * Make every page of the block hold no record.
   */
  public void clear()
  {
    for (Page p : pages) p.clear();
  }

  public void read(RandomAccessFile io)
    throws IOException
  {
    // After a full read or write the buffer matches the file, so the block is no longer dirty.
    io.readFully(bytes);
    dirty = false;
  }

  public void write(RandomAccessFile io)
    throws IOException
  {
    io.write(bytes);
    dirty = false;
  }

  private final int index;
  private final int pageSize;
  private final byte[] bytes;
  private final Page[] pages;
  private boolean dirty;
}
