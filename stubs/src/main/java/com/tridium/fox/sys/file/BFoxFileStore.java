// Stand-in for the fox module's remote file store (fox module absent): a file of a remote station described by a fox message.
package com.tridium.fox.sys.file;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Type;

public class BFoxFileStore
  extends BAbstractFileStore
{
  public BFoxFileStore(BFoxFileSpace space, FilePath path, boolean dir, boolean readonly, long modified, long size)
  {
    super(space, path);
    this.dir = dir;
    this.readonly = readonly;
    this.modified = modified;
    this.size = size;
  }

  public boolean isDirectory() { return dir; }
  public boolean isReadonly() { return readonly; }
  public BAbsTime getLastModified() { return BAbsTime.make(modified); }
  public long getSize() { return size; }
  public InputStream getInputStream() throws IOException { throw new IOException("Read " + getFilePath() + " through the file channel"); }

  public Type getType() { return BAbstractFileStore.TYPE; }

  private final boolean dir;
  private final boolean readonly;
  private final long modified;
  private final long size;
}
