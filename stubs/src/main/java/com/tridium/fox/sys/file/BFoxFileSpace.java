// Stand-in for the fox module's remote file space (fox module absent): the files of a station reached over a fox session.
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
  }

  /** The files reached through the file channel, routed through the named stations when given. */
  public BFoxFileSpace(BFileChannel channel, String[] route)
  {
    super("file");
    this.session = null;
  }

  public BISession getSession() { return session; }

  /** The stores are fetched through the session's file channel; none are cached here. */
  public BIFileStore findStore(FilePath path) { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxFileSpace.class);

  private final BFoxSession session;
}
