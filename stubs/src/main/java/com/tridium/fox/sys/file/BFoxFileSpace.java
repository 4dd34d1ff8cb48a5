// Stand-in for the fox module's remote file space (fox module absent): the files of a station reached over a fox session: read, listed and deleted there.
package com.tridium.fox.sys.file;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BISession;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.sys.BFoxSession;

public class BFoxFileSpace
  extends BFileSpace
{
  public BFoxFileSpace(BFoxSession session)
  {
    super("file");
    this.session = session;
    this.channel = session.getConnection().getChannels().getFileChannel();
  }

  /** The files reached through the file channel, routed through the named stations when given (BFoxChannel.routed). */
  public BFoxFileSpace(BFileChannel channel, String[] route)
  {
    super("file");
    this.session = null;
    this.channel = (BFileChannel)channel.routed(route);
  }

  public BISession getSession() { return session; }

  /** The store of the file at the path at the other end, fetched through the file channel; null when there is none. */
  public BIFileStore findStore(FilePath path)
  {
    try
    {
      com.tridium.fox.message.FoxMessage m = channel.store(path);
      return m.getBoolean("found", false) ? BFileChannel.msgToStore(this, path, m) : null;
    }
    catch (Exception e)
    {
      throw new FoxFileException("Cannot find " + path + ": " + e);
    }
  }

  /** The files of a directory at the other end, by the names the file channel lists. */
  public BIFile[] getChildren(BIFile dir)
  {
    try
    {
      String[] names = channel.list(dir.getFilePath());
      BIFile[] kids = new BIFile[names.length];
      for (int i = 0; i < names.length; ++i) kids[i] = findFile(dir.getFilePath().merge(names[i]));
      return kids;
    }
    catch (Exception e)
    {
      throw new FoxFileException("Cannot list " + dir.getFilePath() + ": " + e);
    }
  }

  /** Deletes the file or directory at the path at the other end, as the session's user may there. */
  public void delete(FilePath path, javax.baja.sys.Context cx)
    throws java.io.IOException
  {
    try { channel.delete(path); }
    catch (java.io.IOException e) { throw e; }
    catch (Exception e) { throw new java.io.IOException("Cannot delete " + path, e); }
  }

  /** The bytes of the file at the path at the other end. */
  byte[] read(FilePath path) throws Exception { return channel.read(path); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxFileSpace.class);

  private final BFoxSession session;
  private final BFileChannel channel;
}
