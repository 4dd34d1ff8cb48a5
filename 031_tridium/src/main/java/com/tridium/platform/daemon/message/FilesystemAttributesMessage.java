/*
 * Builds a daemon request string from the file space's URI for the given path, followed by the
 * query fsinfo=true, which getMessageString returns unchanged.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.daemon.file.BDaemonFileSpace;

import javax.baja.file.FilePath;

public class FilesystemAttributesMessage
  extends XmlResponseMessage
{
  public FilesystemAttributesMessage(BDaemonFileSpace space, FilePath pPath)
  {
    path.append(space.filePathToUri(pPath));
    path.append("?fsinfo=true");
  }

  public String getMessageString()
  {
    return path.toString();
  }

  private final StringBuilder path = new StringBuilder();
}
