package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import java.util.Set;

import javax.baja.file.FilePath;

/**
 * Deletes a file or directory (with its contents) of the daemon's file space.
 */
public class DeleteFileTransferMessageElement
  extends FileTransferMessageElement
{
  public DeleteFileTransferMessageElement(FilePath path, BDaemonFileSpace space)
  {
    // No stream and size 0, because a DELETE sends no body.
    super(path, null, 0, space);
  }

  public String getRequestMethod() { return "DELETE"; }

  /**
   * There is no size parameter; the uri carries only the transaction id, if any.
   */
  protected String getParameters() { return ""; }

  public void updateTransferInfo(Set<FilePath> removed, Set<FilePath> created)
  {
    // The path is only removed, since a delete creates nothing.
    removed.add(path);
  }
}
