// Stand-in for the platform module's fox licence channel (fox module absent): writes and deletes licence files of a remote station, which its end of the channel does, and asks it for licence updates.
package com.tridium.platform.fox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.file.BFoxFileStore;

public class BLicenseChannel
  extends BFoxChannel
{
  public BLicenseChannel() { super("license"); }

  /** A stream whose bytes become the file at the other end when it closes. */
  public OutputStream write(BFoxFileStore store)
  {
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException
      {
        super.close();
        send("write", store, toByteArray());
      }
    };
  }

  /** Deletes the file at the other end. */
  public void delete(BFoxFileStore store) throws IOException { send("delete", store, null); }

  private void send(String command, BFoxFileStore store, byte[] bytes)
    throws IOException
  {
    com.tridium.fox.session.FoxRequest req = makeRequest(command);
    req.add("path", store.getFilePath().getBody());
    if (bytes != null) req.add("bytes", bytes);
    try { sendSync(req); }
    catch (IOException e) { throw e; }
    catch (Exception e) { throw new IOException(command + " " + store.getFilePath() + ": " + e, e); }
  }

  /** The remote station's licences refreshed from its entitlement server: none without one. */
  public Map<String, String> updateentitlements() { return new LinkedHashMap<>(); }

  /** The vendor's certificate refreshed by the remote station: none without a licensing portal. */
  public String updatecertificate(String vendor) { return null; }

  /** Writes or deletes the licence file at the path in this station's file system, as the session's user may write it. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request)
    throws Exception
  {
    FilePath path = new FilePath(request.getString("path"));
    BFileSystem.INSTANCE.checkWritePermission(path, getSessionContext());
    if ("write".equals(request.command))
    {
      BFileSystem.INSTANCE.makeFile(path, getSessionContext());
      Files.write(BFileSystem.INSTANCE.pathToLocalFile(path).toPath(), request.getBlob("bytes"));
    }
    else if ("delete".equals(request.command)) BFileSystem.INSTANCE.delete(path, getSessionContext());
    else throw new com.tridium.fox.session.InvalidCommandException(request.command);
    return new com.tridium.fox.session.FoxResponse(request);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicenseChannel.class);

}
