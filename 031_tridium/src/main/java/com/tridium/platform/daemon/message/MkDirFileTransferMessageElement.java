package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.io.ByteArrayInputStream;

import javax.baja.file.FilePath;

/**
 * Makes a directory, with its missing parents, in the daemon's file space.
 */
public class MkDirFileTransferMessageElement
  extends FileTransferMessageElement
{
  public MkDirFileTransferMessageElement(FilePath path, BDaemonFileSpace space)
  {
    // An empty stream and size 0 send an empty body.
    super(path, new ByteArrayInputStream(new byte[0]), 0, space);
  }

  /**
   * "mkdir=true" replaces the size parameter, so none is sent.
   */
  protected String getParameters() { return "mkdir=true"; }
}
