// Stand-in for the fox module's file channel (fox module absent): serves a station's files read-only to the other end, and turns the file descriptions of fox messages into stores.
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

  /** The description of the file at the path at the other end ("found" false when there is none). */
  FoxMessage store(FilePath path)
    throws Exception
  {
    com.tridium.fox.session.FoxRequest req = makeRequest("store");
    req.add("path", path.getBody());
    return sendSync(req);
  }

  /** The bytes of the file at the path at the other end. */
  byte[] read(FilePath path)
    throws Exception
  {
    com.tridium.fox.session.FoxRequest req = makeRequest("read");
    req.add("path", path.getBody());
    return sendSync(req).getBlob("bytes");
  }

  /** Serves this station's files read-only: a file's description ("store") and its bytes ("read"), as the session's user may read them. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request)
    throws Exception
  {
    FilePath path = new FilePath(request.getString("path"));
    javax.baja.file.BFileSystem.INSTANCE.checkReadPermission(path, getSessionContext());
    javax.baja.file.BIFileStore store = javax.baja.file.BFileSystem.INSTANCE.findStore(path);
    com.tridium.fox.session.FoxResponse res = new com.tridium.fox.session.FoxResponse(request);
    if (request.command.equals("store"))
    {
      res.add("found", store != null);
      if (store != null) res.add("dir", store.isDirectory()).add("readonly", true).add("modified", store.getLastModified().getMillis()).add("size", String.valueOf(store.getSize()));
    }
    else if (request.command.equals("read"))
    {
      if (store == null || store.isDirectory()) throw new FoxFileException("No file " + path);
      java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
      try (java.io.InputStream in = store.getInputStream())
      {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
      }
      res.add("bytes", bytes.toByteArray());
    }
    else throw new FoxFileException("Unknown file command " + request.command);
    return res;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChannel.class);
}
