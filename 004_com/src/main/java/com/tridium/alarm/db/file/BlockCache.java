package com.tridium.alarm.db.file;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BlockCache keeps the most recently used blocks of the alarm file in memory. A changed block is
 * written back when it leaves the cache or on flush.
 */
public class BlockCache
{
  public BlockCache(AlarmStore store, int size)
  {
    this.store = store;
    this.size = size;
  }

  /**
   * The cached block, or null.
   */
  public Block getBlock(int index)
  {
    return blocks.get(index);
  }

  /**
   * Cache a block, writing back the least recently used one when the cache is full.
   */
  public void add(Block block)
    throws IOException
  {
    // The size must be at least 1; with 0 the empty map has no oldest block to take.
    if (blocks.size() >= size)
    {
      Iterator<Block> it = blocks.values().iterator();
      Block oldest = it.next();
      // The evicted block goes back to the file before it leaves the map.
      store.writeBlock(oldest);
      it.remove();
    }
    blocks.put(block.getIndex(), block);
  }

  public void flush()
    throws IOException
  {
    // Writes every cached block but keeps them all cached.
    for (Block b : blocks.values()) store.writeBlock(b);
  }

  private final AlarmStore store;
  private final int size;
  /**
   * Access order: every get moves a block to the end, so the iterator's first block is the least
   * recently used.
   */
  private final Map<Integer, Block> blocks = new LinkedHashMap<>(16, 0.75f, true);
}
