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
  /** The file's bytes, read from the other end through the space's file channel. */
  public InputStream getInputStream()
    throws IOException
  {
    try { return new java.io.ByteArrayInputStream(((BFoxFileSpace)getFileSpace()).read(getFilePath())); }
    catch (IOException e) { throw e; }
    catch (Exception e) { throw new IOException("Cannot read " + getFilePath(), e); }
  }

  public Type getType() { return BAbstractFileStore.TYPE; }

  private final boolean dir;
  private final boolean readonly;
  private final long modified;
  private final long size;
}
