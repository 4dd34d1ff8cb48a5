// Stand-in for the backup module's fox channel (backup module absent): streams a zip of the station's home, this process's station home standing for the far end.
package com.tridium.backup;

import com.tridium.fox.sys.BFoxChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.baja.backup.BBackupService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBackupChannel
  extends BFoxChannel
{
  public BBackupChannel() { super("backup"); }

  /** A zip of the station's files; offline leaves out nothing here, as the stand-in keeps no histories apart. */
  public InputStream backup(boolean offline)
    throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BBackupService.zipDir(Sys.getStationHome(), out);
    return new ByteArrayInputStream(out.toByteArray());
  }

  /** The backup streams through backup() alone; no request comes over the channel. */
  public com.tridium.fox.session.FoxResponse process(com.tridium.fox.session.FoxRequest request)
    throws Exception
  {
    throw new com.tridium.fox.session.InvalidCommandException(String.valueOf(request));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBackupChannel.class);
}
