// Stand-in for the fox module's remote file space (fox module absent): the files of a station reached over a fox session, read-only.
package com.tridium.fox.sys.file;

import javax.baja.file.BFileSpace;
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

  /** The bytes of the file at the path at the other end. */
  byte[] read(FilePath path) throws Exception { return channel.read(path); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxFileSpace.class);

  private final BFoxSession session;
  private final BFileChannel channel;
}
