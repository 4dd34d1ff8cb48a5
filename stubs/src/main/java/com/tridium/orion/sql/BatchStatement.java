// Stand-in for the Orion module's batch of writes: the objects added are written, one by one, when it executes.
package com.tridium.orion.sql;

import com.tridium.orion.BIOrionObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class BatchStatement
{
  /** A batch that hands each object to the write, e.g. a session's insert. */
  public BatchStatement(Consumer<BIOrionObject> write)
  {
    this.write = write;
  }

  public void add(BIOrionObject obj)
  {
    objects.add(obj);
  }

  /** Writes the objects added since the last execute. */
  public void execute()
  {
    for (BIOrionObject o : objects) write.accept(o);
    objects.clear();
  }

  /** The rows sent to the database at once; this batch writes them one by one whatever the size. */
  public void setChunkSize(int chunkSize) { this.chunkSize = chunkSize; }

  /** The number of objects added since the last execute. */
  public int size() { return objects.size(); }

  public BIOrionObject get(int index) { return objects.get(index); }

  private int chunkSize;
  private final Consumer<BIOrionObject> write;
  private final List<BIOrionObject> objects = new ArrayList<>();
}
