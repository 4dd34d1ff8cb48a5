package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.ByteArrayInputStream;

import javax.baja.file.FilePath;

/**
 * Uploads bytes held in memory to a path of the daemon's file space.
 */
public class ByteArrayFileTransferElement
  extends FileTransferMessageElement
{
  public ByteArrayFileTransferElement(FilePath path, byte[] bytes, BDaemonFileSpace space)
  {
    // The size sent is always the array's full length.
    super(path, new ByteArrayInputStream(bytes), bytes.length, space);
  }
}
