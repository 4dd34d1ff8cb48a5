// Stand-in for the fox module's file channel (fox module absent): serves a station's files to the other end (describes, reads, lists and deletes them), and turns the file descriptions of fox messages into stores.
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

  /** The names of the files in the directory at the path at the other end. */
  String[] list(FilePath path)
    throws Exception
  {
    com.tridium.fox.session.FoxRequest req = makeRequest("list");
    req.add("path", path.getBody());
    return java.util.Arrays.stream(sendSync(req).list("name")).map(t -> ((com.tridium.fox.message.FoxString)t).value).toArray(String[]::new);
  }

  /** Deletes the file or directory at the path at the other end. */
  void delete(FilePath path)
    throws Exception
  {
    com.tridium.fox.session.FoxRequest req = makeRequest("delete");
    req.add("path", path.getBody());
    sendSync(req);
  }

  /** Serves this station's files: a file's description ("store"), its bytes ("read") and a directory's file names ("list"), as the session's user may read them, and deletes one ("delete") as the user may write it. */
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
    else if (request.command.equals("list"))
    {
      if (store == null || !store.isDirectory()) throw new FoxFileException("No directory " + path);
      for (javax.baja.file.BIFile f : javax.baja.file.BFileSystem.INSTANCE.getChildren(javax.baja.file.BFileSystem.INSTANCE.makeFile(store))) res.add("name", f.getFileName());
    }
    else if (request.command.equals("delete"))
    {
      javax.baja.file.BFileSystem.INSTANCE.checkWritePermission(path, getSessionContext());
      javax.baja.file.BFileSystem.INSTANCE.delete(path, getSessionContext());
    }
    else throw new FoxFileException("Unknown file command " + request.command);
    return res;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileChannel.class);
}
