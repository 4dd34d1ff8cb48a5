// Stand-in for the fox module's file channel (fox module absent): turns the file descriptions of fox messages into stores.
package com.tridium.fox.sys.file;

import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.sys.BFoxChannel;

public class BFileChannel
  extends BFoxChannel
{
  public BFileChannel() { super("file"); }

  /** The store a message describes: dir, readonly, modified, size. */
  public static BFoxFileStore msgToStore(BFoxFileSpace space, FilePath path, FoxMessage msg)
  {
    return new BFoxFileStore(space, path, msg.getBoolean("dir", false), msg.getBoolean("readonly", false),
      msg.getTime("modified", 0), Long.parseLong(msg.getString("size", "0")));
  }

  /** The channel serves no requests of its own here. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request) { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChannel.class);
}
