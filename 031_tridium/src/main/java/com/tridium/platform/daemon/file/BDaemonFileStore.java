package com.tridium.platform.daemon.file;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.GetFileMessage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.baja.file.BAbstractFileStore;
import javax.baja.file.FilePath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A file of a platform daemon's file space; its bytes are read from the daemon.
 */
@NiagaraType
public class BDaemonFileStore
  extends BAbstractFileStore
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonFileStore.class);

  public BDaemonFileStore(BDaemonFileSpace space, FilePath path, long size, long crc)
  {
    super(space, path);
    this.size = size;
    this.crc = crc;
  }

  public BDaemonSession getDaemonSession() { return ((BDaemonFileSpace)getFileSpace()).getDaemonSession(); }

  /**
   * The size in bytes, -1 when not known.
   */
  public long getSize() { return size; }

  /**
   * The CRC-32 of the contents, -1 when the daemon did not send it.
   */
  public long getCrc() { return crc; }

  public BAbsTime getLastModified() { return lastModified; }

  /**
   * Package-private, so the time is set from listings in this package, not by callers.
   */
  void setLastModified(BAbsTime lastModified) { this.lastModified = lastModified; }

  public InputStream getInputStream()
    throws IOException
  {
    // Every call asks the daemon again, since no bytes are kept; a null stream means the daemon
    // has no such file.
    InputStream in = getDaemonSession().getInputStream(new GetFileMessage(getFilePath(), (BDaemonFileSpace)getFileSpace()));
    if (in == null) throw new FileNotFoundException(getFilePath().toString());
    return in;
  }

  private final long size;
  private final long crc;
  /**
   * BAbsTime.NULL until a listing sets the time.
   */
  private BAbsTime lastModified = BAbsTime.NULL;
}
