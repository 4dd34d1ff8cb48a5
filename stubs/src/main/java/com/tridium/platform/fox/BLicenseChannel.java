// Stand-in for the platform module's fox licence channel (fox module absent): writes and deletes licence files of a remote station and asks it for licence updates.
package com.tridium.platform.fox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.fox.sys.BFoxChannel;
import com.tridium.fox.sys.file.BFoxFileStore;

public class BLicenseChannel
  extends BFoxChannel
{
  public BLicenseChannel() { super("license"); }

  /** A stream whose bytes become the file when it closes. */
  public OutputStream write(BFoxFileStore store)
  {
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException
      {
        super.close();
        files.put(store.getFilePath().getBody(), toByteArray());
      }
    };
  }

  public void delete(BFoxFileStore store) { files.remove(store.getFilePath().getBody()); }

  /** The files written, by path. */
  public Map<String, byte[]> getFiles() { return files; }

  /** The remote station's licences refreshed from its entitlement server: none without one. */
  public Map<String, String> updateentitlements() { return new LinkedHashMap<>(); }

  /** The vendor's certificate refreshed by the remote station: none without a licensing portal. */
  public String updatecertificate(String vendor) { return null; }

  /** The channel serves no requests of its own here. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request) { return null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicenseChannel.class);

  private final Map<String, byte[]> files = new LinkedHashMap<>();
}
